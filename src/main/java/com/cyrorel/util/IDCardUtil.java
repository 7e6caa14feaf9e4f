package com.cyrorel.util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks a mainland Chinese resident identity card number: 15 digits (old cards, 2-digit birth
 * year in the 1900s) or 17 digits plus a check character (0-9 or X), with a province code, a real
 * date of birth and, for 18 characters, the ISO 7064 MOD 11-2 check character.
 */
public class IDCardUtil {
	
	private static final Set<String> PROVINCES = new HashSet<String>(Arrays.asList(
			"11", "12", "13", "14", "15",
			"21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46",
			"50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65",
			"71", "81", "82", "91"));
	
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";
	
	/**
	 * Returns "YES" for a valid number, otherwise the message to show.
	 */
	public static String IDCardValidate(String id) {
		if (id.length() != 15 && id.length() != 18) {
			return "The ID number must have 15 or 18 characters.";
		}
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("[0-9]+")) {
			return id.length() == 18
					? "The first 17 characters of the ID number must be digits."
					: "A 15-character ID number must be all digits.";
		}
		String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		if (!isValidBirthDate(birth)) {
			return "The date of birth in the ID number is not valid.";
		}
		if (!PROVINCES.contains(id.substring(0, 2))) {
			return "The area code in the ID number is not valid.";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			char expected = CHECK_CODES.charAt(sum % 11);
			if (Character.toUpperCase(id.charAt(17)) != expected) {
				return "The ID number is not valid.";
			}
		}
		return "YES";
	}
	
	/**
	 * yyyyMMdd: a real calendar day from 1900 up to today.
	 */
	private static boolean isValidBirthDate(String yyyyMMdd) {
		int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
		int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
		int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar birth = Calendar.getInstance();
		birth.clear();
		birth.set(year, month - 1, 1);
		if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		birth.set(Calendar.DAY_OF_MONTH, day);
		return !birth.after(Calendar.getInstance());
	}
}
