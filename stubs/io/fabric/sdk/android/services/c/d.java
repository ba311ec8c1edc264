// Replacement for Fabric's PreferenceStoreImpl: the PreferenceStore over Android's SharedPreferences.
package io.fabric.sdk.android.services.c;

import android.content.Context;
import android.content.SharedPreferences;

public class d implements c {

    private final SharedPreferences sharedPreferences;

    public d(Context context, String name) {
        this.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences get() {
        return sharedPreferences;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return sharedPreferences.edit();
    }

    @Override
    public boolean save(SharedPreferences.Editor editor) {
        // Commits synchronously, whereas Fabric's store uses apply() and returns true on API 9 and
        // up.
        return editor.commit();
    }
}
