/*
 * Thin adapter that hands every sync run, with its account, extras, authority, provider and
 * result, straight to the static ContactsSyncService.performSync along with the context given at
 * construction.
 */
package me.garlenex.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

/**
 * The contacts sync adapter of ContactsSyncService: a sync run goes to ContactsSyncService.performSync.
 */
class SyncAdapter extends AbstractThreadedSyncAdapter {

    private final Context context;

    SyncAdapter(Context context) {
        // true turns on auto-initialize: initialize-only sync requests mark the account syncable
        // and finish without reaching onPerformSync.
        super(context, true);
        this.context = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        ContactsSyncService.performSync(context, account, extras, authority, provider, syncResult);
    }
}
