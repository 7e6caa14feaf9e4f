/*
 * Provides static string helpers for billing screens: password, mobile and email format checks,
 * masking of mobile numbers and emails for display, two-decimal price text, and stripping of
 * whitespace, '-' and '+'.
 */
package com.cyrorel.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingStringUtil {

	// 匹配 6-20位 数字字母组合
	final static String PWD_PARN = "^[0-9a-zA-Z]{6,20}$";

	// 匹配字符串是否一致 如aaaa bbbb
	final static String SAME_ITEM_PARN = "^([\\w])\\1+$";

	/**
	 * 验证字符串是否符合密码规则：不能为空，6-20位数字字母组合，不能是顺序、逆序或全部相同的字符
	 */
	public static boolean validatePwd(String pwd) {
		if (TextUtils.isEmpty(pwd))
			return false;
		if (isAscOrDesc(pwd, 1) || isAscOrDesc(pwd, -1))// 禁止顺序排字符
			return false;

		Pattern pattern = Pattern.compile(PWD_PARN);
		Pattern pattern2 = Pattern.compile(SAME_ITEM_PARN);

		Matcher matcher = pattern.matcher(pwd);
		Matcher matcher2 = pattern2.matcher(pwd);
		// The same-character test takes priority, so "aaaaaa" is rejected even though it fits
		// PWD_PARN.
		return matcher2.matches()?false:matcher.matches();
	}

	/**
	 * 验证相同字符
	 * 
	 * @return
	 */
	public static boolean isSame(String str) {
		char[] cstr = str.toCharArray();
		// An empty or one-character string returns true, since the loop never runs.
		for (int i = 1; i < cstr.length; i++) {
			if (cstr[i] != cstr[0])
				return false;
		}
		return true;
	}

	/**
	 * 验证正序或者逆序字符
	 * 
	 * @param str
	 * @param parm
	 *            正序：1 逆序-1
	 * @return
	 */
	public static boolean isAscOrDesc(String str, int parm) {
		char[] cstr = str.toCharArray();
		for (int i = 1; i < cstr.length; i++) {
			char s1 = cstr[i - 1];
			char s2 = cstr[i];
			// Example with parm 1: "abc" passes because 'a'+1 is 'b' and 'b'+1 is 'c'. "abd" fails
			// at index 2.
			if ((char) (s1 + parm) != s2)
				return false;
		}
		return true;
	}

	public static boolean isValidateMobile(String input) {
		if (TextUtils.isEmpty(input))
			return false;
		Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	public static boolean isValidateEmail(String input) {
		if (TextUtils.isEmpty(input))
			return false;
		Pattern pattern = Pattern
				.compile("^[\\w.-]+@[\\w.-]+(\\.[A-Za-z0-9]{2,})+$");
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	public static String showMobile(String input) {
		if (TextUtils.isEmpty(input))
			return "";
		char[] cs = input.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cs.length; i++) {
			// Keeps the first three and last three characters, so "13812345678" becomes
			// "138*****678".
			if (i < 3 || i > cs.length - 4)
				sb.append(cs[i]);
			else
				sb.append("*");
		}

		return sb.toString();
	}

	public static String showEmail(String input) {
		if (TextUtils.isEmpty(input))
			return "";
		String[] strs = input.split("@");
		StringBuilder sb = new StringBuilder();
		char[] cs = strs[0].toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if (i < 3)
				sb.append(cs[i]);
			else
				sb.append("*");
		}

		sb.append("@");
		sb.append(strs[1]);

		return sb.toString();
	}

	public static String showPrice(BigDecimal price) {
		double db = price.doubleValue();
		// Truncates to whole cents rather than rounding. For example, 12.5 becomes 1250, shown as
		// "12.50", and 7 becomes 700, where the zero-padding turns "0" into "00".
		long l = (long) (db * 100);
		String before = String.valueOf(l / 100);
		String after = String.valueOf(l % 100);
		if (after.length() == 1) {
			after = "0" + after;
		}
		return before + "." + after;
	}

	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Removes whitespace, then hyphens and plus signs, so "+86 138-1234" becomes
			// "861381234".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
			dest = dest.replaceAll("[-]", "");
			dest = dest.replaceAll("[+]", "");

		}
		return dest;
	}
}
