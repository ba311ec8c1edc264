// Replacement for Tapsell's logging.Logger: writes exceptions to android.util.Log.
package ir.tapsell.sdk.logging;

import android.util.Log;

public class Logger {

    public static void logException(Throwable throwable) {
        Log.e("Tapsell", "exception", throwable);
    }
}
