// Stand-in for the Dallero ad SDK's logger: writes to android.util.Log.
package com.dallero.sdk.core;

import android.util.Log;

public class Logger {

    private static final String TAG = "DalleroSdk";

    public static void log(String message, int level) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
