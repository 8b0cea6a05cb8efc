package com.melverix.common.util;

import java.util.Scanner;

public class Util {
	public static final String TAG = "Util";

	/**
	 * A string longer than length chars is cut to length chars and gets "...", e.g. ("abcdef", 5)
	 * gives "abcde..."; a string that fits is returned as it is.
	 */
	public static String fixSized(String str, int length) {
		if (str.length() > length) {
			str = str.substring(0, length) + "...";
		}
		return str;
	}

	/**
	 * Words are split on whitespace and rejoined with single spaces plus a trailing one, e.g.
	 * "hello  world" gives "Hello World ".
	 */
	public static String initCap(String strInitCap) {
		// Create a scanner object over the given string
		Scanner scn = new Scanner(strInitCap);
		String strFinal = "";

		// Run loop till the end of the String
		while (scn.hasNext()) {
			// Store String in a word String
			String word = scn.next();

			// First letter of the word is in uppercase
			strFinal += Character.toString(word.charAt(0)).toUpperCase();

			// Append the remaining characters of the word unchanged
			for (int k = 1; k < word.length(); k++) {
				strFinal += Character.toString(word.charAt(k));
			}
			strFinal += " ";
		}
		return strFinal;
	}

	/**
	 * Turns "yyyy-MM-dd" into "dd-MM-yyyy"; input with fewer than two dashes throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getFormatedBdate(String oldBdate) {
		String[] bdateSpliter = oldBdate.split("-");
		String Y = bdateSpliter[0];
		String M = bdateSpliter[1];
		String D = bdateSpliter[2];
		return D + "-" + M + "-" + Y;
	}
}
