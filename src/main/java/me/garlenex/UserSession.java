/*
 * Holds the signed-in user and their IM account as static state and mirrors every change into
 * PrefsHelper, so loadConfig can rebuild the session after a restart. All reads and writes except
 * the sexuality pair go through one lock object, keeping the in-memory users and their stored keys
 * updated together. setCurrentUser and setCurrentUserIM write the stored values; loadConfig reads
 * them back; clearConfig wipes both, logs out of IM and clears the database. Notice and country
 * settings live only in preferences.
 */
package me.garlenex;

import android.text.TextUtils;

import me.garlenex.storage.DatabaseHelper;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.im.IMController;

public class UserSession {
    private static CurrentUser currentUser = null;
    private static ImAccount currentUserIM = null;
    private final static Object lock = new Object();
    public static boolean sessionExpired = false;

    public static boolean defaultNoticeReceive = true;
    public static boolean defaultNoticeSound = true;
    public static boolean defaultNoticeVibrate = true;

    public static boolean canSearchNearby = true;
    public static boolean canDisplayOnline = true;
    public static boolean canMatchLocation = true;

    public static boolean isUserActivated() {
        synchronized (lock) {
            // Checks the stored im_username rather than currentUserIM, so this turns false as soon
            // as setCurrentUserIM(null) or clearConfig empties that key.
            return currentUser != null && !TextUtils.isEmpty(PrefsHelper.getString("im_username"));
        }
    }

    public static boolean isProfileActivated() {
        synchronized (lock) {
            // A user counts as profile-activated only once a non-empty userName is set, even if an
            // id exists.
            return currentUser != null && !TextUtils.isEmpty(currentUser.userName);
        }
    }

    public static CurrentUser getCurrentUser() {
        synchronized (lock) {
            return currentUser;
        }
    }

    public static ImAccount getCurrentUserIM() {
        synchronized (lock) {
            return currentUserIM;
        }
    }

    public static void setPasswordDone() {
        synchronized (lock) {
            PrefsHelper.setBoolean("user_pwd", true, true);
        }
    }

    public static boolean getPasswordDone() {
        synchronized (lock) {
            return PrefsHelper.getBoolean("user_pwd", false);
        }
    }

    /**
     * Writes only the stored gender; a loaded CurrentUser object keeps its old gender field until
     * loadConfig or setCurrentUser runs.
     */
    public static void setGender(int gender) {
        synchronized (lock) {
            PrefsHelper.setInteger("user_gender", gender, true);
        }
    }

    public static int getGender() {
        synchronized (lock) {
            return PrefsHelper.getInteger("user_gender");
        }
    }

    /**
     * Passing null stores id 0, empty strings, false and gender 0, which loadConfig later reads as
     * no signed-in user.
     */
    public static void setCurrentUser(CurrentUser user) {
        synchronized (lock) {
            currentUser = user;
            PrefsHelper.setInteger("user_id", user == null ? 0 : user.userId, true);
            PrefsHelper.setString("user_name", user == null ? "" : user.userName, true);
            PrefsHelper.setString("user_avatar", user == null ? "" : user.userAvatar, true);
            PrefsHelper.setBoolean("user_pwd", user == null ? false : user.passwordDone, true);
            PrefsHelper.setInteger("user_gender", user == null ? 0 : user.gender, true);
        }
    }

    public static void setCurrentUserIM(ImAccount user) {
        synchronized (lock) {
            currentUserIM = user;
            PrefsHelper.setString("im_username", user == null ? "" : user.imUsername, true);
            PrefsHelper.setString("im_password", user == null ? "" : user.imPassword, true);
        }
    }

