/*
 * Reads and writes chat data in the shared SQLite database from DatabaseHelper: per-chat drafts in
 * im_draft_db, cached contact profiles in im_easeuser, and group details in IM_GROUP_INFO. Reads
 * and deletes run on the calling thread and return at once. The draft, contact and group saves are
 * posted to DatabaseHelper's storage queue and finish later, so a read made just after a save may
 * not see it yet. Each save queries by key inside one transaction and then updates the matching
 * row or inserts a new one. Exceptions are logged and swallowed, and the method returns its
 * default value instead.
 */
package me.garlenex.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.models.EMUser;
import me.garlenex.models.SearchMsg;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.utils.DispatchQueue;
import me.garlenex.utils.Logger;

/**
 * 聊天相关数据操作Manager
 */
public class ImDBManager {

    private final static String TAG = "ImDBManager";
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static ImDBManager instance = null;

    /**
     * Synchronized so two threads calling at once cannot both see null and each build an instance.
     */
    public static synchronized ImDBManager getInstance() {
        if (instance == null) {
            instance = new ImDBManager();
        }
        return instance;
    }


    /**
     * 获取草稿
     *
     * @param owner 聊天对象ID
     * @return 草稿消息内容
     */
    public String getDraftContent(final String owner) {
        // Null is returned only for an empty owner; a missing row or a failed query yields an
        // empty string instead.
        String result = null;
        if (TextUtils.isEmpty(owner))
            return result;
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("im_draft_db", null, "chatid = ?", new String[]{owner}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Can still be null when the stored content column is NULL.
                result = cursor.getString(cursor.getColumnIndex("content"));
            } else
                result = "";
        } catch (Exception e) {
            Logger.e(TAG, e);
            result = "";
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * 获取草稿消息
     *
     * @param owner 聊天对象ID
     */
    public ChatMessage getDraftMessage(final String owner) {
        // Stays null when the owner is empty, no row exists, the stored text is empty, or the
        // query fails.
        ChatMessage result = null;
        if (TextUtils.isEmpty(owner))
            return result;
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("im_draft_db", null, "chatid = ?", new String[]{owner}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String draft = cursor.getString(cursor.getColumnIndex("content"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                if (!TextUtils.isEmpty(draft)) {
                    // For a saved draft "hi" the message text becomes "[" + the localized draft
                    // label + "] hi".
                    result = ChatMessage.buildTxtSendMessage(owner, false, "[" + LocaleController.getString(R.string.draft) + "] " + draft);
                    if (result != null) {
                        // The stored int type is mapped back to a ChatType, so the message keeps
                        // the chat kind that was saved with the draft.
                        result.setChatType(ChatType.parse(type));
                        // The boolean attribute draft_message = true marks this as a built draft
                        // preview rather than a stored message.
                        result.setMessageAttr("draft_message", true);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * 清除草稿
     */
    public void clearDraftMessage(final String ease_username, int type) {
        if (TextUtils.isEmpty(ease_username))
            return;

        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // A write is queued only when a non-empty draft exists. Clearing stores an empty
            // string through updateDraftMessage, so the row stays with content "", and because
            // that write is queued it happens after this method returns.
            cursor = db.query("im_draft_db", null, "chatid = ?",
                    new String[]{ease_username}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String draft = cursor.getString(cursor.getColumnIndex("content"));
                if (!TextUtils.isEmpty(draft))
                    updateDraftMessage(ease_username, "", type);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 更新草稿
     *
     * @param owner   聊天对象
     * @param content 草稿消息内容
     */
    public void updateDraftMessage(final String owner, final String content, final int type) {
        // The write runs later on the storage queue; owner, content and type are final so the
        // Runnable can capture them.
        DispatchQueue storageQueue = DatabaseHelper.getInstance().getStorageQueue();
        final SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        storageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                // The existence check and the write share one transaction. endTransaction in
                // finally commits only if setTransactionSuccessful was reached; otherwise the work
                // is rolled back.
                db.beginTransaction();
                try {
                    cursor = db.query("im_draft_db", null, "chatid = ?", new String[]{owner}, null, null, null);
                    // An existing row for this chatid is overwritten; otherwise one is inserted,
                    // so repeated saves for one chat do not add rows.
                    if (cursor.getCount() > 0) {
                        ContentValues newValues = new ContentValues();
                        newValues.put("chatid", owner);
                        newValues.put("content", content);
                        newValues.put("type", type);
                        db.update("im_draft_db", newValues, "chatid= ?", new String[]{owner});
                    } else {
                        ContentValues newValues = new ContentValues();
                        newValues.put("chatid", owner);
                        newValues.put("content", content);
                        newValues.put("type", type);
                        db.insert("im_draft_db", null, newValues);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.e(TAG, e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                    db.endTransaction();
                }
            }
        });
    }

    /**
     * @Description 保存环信用户
     */
    public void updateEaseUser(final String ease_username, final String nickname, final String avatar, final int appuid) {
        // An empty nickname saves nothing and leaves any cached entry for this user unchanged.
        if (TextUtils.isEmpty(nickname))
            return;

        DispatchQueue storageQueue = DatabaseHelper.getInstance().getStorageQueue();
        final SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        storageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                db.beginTransaction();
                try {
                    cursor = db.query("im_easeuser", null, "USER_ID= ?", new String[]{ease_username}, null, null, null);
                    if (cursor.getCount() > 0) {
                        ContentValues newValues = new ContentValues();
                        newValues.put("USER_ID", ease_username);
                        newValues.put("NICK_NAME", nickname);
                        newValues.put("AVATAR", avatar);
                        // CHAT_ID holds the app uid integer, which getEaseUser and getEaseUserList
                        // read back as the uid.
                        newValues.put("CHAT_ID", appuid);
                        db.update("im_easeuser", newValues, "USER_ID= ?", new String[]{ease_username});
                    } else {
                        ContentValues newValues = new ContentValues();
                        newValues.put("USER_ID", ease_username);
                        newValues.put("NICK_NAME", nickname);
                        newValues.put("AVATAR", avatar);
                        newValues.put("CHAT_ID", appuid);
                        db.insert("im_easeuser", null, newValues);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.e(TAG, e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                    db.endTransaction();
                }
            }
        });
    }

    /**
     * 删除好友
     */
    public int deleteUser(String ease_username){
        // Returns -1 for an empty name or when the delete throws; otherwise the number of rows
        // removed, which is 0 when none matched. It runs synchronously, unlike the queued saves.
        int result = -1;
        if(TextUtils.isEmpty(ease_username)){
            return result;
        }

        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        db.beginTransaction();
        try {
            result = db.delete("im_easeuser","USER_ID= ?",new String[]{ease_username});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * @Description 获取环信用户
     */
    public EMUser getEaseUser(String ease_username) {
        if (TextUtils.isEmpty(ease_username))
            return null;
        // The logged-in account is answered from UserSession instead of the table; if UserSession
        // has no current user, an EMUser with no fields set is returned.
        if (ease_username.equals(EMClient.getInstance().getCurrentUser())) {
            EMUser user = new EMUser();
            if (UserSession.getCurrentUser() != null) {
                user.setUid(UserSession.getCurrentUser().userId);
                user.setNickname(UserSession.getCurrentUser().userName);
                user.setAvatar(UserSession.getCurrentUser().userAvatar);
                user.setEasemobId(ease_username);
            }
            return user;
        }
        // For a non-empty name this never returns null: when no row matches or the query fails,
        // the EMUser comes back with no fields set.
        EMUser user = new EMUser();
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("im_easeuser", null, "USER_ID= ?", new String[]{ease_username}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                user.setUid(cursor.getInt(cursor.getColumnIndex("CHAT_ID")));
                user.setNickname(cursor.getString(cursor.getColumnIndex("NICK_NAME")));
                user.setAvatar(cursor.getString(cursor.getColumnIndex("AVATAR")));
                user.setEasemobId(ease_username);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return user;
    }

    public List<SearchMsg> getEaseUserList(String nickName) {
        if (TextUtils.isEmpty(nickName))
            return new ArrayList<SearchMsg>();

        List<SearchMsg> list = new ArrayList<SearchMsg>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // Wrapping in % gives a substring match, so "li" matches "Alice". SQLite LIKE ignores
            // ASCII case by default, and any % or _ inside nickName also acts as a wildcard.
            cursor = db.rawQuery("SELECT * FROM im_easeuser where NICK_NAME like ?", new String[]{"%" + nickName + "%"});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Walks every matching row, copying avatar, user ID and uid into one SearchMsg
                // each.
                while (!cursor.isAfterLast()) {
                    SearchMsg model = new SearchMsg();
                    String avatar = cursor.getString(cursor.getColumnIndex("AVATAR"));
                    model.setAvatar(avatar);
                    String username = cursor.getString(cursor.getColumnIndex("USER_ID"));
                    int appuid = cursor.getInt(cursor.getColumnIndex("CHAT_ID"));
                    model.setChatUsername(username);
                    model.setUid(appuid);
                    list.add(model);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * 更新群信息
     */
    public void updateImGroupInfo(GroupInfo group) {
        // A null group is ignored; the save itself runs later on the storage queue through
        // saveGroupInfo.
        if (group == null) {
            return;
        }
        final SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        saveGroupInfo(db, group);
    }

    /**
     * Posts an update-or-insert of the group row onto the storage queue and returns before it
     * runs.
     */
    private void saveGroupInfo(final SQLiteDatabase db, final GroupInfo groupInfo) {
        if (groupInfo == null)
            return;
        DatabaseHelper.getInstance().getStorageQueue().postRunnable(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                db.beginTransaction();
                try {
                    cursor = db.query("IM_GROUP_INFO", null, "IM_GROUP_ID= ?", new String[]{groupInfo.getId()}, null, null, null);
                    // For an existing row only non-empty fields are put, so an empty name, avatar,
                    // member list or owner leaves the stored column as it was rather than clearing
                    // it.
                    if (cursor.getCount() > 0) {
                        ContentValues newValues = new ContentValues();
                        if (groupInfo.getId() != null && !TextUtils.isEmpty(groupInfo.getId()))
                            newValues.put("IM_GROUP_ID", groupInfo.getId());
                        if (groupInfo.getNickname() != null && !TextUtils.isEmpty(groupInfo.getNickname()))
                            newValues.put("IM_GROUP_NAME", groupInfo.getNickname());
                        if (groupInfo.getAvatar() != null && !TextUtils.isEmpty(groupInfo.getAvatar()))
                            newValues.put("IM_GROUP_AVATAR", groupInfo.getAvatar());
                        if (groupInfo.getMemberList() != null && groupInfo.getMemberList().size() > 0)
                            newValues.put("im_group_members", groupInfo.getMemberList().toString());
                        if (groupInfo.getOwner() != null && !TextUtils.isEmpty(groupInfo.getOwner()))
                            newValues.put("im_group_owner", groupInfo.getOwner());
                        db.update("IM_GROUP_INFO", newValues, "IM_GROUP_ID= ?", new String[]{groupInfo.getId()});
                    } else {
                        ContentValues newValues = new ContentValues();
                        // A new row always gets the group ID; each other column is set only when
                        // its value is non-empty and is otherwise left out of this insert.
                        newValues.put("IM_GROUP_ID", groupInfo.getId());
                        if (groupInfo.getNickname() != null && !TextUtils.isEmpty(groupInfo.getNickname()))
                            newValues.put("IM_GROUP_NAME", groupInfo.getNickname());
                        if (groupInfo.getAvatar() != null && !TextUtils.isEmpty(groupInfo.getAvatar()))
                            newValues.put("IM_GROUP_AVATAR", groupInfo.getAvatar());
                        if (groupInfo.getMemberList() != null && groupInfo.getMemberList().size() > 0)
                            newValues.put("im_group_members", groupInfo.getMemberList().toString());
                        if (groupInfo.getOwner() != null && !TextUtils.isEmpty(groupInfo.getOwner()))
                            newValues.put("im_group_owner", groupInfo.getOwner());
                        db.insert("IM_GROUP_INFO", null, newValues);
                    }
                    cursor.close();
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.e(TAG, e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                    db.endTransaction();
                }
            }
        });


    }

    /**
     * 删除群组
     */
    public int deleteGroup(String group_id){
        // Same contract as deleteUser: -1 for an empty id or a failed delete, otherwise the count
        // of rows removed.
        int result = -1;
        if(TextUtils.isEmpty(group_id)){
            return result;
        }

        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        db.beginTransaction();
        try {
            result = db.delete("IM_GROUP_INFO","IM_GROUP_ID= ?",new String[]{group_id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            db.endTransaction();
        }
        return result;
    }

    public GroupInfo getGroupInfo(String id) {
        if (TextUtils.isEmpty(id))
            return null;
        // Stays null for an empty id, a missing row or a failed query.
        GroupInfo info = null;
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("IM_GROUP_INFO", null, "IM_GROUP_ID= ?", new String[]{id}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                info = new GroupInfo(id);
                info.setNickname(cursor.getString(cursor.getColumnIndex("IM_GROUP_NAME")));
                info.setAvatar(cursor.getString(cursor.getColumnIndex("IM_GROUP_AVATAR")));
                List<String> list = parseMemberList(cursor.getString(cursor.getColumnIndex("im_group_members")));
                // The member list is set only when parsing yields entries; otherwise it stays as
                // GroupInfo(id) created it.
                if (list != null && list.size() > 0)
                    info.setMemberList(list);
                info.setOwner(cursor.getString(cursor.getColumnIndex("im_group_owner")));
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return info;
    }


    // Parses the "[a, b, c]" form written by List.toString() in saveGroupInfo
    private List<String> parseMemberList(String s) {
        // A null or empty column value gives an empty list.
        if (TextUtils.isEmpty(s))
            return new ArrayList<>();
        List<String> list = null;
        if (!TextUtils.isEmpty(s)) {
            // Drops the first and last characters, the brackets. For example "[u1, u2]" becomes
            // "u1, u2", which splits on "," into "u1" and " u2", and these are trimmed to u1 and
            // u2.
            String memberStr = s.substring(1, s.length() - 1);
            String[] split = memberStr.split(",");
            if (split.length > 0) {
                list = new ArrayList<>();
                for (String str : split) {
                    list.add(str.trim());
                }
            }
        }
        return list;
    }

}
