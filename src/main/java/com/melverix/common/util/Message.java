/*
 * Fills each "##" placeholder from left to right with the next argument, e.g. ("## of ##", "3",
 * "5") gives "3 of 5"; extra arguments change nothing.
 */
package com.melverix.common.util;

import android.content.Context;

import java.util.regex.Matcher;

public class Message {
	public static String getMessage(Context context, int strID, Object... args) {
		String str = context.getResources().getString(strID);
		return getMessage(str, "##", args);
	}

	public static String getMessage(String str, Object... args) {
		return getMessage(str, "##", args);
	}

	private static String getMessage(String str, String place_holder,
			Object... args) {
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// quoteReplacement keeps any $ or \ in an argument literal; each argument must be
				// a String.
				str = str.replaceFirst(place_holder, Matcher.quoteReplacement((String) args[i]));
			}
		}
		return str;
	}
}
