/*
 * Singleton SQLite helper for "cache3.db" at schema version 10. It also owns one DispatchQueue, on
 * which the asynchronous writes here and in SayhiDbManager run. getInstance builds it lazily from
 * the application context, and the constructor opens the writable database at once. The token
 * table holds one signed-in user's profile, IM account credentials and the u and s values.
 * setToken stores u and s in prefs right away and replaces the row on the queue. loadToken reads
 * the row back on the caller's thread into UserSession and PrefsHelper, and clearData empties the
 * table on the queue.
 */
package me.garlenex.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.garlenex.ApplicationLoader;
import me.garlenex.UserSession;
import me.garlenex.utils.DispatchQueue;
import me.garlenex.utils.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * A single queue shared by every asynchronous write to this database, set to the highest
     * thread priority in the constructor.
     */
    private final DispatchQueue queue = new DispatchQueue("sqlStorageQueue");
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built helper to other
     * threads.
     */
    private static volatile DatabaseHelper instance = null;
    private SQLiteDatabase database;

    DatabaseHelper(Context context) {
        super(context, "cache3.db", null, 10);
        queue.setPriority(Thread.MAX_PRIORITY);
        // database is always null at this point, so the constructor always opens the writable
        // database, which triggers onCreate or onUpgrade as needed.
        if (database == null) {
            database = getWritableDatabase();
        }
    }

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(ApplicationLoader.appContext);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created and makes all six tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS im_easeuser (NICK_NAME TEXT, AVATAR TEXT, USER_ID TEXT PRIMARY KEY,CHAT_ID INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS IM_GROUP_INFO (IM_GROUP_NAME TEXT, IM_GROUP_AVATAR TEXT, IM_GROUP_ID TEXT PRIMARY KEY,IM_GROUP_ISSAVE INTEGER,im_group_counts INTEGER,im_group_members TEXT,im_group_owner TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS im_draft_db (chatid TEXT,content TEXT,type INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS expressions (_id INTEGER PRIMARY KEY autoincrement,res INTEGER,icon varchar(255),name varchar(50),foldname varchar(50),desc varchar(100),file_zip varchar(255),sort_id INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS token (_id INTEGER PRIMARY KEY autoincrement,uid INTEGER,nickname varchar(50),avatar varchar(255),gender INTEGER,username varchar(100),password varchar(100),u varchar(100),s varchar(100));");
        db.execSQL("CREATE TABLE IF NOT EXISTS sayhi_table_new(_id INTEGER PRIMARY KEY autoincrement,t_id varchar(50),t_content varchar(255), t_time INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs for any older version and recreates four tables with IF NOT EXISTS. Existing tables
        // and their rows are left unchanged, and im_easeuser and IM_GROUP_INFO are not created on
        // this path.
        db.execSQL("CREATE TABLE IF NOT EXISTS im_draft_db (chatid TEXT,content TEXT,type INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS expressions (_id INTEGER PRIMARY KEY autoincrement,res INTEGER,icon varchar(255),name varchar(50),foldname varchar(50),desc varchar(100),file_zip varchar(255),sort_id INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS token (_id INTEGER PRIMARY KEY autoincrement,uid INTEGER,nickname varchar(50),avatar varchar(255),gender INTEGER,username varchar(100),password varchar(100),u varchar(100),s varchar(100));");
        db.execSQL("CREATE TABLE IF NOT EXISTS sayhi_table_new(_id INTEGER PRIMARY KEY autoincrement,t_id varchar(50),t_content varchar(255), t_time INTEGER);");
    }


    /**
     * Reopens the database if it has been closed and stores it back in the same field the queued
     * tasks use.
     */
    public SQLiteDatabase getDatabase(){if(!database.isOpen())
        database=getWritableDatabase();
        return database;
    }


    public DispatchQueue getStorageQueue() {
        return queue;
    }

    public void clearData() {
        // clearData returns before the rows are deleted; the DELETE runs later on the storage
        // queue.
        queue.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction
                    // rolls back, leaving the row in place.
                    database.beginTransaction();
                    database.execSQL("DELETE FROM token");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, not on the queue, so a setToken write still
     * queued may not be visible yet. Only the first row is read. An empty table changes nothing,
     * and exceptions are only logged.
     */
    public void loadToken() {
        Cursor c = null;
        try {
            c = getDatabase().query("token", null, null, null, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                String username = c.getString(c.getColumnIndex("username"));
                String password = c.getString(c.getColumnIndex("password"));
                String u = c.getString(c.getColumnIndex("u"));
                String s = c.getString(c.getColumnIndex("s"));
                UserSession.CurrentUser user = new UserSession.CurrentUser();
                user.userId = c.getInt(c.getColumnIndex("uid"));
                user.userName = c.getString(c.getColumnIndex("nickname"));
                user.userAvatar = c.getString(c.getColumnIndex("avatar"));
                user.gender = c.getInt(c.getColumnIndex("gender"));
                UserSession.setCurrentUser(user);
                UserSession.setCurrentUserIM(new UserSession.ImAccount(username, password));
                PrefsHelper.setString("u",u);
                PrefsHelper.setString("s",s);
            }
        } catch (Exception e) {
            Logger.e("SQLStorage", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void setToken(final UserSession.CurrentUser currentUser, final UserSession.ImAccount imAccount,final String u,final String s) {
        // If any argument is null, nothing is written at all, neither prefs nor database.
        if(currentUser==null||imAccount==null||u==null||s==null){
            return;
        }
        // the API's session cookie is read from these
        PrefsHelper.setString("u", u);
        PrefsHelper.setString("s", s);
        // The cookie reset runs only after both prefs values are stored; the database write below
        // happens later on the queue.
        ApplicationLoader.apiClient(0).resetCookie();
        queue.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    database.beginTransaction();
                    // Deleting and inserting inside one transaction keeps the table to a single
                    // row. If either step throws, the rollback keeps the previous row.
                    database.execSQL("DELETE FROM token");
                    ContentValues values = new ContentValues();
                    values.put("username", imAccount.imUsername);
                    values.put("password", imAccount.imPassword);
                    values.put("u", u);
                    values.put("s", s);
                    values.put("uid", currentUser.userId);
                    values.put("nickname", currentUser.userName);
                    values.put("avatar", currentUser.userAvatar);
                    values.put("gender", currentUser.gender);
                    database.insert("token", null, values);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

}
