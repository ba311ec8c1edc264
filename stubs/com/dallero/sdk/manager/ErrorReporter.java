// Stand-in for the Dallero ad SDK's manager-side error reporter: logs the error.
package com.dallero.sdk.manager;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {

    public static void report(Context context, Throwable error) {
        Log.e("DalleroSdk", "error", error);
    }
}
