// Stand-in for Tapsell's CacheHelper: no direct ad is ever cached (none fills), so there is nothing to update.
package ir.tapsell.sdk.utils;

import android.content.Context;

public class CacheHelper {

    public static void onDirectAdDoing(Context context) {
    }

    public static void onDirectAdDone(Context context) {
    }
}
