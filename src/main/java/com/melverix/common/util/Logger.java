/*
 * Writes to Android's log under one shared tag, putting the calling class's simple name before
 * each message, e.g. "Task: done"; v, d, i, w and e map to the matching Log levels.
 */
package com.melverix.common.util;

import android.util.Log;

public class Logger {
	public static final String TAG = "DealerCRM";
	public static void v(Class<?> cls, String message) {
		Log.v(TAG, cls.getSimpleName() + ": " + message);
	}
	
	public static void d(Class<?> cls, String message) {
		Log.d(TAG, cls.getSimpleName() + ": " + message);
	}
	
	public static void i(Class<?> cls, String message) {
		Log.i(TAG, cls.getSimpleName() + ": " + message);
	}
	
	public static void w(Class<?> cls, String message) {
		Log.w(TAG, cls.getSimpleName() + ": " + message);
	}
	
	public static void e(Class<?> cls, String message) {
		Log.e(TAG, cls.getSimpleName() + ": " + message);
	}
}
