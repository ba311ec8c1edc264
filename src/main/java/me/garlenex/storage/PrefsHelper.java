/*
 * Stores simple key-value settings in the app's private SharedPreferences file "garlenex",
 * optionally mirroring each write into a Tray AppPreferences store. Every setter writes
 * SharedPreferences first and copies the value to Tray only when persist2Tray is true and the Tray
 * store could be created. Getters read SharedPreferences when it holds the key and fall back to
 * Tray otherwise, returning a zero, false or empty default when neither has it; getLongTrayFirst
 * checks Tray first instead. All members are static and share one lazily created Tray instance.
 */
package me.garlenex.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

import me.garlenex.ApplicationLoader;

/**
 * SharedPreferences操作实用类，如果调用的setXXX时指定存储到Tray则既存储在SharedPreferences里，又存储在Tray里
 */
public class PrefsHelper {

    private static SharedPreferences getPrefs() {
        return ApplicationLoader.appContext.getSharedPreferences("garlenex", Context.MODE_PRIVATE);
    }

    /**
     * Shared Tray store, created on first use; it stays null while construction keeps failing.
     */
    private static net.grandcentrix.tray.AppPreferences trayStore;

    private static net.grandcentrix.tray.AppPreferences getTrayStore() {
        if (trayStore == null) {
            // A failed construction is swallowed, so trayStore stays null, every Tray branch is
            // skipped, and creation is tried again on the next call.
            try {
                trayStore = new net.grandcentrix.tray.AppPreferences(ApplicationLoader.appContext);
            } catch (Exception e) {
            }
        }
        return trayStore;
    }

    public static boolean containKey(String key) {
        // True when either store has the key, so a key that exists only in Tray still counts.
        return getPrefs().contains(key) || (getTrayStore() != null && getTrayStore().contains(key));
    }

    public static void setInteger(String key, int value) {
        setInteger(key, value, false);
    }

    public static void setInteger(String key, int value, boolean persist2Tray) {
        Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getInteger right after this sees the new value.
        editor.apply();
        if (persist2Tray && getTrayStore() != null)
            getTrayStore().put(key, value);
    }

    public static int getInteger(String key) {
        // If the key is absent from SharedPreferences but Tray holds 5, the result is 5; if
        // neither holds it, the result is 0, which looks the same as a stored 0, so use containKey
        // to tell them apart.
        int result = 0;
        if (getPrefs().contains(key))
            result = getPrefs().getInt(key, 0);
        else if (getTrayStore() != null)
            result = getTrayStore().getInt(key, 0);
        return result;
    }

    public static void setLong(String key, long value) {
        setLong(key, value, false);
    }

    public static void setLong(String key, long value, boolean persist2Tray) {
        Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.apply();
        if (persist2Tray && getTrayStore() != null)
            getTrayStore().put(key, value);
    }

    public static long getLong(String key) {
        long result = 0;
        if (getPrefs().contains(key))
            result = getPrefs().getLong(key, 0);
        else if (getTrayStore() != null)
            result = getTrayStore().getLong(key, 0);
        return result;
    }

    public static long getLongTrayFirst(String key) {
        // Tray is checked first here: when the two stores hold different values this returns
        // Tray's value, while getLong would return the SharedPreferences value.
        if (getTrayStore() != null && getTrayStore().contains(key)) {
            return getTrayStore().getLong(key, 0);
        } else {
            return getPrefs().getLong(key, 0);
        }
    }

    public static void setString(String key, String value) {
        setString(key, value, false);
    }

    public static void setString(String key, String value, boolean persist2Tray) {
        Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
        if (persist2Tray && getTrayStore() != null)
            getTrayStore().put(key, value);
    }

    public static String getString(String key) {
        // A missing key yields "" rather than null.
        return getString(key, "");
    }

    public static String getString(String key, String deValue) {
        // deValue is returned when neither store has the key.
        String result = deValue;
        if (getPrefs().contains(key))
            result = getPrefs().getString(key, deValue);
        else if (getTrayStore() != null)
            result = getTrayStore().getString(key, deValue);
        return result;
    }

    public static void setBoolean(String key, boolean value) {
        setBoolean(key, value, false);
    }

    public static void setBoolean(String key, boolean value, boolean persist2Tray) {
        Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
        if (persist2Tray && getTrayStore() != null)
            getTrayStore().put(key, value);
    }

    /**
     * Only SharedPreferences entries are returned; keys held only in Tray are not included.
     */
    public static Map<String, ?> getAll() {
        return getPrefs().getAll();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defvalue) {
        // Same lookup order as the other getters: SharedPreferences, then Tray, then defvalue.
        boolean result = defvalue;
        if (getPrefs().contains(key))
            result = getPrefs().getBoolean(key, defvalue);
        else if (getTrayStore() != null)
            result = getTrayStore().getBoolean(key, defvalue);
        return result;
    }
}
