/*
 * Validates a proposed account name and password for registration. On the first rule broken it
 * shows a MyOneDialog with a resource string, and it returns true only when no rule fails. Account
 * checks run in a fixed order: length, first character, then a chain of reserved prefixes.
 * Password checks cover length, characters, weak patterns, equality with the account, and the
 * confirmation entry.
 */
package com.cyrorel.util;

import android.content.Context;

import com.cyrorel.page.view.MyOneDialog;

import java.util.regex.Pattern;

/**
 * 账号验证
 * 
 */

public class AccountCheck {

	public static boolean validateAccount(Context context, String account) {
		boolean isCheckOK = false;

		// The length check comes first, so every later substring(0, 5) works on at least 6
		// characters. A null account throws here.
		if (account.length() < 6 || account.length() > 25) {
			MyOneDialog.show(context,
					ResUtil.getString("cyrorel_account_validate1"));
		} else {

			// Matches one character that is not an ASCII letter, so "1abcdef" or "_abcdef" is
			// rejected.
			String pattern = "^[^a-zA-Z]$";
			// 第一个字符的验证
			String first = account.substring(0, 1);
			if (Pattern.compile(pattern).matcher(first).matches()) {
				MyOneDialog.show(context,
						ResUtil.getString("cyrorel_account_validate2"));
			} else {
				// 前五个字符的验证 woniu
				String pattern1 = "^[Ww][Oo][Nn][Ii][Uu]*$";
				String five = account.substring(0, 5);
				if (Pattern.compile(pattern1).matcher(five).matches()) {
					MyOneDialog.show(context,
							ResUtil.getString("cyrorel_account_validate3"));
				} else {
					// 前五个字符的验证 snail
					String pattern2 = "^[Ss][Nn][Aa][Ii][Ll]*$";
					String five2 = account.substring(0, 5);
					if (Pattern.compile(pattern2).matcher(five2).matches()) {
						MyOneDialog.show(context,
								ResUtil.getString("cyrorel_account_validate4"));
					} else {
						// 前两个字符的验证 wn
						String pattern3 = "^[Ww][Nn]*$";
						String two3 = account.substring(0, 2);
						if (Pattern.compile(pattern3).matcher(two3).matches()) {
							MyOneDialog.show(context,
									ResUtil.getString("cyrorel_account_validate6"));
						} else {
							// 前两个字符的验证 gm
							String pattern8 = "^[Gg][Mm]*$";
							String two5 = account.substring(0, 2);
							if (Pattern.compile(pattern8).matcher(two5)
									.matches()) {
								MyOneDialog.show(context, ResUtil.getString("cyrorel_account_validate5"));
							} else {
								// 前四个字符的验证 d1xn
								String pattern4 = "^[Dd][1][Xx][Nn]*$";
								String four4 = account.substring(0, 4);
								if (Pattern.compile(pattern4).matcher(four4)
										.matches()) {
									MyOneDialog.show(context,
											ResUtil.getString("cyrorel_account_validate7"));
								} else {
									// 前四个字符的验证 dyxn
									String pattern5 = "^[Dd][Yy][Xx][Nn]*$";
									String four5 = account.substring(0, 4);
									if (Pattern.compile(pattern5)
											.matcher(four5).matches()) {
										MyOneDialog.show(context,
												ResUtil.getString("cyrorel_account_validate8"));
									} else {
										// 前四个字符的验证 dixn
										String pattern6 = "^[Dd][Ii][Xx][Nn]*$";
										String four6 = account.substring(0, 4);
										if (Pattern.compile(pattern6).matcher(
												four6).matches()) {
											MyOneDialog.show(context,
													ResUtil.getString("cyrorel_account_validate9"));
										} else {
											// 前四个字符的验证 dlxn
											String pattern7 = "^[Dd][Ll][Xx][Nn]*$";
											String four7 = account.substring(0, 4);		
											
											if (Pattern.compile(pattern7).matcher(four7).matches()) {
												MyOneDialog.show(context,
														ResUtil.getString("cyrorel_account_validate10"));
											} else {
												// Reached only when every rule passes; every other
												// path shows a dialog and returns false.
												isCheckOK = true;
											}
										}
									}

								}
							}
						}
					}
				}

			}
		}

		return isCheckOK;
	}
	
	public static boolean validatePwd(Context context,String account, String pass,
			String rePass) {
		boolean isCheckOK = false;

		if (pass.length() < 6 || pass.length() > 20) {
			MyOneDialog.show(context, ResUtil.getString("cyrorel_pwd_validate1"));
		} else {
			if (!Pattern.compile("^[a-zA-Z0-9]+$").matcher(pass)
					.matches()) {// 禁止特殊符号
				MyOneDialog.show(context, ResUtil.getString("cyrorel_pwd_validate2"));
			} else {
				// Rejects all-same characters like "aaaaaa", and runs stepping by +1 or -1 in char
				// code like "abcdef" or "987654".
				if(BillingStringUtil.isSame(pass)||BillingStringUtil.isAscOrDesc(pass, 1)||BillingStringUtil.isAscOrDesc(pass, -1)){
					MyOneDialog.show(context, ResUtil.getString("cyrorel_pwd_validate3"));
				}else if (account.equalsIgnoreCase(pass)) {
					MyOneDialog.show(context, ResUtil.getString("cyrorel_pwd_validate4"));
				} else if (!pass.equals(rePass)) {
					MyOneDialog.show(context, ResUtil.getString("cyrorel_pwd_validate5"));
				} else {
					isCheckOK = true;
				}
			}
		}
		return isCheckOK;
	}
}
