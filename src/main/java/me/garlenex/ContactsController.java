/*
 * Asks the system, at most once per day and only while READ_CONTACTS is granted, to run a manual
 * contacts sync for every account whose type is the app's package name. The last check time is
 * kept in preferences, so the one-day limit holds across restarts.
 */
package me.garlenex;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import me.garlenex.storage.PrefsHelper;
import me.garlenex.utils.Logger;

/**
 * Keeps the address book in sync: at most once a day, and only with the contacts permission, asks the system to
 * run the app's contacts sync adapter (service/ContactsSyncService) for the app's accounts.
 */
public class ContactsController {
    private static volatile ContactsController instance = null;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which is one day. The long suffix keeps the product in
     * long arithmetic.
     */
    private static final long CHECK_INTERVAL = 24 * 3600 * 1000L;

    /**
     * Double-checked locking: the volatile field is read once into a local, and the lock is taken
     * only while no instance exists yet.
     */
    public static ContactsController getInstance() {
        ContactsController localInstance = instance;
        if (localInstance == null) {
            synchronized (ContactsController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ContactsController();
                }
            }
        }
        return localInstance;
    }

    public void check(Context context) {
        long now = System.currentTimeMillis();
        // If the clock is set back, the difference is negative and the check is skipped until the
        // clock passes the stored time again.
        if (now - PrefsHelper.getLong("CONTACTS_CHECK_TIME") < CHECK_INTERVAL) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The time is stored before the request is made. A request that fails, or that finds no
        // accounts, still waits a full day. A missing permission returns first, so the next call
        // tries again.
        PrefsHelper.setLong("CONTACTS_CHECK_TIME", now);
        try {
            Bundle extras = new Bundle();
            // Marks the request as manual rather than periodic.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            for (Account account : AccountManager.get(context).getAccountsByType(context.getPackageName())) {
                ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
            }
        } catch (Exception e) {
            Logger.logException("ContactsController", e);
        }
    }
}
