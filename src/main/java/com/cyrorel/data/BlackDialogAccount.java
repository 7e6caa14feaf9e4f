/*
 * Plain holder pairing an Account with its user id, token and secret; isRegister starts as "0".
 */
package com.cyrorel.data;

public class BlackDialogAccount
{
	public String userId;
    public Account account;
    public String token;
    public String isRegister = "0";
    public String secret;
}
