// Stand-in for the Dallero ad SDK's utilities manager: hands out the ad record store and the event tracker.
package com.dallero.sdk.utils;

import android.content.Context;

import com.dallero.sdk.utils.db.AdRecordStore;

public class AdManager {

    private static AdManager instance;

    private final AdRecordStore recordStore = new AdRecordStore();
    private final EventTracker eventTracker = new EventTracker();

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public AdRecordStore getRecordStore() {
        return recordStore;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }
}
