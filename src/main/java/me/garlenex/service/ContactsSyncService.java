/*
 * Exposes a sync adapter to the Android sync framework: binding the service returns the binder of
 * one SyncAdapter, and performSync, the static entry point, only logs the account.
 */
package me.garlenex.service;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import me.garlenex.utils.Logger;

public class ContactsSyncService extends Service {
    /**
     * Static so that every instance of this service shares one adapter, which keeps the context of
     * the instance that first created it.
     */
    private static SyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }

    private SyncAdapter getSyncAdapter() {
        if(syncAdapter == null){
            syncAdapter = new SyncAdapter(this);
        }
        return  syncAdapter;
    }

    static void performSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Logger.d("ContactsSyncService", "performSync: " + account.toString());
    }

}
