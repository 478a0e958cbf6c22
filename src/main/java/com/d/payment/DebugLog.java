/*
 * Puts debug, warning and error logging behind one process-wide switch that starts off, and
 * callers flip it with the two public methods.
 */
package com.d.payment;

import android.util.Log;

/**
 * Static wrappers around android.util.Log; each one writes only while enabled is true, and
 * returns 0 otherwise.
 */
public final class DebugLog {
	
	/**
	 * Shared by every caller in the process and read on each call, so a toggle applies to the next
	 * log call.
	 */
	private static boolean enabled = false;
	
	static int debug(String tag, String message) {
		return enabled ? Log.d(tag, message) : 0;
	}
	
	static int debugWithException(String tag, String message, Throwable e) {
		return enabled ? Log.d(tag, message, e) : 0;
	}
	
	public static void enableLogging() {
		enabled = true;
	}
	
	/**
	 * Unlike the other methods, ignores the switch and only asks the platform whether DEBUG output
	 * is loggable for the tag.
	 */
	static boolean isLoggable(String tag) {
		return Log.isLoggable(tag, Log.DEBUG);
	}

	static int error(String tag, String message) {
		return enabled ? Log.e(tag, message) : 0;
	}
	
	static int errorWithException(String tag, String message, Throwable e) {
		return enabled ? Log.e(tag, message, e) : 0;
	}

	public static void disableLogging() {
		enabled = false;
	}

	static int warn(String tag, String message) {
		return enabled ? Log.w(tag, message) : 0;
	}

}
