/*
 * Sets up two ad SDKs and hands out one shared AdMob request, plus region checks drawn from stored
 * preferences and the locale. init must run before setConfig or getGGRequest, because both use the
 * builder it creates. The request is built on the first getGGRequest call and reused after that.
 */
package me.garlenex.ads;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellConfiguration;

import me.garlenex.LocaleController;
import me.garlenex.storage.PrefsHelper;

public class AdHelper {

    /**
     * Built on the first getGGRequest call and returned from then on; init does not reset it.
     */
    private static AdRequest cachedRequest;
    private static AdRequest.Builder requestBuilder;

    public static void init(Context context) {
        requestBuilder = new AdRequest.Builder();
        try {
            MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        } catch (Exception e) {
        }

        TapsellConfiguration tapsellConfiguration = new TapsellConfiguration(context);
        tapsellConfiguration.setDebugMode(false);
        tapsellConfiguration.setPermissionHandlerMode(0);
        Tapsell.initialize(context, tapsellConfiguration, "YOUR_TAPSELL_APP_KEY");
    }

    /**
     * Reaches the request only if called before the first getGGRequest, since later calls get the
     * cached build.
     */
    public static void setConfig(Location location) {
        requestBuilder.setLocation(location);
    }

    public static AdRequest getGGRequest() {
        if (cachedRequest != null) {
            return cachedRequest;
        }
        cachedRequest = requestBuilder.build();
        return cachedRequest;
    }


    // The "open_ad" switch of DebugActivity: ads load only while it is on
    public static boolean isAdOpen() {
        return PrefsHelper.getBoolean("open_ad", false);
    }

    public static boolean testIran() {
        return false;
    }

    public static boolean isIran() {
        // Any one match is enough: stored country Iran, phone code 98, locale country IR or
        // language fa.
        return testIran() || PrefsHelper.getString("user_country").equals("Iran") || PrefsHelper.getString("phone_code").equals("98") || LocaleController.getInstance().getCountry().equals("IR") || LocaleController.getLocalLanguage().equals("fa");
    }

    public static boolean isChina() {
        return PrefsHelper.getString("phone_code").equals("86");
    }

    public static boolean isMainCountry() {
        // Also true for Thailand or Saudi Arabia by stored country, phone code 66, or locale
        // country TH or AR.
        return isIran() || (PrefsHelper.getString("user_country").equals("Thailand") || PrefsHelper.getString("phone_code").equals("66") || LocaleController.getInstance().getCountry().equals("TH") || PrefsHelper.getString("user_country").equals("Saudi Arabia") || LocaleController.getInstance().getCountry().equals("AR"));
    }
}
