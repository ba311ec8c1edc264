// Replacement for Tapsell's log.Logger: writes errors to android.util.Log.
package ir.tapsell.sdk.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "Tapsell";

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }
}
