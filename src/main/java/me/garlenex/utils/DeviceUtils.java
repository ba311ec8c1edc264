/*
 * Supplies a device identifier that is resolved once, then cached in a static field and persisted
 * in preferences under "IMEI", so later calls and later app runs reuse the first value chosen.
 */
package me.garlenex.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import me.garlenex.storage.PrefsHelper;

public class DeviceUtils {


    private static String imei = null;
    public static String getIMEI(Context context){
        if (imei != null) {
            return imei;
        }
        String settingsItem = PrefsHelper.getString("IMEI");
        if (!TextUtils.isEmpty(settingsItem)) {
            imei = settingsItem;
            return imei;
        }

        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getDeviceId();
            if (!TextUtils.isEmpty(result)) {
                imei = result;
            }
        } catch (Exception e) {
            // do nothing
        }
        // A null or empty device ID, or an exception from the telephony lookup, falls through to
        // the secure Android ID.
        if (TextUtils.isEmpty(result)) {
            try {
                result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                imei = result;
            } catch (Exception e) {
                // do nothing
            }
        }
        // Last resort: a random UUID with its dashes stripped, giving 32 hex characters.
        if (TextUtils.isEmpty(imei)) {
            UUID uuid = UUID.randomUUID();
            imei = uuid.toString().replaceAll("-", "");
        }
        PrefsHelper.setString("IMEI",imei);
        return imei;

    }

}
