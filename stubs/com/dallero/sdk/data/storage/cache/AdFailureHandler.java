// Stand-in for the Dallero ad SDK's failure handler: no ad is cached, so a failed ad leaves nothing to clear.
package com.dallero.sdk.data.storage.cache;

import android.content.Context;

public class AdFailureHandler {

    public static void onAdFailed(Context context, long adId) {
    }
}
