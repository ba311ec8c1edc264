// Replacement for Tapsell's RemoteStatusStore: keeps the suggestion statuses that could not be sent, in SharedPreferences.
package ir.tapsell.sdk.network.remote;

import android.content.Context;

public class RemoteStatusStore {

    private static final String PREFS_NAME = "tapsell_pending_status";

    public static void savePendingStatus(Context context, String suggestionId, int status) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(suggestionId, status).apply();
    }
}
