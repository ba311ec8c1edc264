// Stand-in for the Dallero ad SDK's counters: views, clicks, closes and tracked clicks, counted in SharedPreferences.
package com.dallero.sdk.View.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class AdCounters {

    private static final String PREFS_NAME = "dallero_counters";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void increment(Context context, String key, int count) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + count).apply();
    }

    public static void incrementTracked(Context context, int count) {
        increment(context, "tracked", count);
    }

    public static void incrementViews(Context context, int count) {
        increment(context, "views", count);
    }

    public static void incrementClicks(Context context, int count) {
        increment(context, "clicks", count);
    }

    public static void incrementCloses(Context context, int count) {
        increment(context, "closes", count);
    }

    public static String getAdUnit(Context context) {
        return prefs(context).getString("ad_unit", "0");
    }
}
