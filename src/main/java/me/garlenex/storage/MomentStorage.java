/*
 * Process-wide cache of nearby moments and their users, kept as JSON strings under two PrefsHelper
 * keys. Each setter serializes a whole list, and each getter parses it back through read, which
 * never returns null.
 */
package me.garlenex.storage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.models.Moment;
import me.garlenex.models.User;
import me.garlenex.utils.Logger;

/**
 * 附近动态的本地缓存：最近一次取到的附近动态和发动态的附近用户，以 json 存在 PrefsHelper 里，下次打开先显示
 */
public class MomentStorage {

    private static final String KEY_MOMENTS = "nearby_moments";
    private static final String KEY_USERS = "nearby_moment_users";

    private static volatile MomentStorage instance;

    private final Gson gson = new Gson();

    public static MomentStorage getInstance() {
        // Double-checked locking: the volatile field makes the new instance visible to other
        // threads, and the local copy keeps the common path to one volatile read.
        MomentStorage localInstance = instance;
        if (localInstance == null) {
            synchronized (MomentStorage.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MomentStorage();
                }
            }
        }
        return localInstance;
    }

    public ArrayList<Moment> getMoment() {
        // The anonymous TypeToken keeps the element type past erasure, so Gson builds Moment
        // objects instead of generic maps.
        return read(KEY_MOMENTS, new TypeToken<ArrayList<Moment>>() {}.getType());
    }

    public void setMoment(List<Moment> moments) {
        // A null list stores null rather than "[]"; read turns either into an empty list.
        PrefsHelper.setString(KEY_MOMENTS, moments == null ? null : gson.toJson(moments));
    }

    public ArrayList<User> getNearbyMomentUser() {
        return read(KEY_USERS, new TypeToken<ArrayList<User>>() {}.getType());
    }

    public void setNearbyMomentUser(List<User> users) {
        PrefsHelper.setString(KEY_USERS, users == null ? null : gson.toJson(users));
    }

    private <T> ArrayList<T> read(String key, java.lang.reflect.Type type) {
        String json = PrefsHelper.getString(key);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            ArrayList<T> list = gson.fromJson(json, type);
            // Gson returns null for the text null, so this check keeps the no-null result.
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            Logger.e("MomentStorage", e);
            return new ArrayList<>();
        }
    }
}
