// Stand-in for the Dallero ad SDK's AdPreferences: the ad state it keeps in SharedPreferences.
package com.dallero.sdk.View.common;

import android.content.Context;

public class AdPreferences {

    private static final String PREFS_NAME = "dallero_ad";
    private static final String KEY_STATE = "state";

    public static String getSavedValue(Context context) {
        return String.valueOf(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_STATE, 0));
    }

    public static void saveState(Context context, int state) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_STATE, state).apply();
    }
}
