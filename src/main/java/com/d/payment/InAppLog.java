/*
 * Writes error-level Android log entries under the tag "MobilePayments" only when a private flag,
 * false at start, is on; otherwise the message methods return 0 and nothing is logged.
 */
package com.d.payment;

import android.util.Log;

public final class InAppLog {
    private static boolean debugEnabled = false;

    public static int logMessage(String message) {
        return debugEnabled ? Log.e("MobilePayments", message) : 0;
    }

    public static int logMessageWithError(String message, Throwable throwable) {
        return debugEnabled ? Log.e("MobilePayments", message, throwable) : 0;
    }

    public static void logException(Throwable throwable) {
        if(debugEnabled) {
            Log.e("MobilePayments", "Something seems to have gone horribly wrong.", throwable);
        }
    }
}
