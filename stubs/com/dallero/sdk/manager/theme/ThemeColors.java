// Stand-in for the Dallero ad SDK's theme: a black background behind the ad video.
package com.dallero.sdk.manager.theme;

import android.content.Context;

public class ThemeColors {

    public static String getBackgroundColor(Context context) {
        return "#000000";
    }
}
