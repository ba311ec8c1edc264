/*
 * Thin wrappers over android.util.Log. The String overloads pass the message through
 * String.valueOf, so null is written as the text null, and d and e repeat logDebug and
 * logErrorMessage.
 */
package me.garlenex.utils;

import android.util.Log;

public class Logger {

    public static void logException(String tag, Throwable e) {
        Log.e(tag, e != null ? e.getMessage() : "null", e);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logErrorMessage(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable e) {
        logException(tag, e);
    }
}