    /**
     * A stored user_id of 0 means no user; in that case currentUser is not reassigned and keeps
     * its in-memory value.
     */
    public static void loadConfig() {
        synchronized (lock) {
            int userId = PrefsHelper.getInteger("user_id");
            String userName = PrefsHelper.getString("user_name");
            String userAvatar = PrefsHelper.getString("user_avatar");
            boolean passwordDone = PrefsHelper.getBoolean("user_pwd");
            if (userId != 0) {
                currentUser = new CurrentUser(userId, userName, userAvatar, passwordDone);
                // Gender is set after construction because the constructor takes no gender.
                currentUser.gender = PrefsHelper.getInteger("user_gender");
            }
            String username = PrefsHelper.getString("im_username");
            String password = PrefsHelper.getString("im_password");
            // Both IM username and password must be non-empty before an ImAccount is rebuilt.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                currentUserIM = new ImAccount(username, password);
            }
            // When either the user or the IM account could not be rebuilt from preferences, the
            // database is asked to load its token instead.
            if (currentUser == null || currentUserIM == null) {
                DatabaseHelper.getInstance().loadToken();
            }
        }
    }

    public static void clearConfig() {
        synchronized (lock) {
            currentUser = null;
            currentUserIM = null;
            PrefsHelper.setInteger("user_id", 0, true);
            PrefsHelper.setString("user_name", "", true);
            PrefsHelper.setString("user_avatar", "", true);
            PrefsHelper.setBoolean("user_pwd", false, true);
            PrefsHelper.setString("im_username", "", true);
            PrefsHelper.setString("im_password", "", true);
            // Also resets ChatListSync1 to 0 alongside the account keys.
            PrefsHelper.setLong("ChatListSync1", 0, true);
            IMController.getInstance().logout(null);
            DatabaseHelper.getInstance().clearData();
        }
    }

    public static boolean isNoticeReceived() {
        synchronized (lock) {
            // The value passed with the key is true, so notices count as received until the user
            // turns them off; sound and vibrate below follow the same pattern.
            return PrefsHelper.getBoolean("notice_receive", true);
        }
    }

    public static void setNoticeReceived(boolean flag) {
        synchronized (lock) {
            PrefsHelper.setBoolean("notice_receive", flag, true);
        }
    }

    public static boolean isNoticeSound() {
        synchronized (lock) {
            return PrefsHelper.getBoolean("notice_sound", true);
        }
    }

    public static void setNoticeSound(boolean flag) {
        synchronized (lock) {
            PrefsHelper.setBoolean("notice_sound", flag, true);
        }
    }

    public static boolean isNoticeVibrate() {
        synchronized (lock) {
            return PrefsHelper.getBoolean("notice_vibrate", true);
        }
    }

    public static void setNoticeVibrate(boolean flag) {
        synchronized (lock) {
            PrefsHelper.setBoolean("notice_vibrate", flag, true);
        }
    }

    public static String getCountry(){
        synchronized (lock){
            return PrefsHelper.getString("user_country");
        }
    }

    public static void setCountry(String countryCode){
        // Empty or null country codes are ignored, leaving the previously stored value in place.
        if(!TextUtils.isEmpty(countryCode)){
            synchronized (lock){
                PrefsHelper.setString("user_country", countryCode, true);
            }
        }
    }

    public static int getSexuality(){
        return PrefsHelper.getInteger("nearby_people_gender");
    }

    public static void setSexuality(int sexuality){
         PrefsHelper.setInteger("nearby_people_gender", sexuality);
    }
    /**
     * Immutable pair of IM credentials, rebuilt by loadConfig from im_username and im_password.
     */
    public static class ImAccount {
        public final String imUsername;
        public final String imPassword;

        public ImAccount(String username, String password) {
            this.imUsername = username;
            this.imPassword = password;
        }
    }

    /**
     * Mutable snapshot of the signed-in user; setCurrentUser copies each field into preferences,
     * so later edits to an instance are not stored until it is set again.
     */
    public static class CurrentUser {
        public int userId;
        public String userName;
        public String userAvatar;
        public boolean passwordDone;
        public int gender;

        public CurrentUser() {

        }

        public CurrentUser(int userId, String userName, String userAvatar, boolean passwordDone) {
            this.userId = userId;
            this.userName = userName;
            this.userAvatar = userAvatar;
            this.passwordDone = passwordDone;
        }
    }
}
