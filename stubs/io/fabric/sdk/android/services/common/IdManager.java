// Replacement for Fabric's IdManager: a random install id, made once and kept in SharedPreferences.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdManager {

    private static final String PREFKEY_INSTALLATION_UUID = "crashlytics.installation.id";

    private final SharedPreferences prefs;

    public IdManager(Context context) {
        this.prefs = context.getSharedPreferences("com.crashlytics.prefs", Context.MODE_PRIVATE);
    }

    public synchronized String getAppInstallIdentifier() {
        String id = prefs.getString(PREFKEY_INSTALLATION_UUID, null);
        if (id == null) {
            // Keeps the dashes, whereas Fabric's IdManager strips non-alphanumerics from the new
            // UUID.
            id = UUID.randomUUID().toString().toLowerCase();
            prefs.edit().putString(PREFKEY_INSTALLATION_UUID, id).commit();
        }
        return id;
    }
}
