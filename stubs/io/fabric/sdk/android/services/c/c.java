// Replacement for Fabric's PreferenceStore: a named SharedPreferences file.
package io.fabric.sdk.android.services.c;

import android.content.SharedPreferences;

public interface c {
    SharedPreferences get();

    SharedPreferences.Editor edit();

    boolean save(SharedPreferences.Editor editor);
}
