package com.cyrorel;

/**
 * How the password is passed on after a login, set through BillingService.setLoginCallbackType.
 */
public enum BillingLoginCallbackType {
	/**
	 * 明文密码
	 */
	NORMAL,
	/**
	 * 密码的MD5值
	 */
	PWD_MD5
}
