/*
 * Persists one flag, whether analytics has launched, in a preference store created over the
 * "settings" name. setAnalyticsLaunched writes the flag and hasAnalyticsLaunched reads it,
 * treating a missing key as false.
 */
package com.crashlytics.android.answers;

import android.annotation.SuppressLint;
import android.content.Context;

class AnalyticsPreferences {
    private final io.fabric.sdk.android.services.c.c preferenceStore;

    public static AnalyticsPreferences build(Context context) {
        return new AnalyticsPreferences(new io.fabric.sdk.android.services.c.d(context, "settings"));
    }

    AnalyticsPreferences(io.fabric.sdk.android.services.c.c preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @SuppressLint({"CommitPrefEdits"})
    public void setAnalyticsLaunched() {
        // Only true is ever written here, so once set, nothing in this class clears the flag.
        this.preferenceStore.save(this.preferenceStore.edit().putBoolean("analytics_launched", true));
    }

    @SuppressLint({"CommitPrefEdits"})
    public boolean hasAnalyticsLaunched() {
        return this.preferenceStore.get().getBoolean("analytics_launched", false);
    }
}
