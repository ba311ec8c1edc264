// Stand-in for the Dallero ad SDK's error reporter: logs the error.
package com.dallero.sdk.utils;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {

    public static void report(Context context, Throwable error) {
        Log.e("DalleroSdk", "error", error);
    }
}
