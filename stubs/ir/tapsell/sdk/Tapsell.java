// Stand-in for Tapsell's entry point: no ad ever fills, a request ends in onNoAdAvailable().
package ir.tapsell.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tapsell {

    private static String appKey;

    public static void initialize(Context context, TapsellConfiguration configuration, String appKey) {
        Tapsell.appKey = appKey;
    }

    /**
     * Unlike Tapsell, requests nothing; a non-null listener only gets onNoAdAvailable, on the main
     * thread.
     */
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options, final TapsellAdRequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAdAvailable();
            }
        });
    }
}
