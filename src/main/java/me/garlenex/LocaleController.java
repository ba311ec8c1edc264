/*
 * Chooses the app's display locale from a saved preference or the device default, applies it to
 * the application's resources, and serves localized strings from them. A lazily created singleton
 * runs applyLocale when it is built, on device configuration changes and after a language is
 * saved. The static helpers go through getInstance, so the first string lookup also sets up the
 * locale. The fields language and country and the static isRTL flag are shared state rewritten by
 * applyLocale.
 */
package me.garlenex;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import me.garlenex.storage.PrefsHelper;
import me.garlenex.utils.Logger;

import java.util.Locale;

/**
 * 国际化语言转换
 */
public class LocaleController {

    /**
     * Reloaded from the R.bool.isRTL resource on every applyLocale call, so it follows the
     * resources' own direction flag.
     */
    public static boolean isRTL = false;
    private static volatile LocaleController instance = null;
    private Locale defaultLocale;
    private String language;
    private String country;


    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the local copy avoids a second volatile read on the fast path.
     */
    public static LocaleController getInstance() {
        LocaleController localInstance = instance;
        if (localInstance == null) {
            synchronized (LocaleController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new LocaleController();
                }
            }
        }
        return localInstance;
    }

    public static boolean isTextRTL() {
        // True when the resource flag says RTL or the resolved language is "fa" or "ar".
        return isRTL || getInstance().language.equals("fa") || getInstance().language.equals("ar");
    }

    public static boolean isTh() {
        return getInstance().language.equals("th");
    }

    public static String getString(int res) {
        return getInstance().loadString(res);
    }

    public static String[] getStringArray(int res) {
        return getInstance().loadStringArray(res);
    }


    public static String getString(int res, Object... formatArgs) {
        return getInstance().loadString(res, formatArgs);
    }

    private LocaleController() {
        applyLocale();
    }

    public void onDeviceConfigurationChange(Configuration newConfig) {
        applyLocale();
    }

    private void applyLocale() {

        defaultLocale = Locale.getDefault();
        String lang = defaultLocale == null ? "en" : defaultLocale.getLanguage();
        // Keeps only the part before any hyphen and lowercases it, e.g. "en-US" gives "en".
        lang = lang.split("[-]")[0].toLowerCase();
        isRTL = ApplicationLoader.appContext.getResources().getBoolean(R.bool.isRTL);
        // A saved preference overrides the device locale; only when it is empty is the device
        // language used, with a country chosen below.
        language = PrefsHelper.getString("local_language");
        if (TextUtils.isEmpty(language)) {
            language = lang;
            if (!TextUtils.isEmpty(defaultLocale.getCountry())) {
                // Any device locale whose country is HK or TW, whatever its language, resolves to
                // zh-TW; e.g. zh_HK gives language "zh", country "TW".
                if (defaultLocale.getCountry().toUpperCase().equals("HK") || defaultLocale.getCountry().toUpperCase().equals("TW")) {
                    language = "zh";
                    country = "TW";
                } else if (defaultLocale.getCountry().toUpperCase().equals("CN")) {
                    language = "zh";
                    country = "CN";

                } else if (lang.equals("hi") && defaultLocale.getCountry().toUpperCase().equals("IN")) {
                    language = "hi";
                    country = "IN";
                } else if (lang.equals("in") && defaultLocale.getCountry().toUpperCase().equals("ID")) {
                    language = "in";
                    country = "ID";
                }

            }
        } else {
            // Stored codes map to a language and country: "tw" is not a language and becomes
            // zh-TW, while "zh" becomes zh-CN. Other values are used as the language unchanged.
            switch (language) {
                case "tw":
                    language = "zh";
                    country = "TW";
                    break;
                case "zh":
                    language = "zh";
                    country = "CN";
                    break;
                case "hi":
                    language = "hi";
                    country = "IN";
                    break;
                case "in":
                    language = "in";
                    country = "ID";
                    break;
            }
        }


        Resources res = ApplicationLoader.appContext.getResources();
        Configuration config = res.getConfiguration();

        if (!TextUtils.isEmpty(country)) {
            config.locale = new Locale(language, country);
        } else {
            config.locale = new Locale(language);
        }

        // Pushes the chosen locale into the shared Resources, so later getString calls return text
        // in that locale.
        res.updateConfiguration(config, res.getDisplayMetrics());

    }

    public void setLocalLanguage(String lang) {
        PrefsHelper.setString("local_language", lang);
        applyLocale();
    }

    public static String getLocalLanguage() {
        String language = PrefsHelper.getString("local_language", "");
        // Returns the raw stored value if there is one; e.g. a stored "tw" comes back as "tw",
        // whereas getLocaleLanguage gives "zh".
        return TextUtils.isEmpty(language) ? getInstance().language : language;
    }

    public String getCountry() {
        // Country of the device default captured at the last applyLocale, not of the locale that
        // was applied.
        return defaultLocale.getCountry();
    }

    private String[] loadStringArray(int resourceId) {
        String[] localeData = null;
        try {
            if (ApplicationLoader.appContext != null) {
                localeData = ApplicationLoader.appContext.getResources().getStringArray(resourceId);
            }
        } catch (Exception e) {
            Logger.logException(LocaleController.class.getSimpleName(), e);
        }
        // Callers get an empty array rather than null when there is no context or the lookup
        // throws.
        if (localeData == null)
            localeData = new String[0];
        return localeData;
    }

    private String loadString(int resourceId, Object... formatArgs) {

        String localeData = null;
        try {
            if (ApplicationLoader.appContext != null) {
                localeData = ApplicationLoader.appContext.getString(resourceId);
            }
        } catch (Exception e) {
            Logger.logException(LocaleController.class.getSimpleName(), e);
        }

        if (localeData == null)
            localeData = "LOC_ERR:" + resourceId;
        try {
            // Formatting runs even with no arguments; a pattern String.format rejects is logged
            // and returned unformatted.
            localeData = String.format(localeData, formatArgs);
        } catch (Exception e) {
            Logger.logException(LocaleController.class.getSimpleName(), e);
        }
        return localeData;
    }

    public Locale getSystemDefaultLocale() {
        return defaultLocale;
    }


    public static String getLocaleStringIso639() {
        Locale locale = LocaleController.getInstance().getSystemDefaultLocale();
        if (locale == null) {
            return "en";
        }
        String languageCode = locale.getLanguage();
        String countryCode = locale.getCountry();
        String variantCode = locale.getVariant();

        // Builds a tag from the device default locale: fr_CA gives "fr-CA", en_US with variant
        // POSIX gives "en-US_POSIX", and empty language and country give "en".
        if (languageCode.length() == 0 && countryCode.length() == 0) {
            return "en";
        }
        StringBuilder result = new StringBuilder(11);
        result.append(languageCode);
        if (countryCode.length() > 0 || variantCode.length() > 0) {
            result.append('-');
        }
        result.append(countryCode);
        if (variantCode.length() > 0) {
            result.append('_');
        }
        result.append(variantCode);
        return result.toString();
    }

    public static String getLocaleLanguage() {
        // The resolved language after the mapping above, e.g. "zh" for a stored "tw".
        return getInstance().language;
    }
}
