/*
 * Group contact that fills its name, member list, admin list and owner from the local IM database
 * or from the Hyphenate group server, and binds them to an avatar view, a name view and a
 * member-count view. load answers at once from a stored row that has a name, and otherwise, or
 * when forced, queries the server on the shared IO executor. A server result is parsed into this
 * object, the callback is posted to the UI thread, and the row is written back to the database.
 * into tags each view with this object, so a late callback updates only views still bound to the
 * same group id.
 */
package me.garlenex.ui.im;

import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.storage.ImDBManager;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class GroupInfo extends ContactInfo {
    private List<String> memberList;
    private List<String> adminList;
    private String owner;

    public GroupInfo(String key) {
        super(key);
    }

    public GroupInfo(EMGroup group) {
        // A null group leaves the id null and skips parsing.
        super(group == null ? null : group.getGroupId());
        if (group != null) {
            parse(group);
        }
    }

    public List<String> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }

    public List<String> getAdminList() {
        return adminList;
    }

    public void setAdminList(List<String> adminList) {
        this.adminList = adminList;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isInGroup() {
        // Counts as a member while the member list is unknown (null); otherwise the current
        // session user's IM username must appear in the list.
        if (memberList == null || memberList.contains(UserSession.getCurrentUserIM().imUsername)) {
            return true;
        }
        return false;
    }

    @Override
    public void load(final LoadCallback callback, boolean forceLoad) {
        // A stored row is usable only with a non-empty nickname; without one the server is always
        // queried.
        GroupInfo group = ImDBManager.getInstance().getGroupInfo(id);
        if (group != null && !TextUtils.isEmpty(group.getNickname())) {
            this.avatar = group.getAvatar();
            this.memberList = group.getMemberList();
            this.adminList = group.getAdminList();
            this.owner = group.getOwner();
            this.nickname = group.getNickname();
            // The callback runs with local data right away, and with forceLoad it runs a second
            // time after the server reply.
            if (callback != null) callback.OnCallback(this);
            if (forceLoad) fetchFromServer(callback);
        } else {
            fetchFromServer(callback);
        }
    }

    @Override
    public void into(final AvatarView avatarView, final TextView nameView, final TextView countView, boolean reload) {
        if (avatarView != null) {
            // The tag lets the async callback tell whether this view still shows this group.
            avatarView.setTag(this);
            if (!TextUtils.isEmpty(avatar)) {
                avatarView.setImageResource(avatar);
            } else {
                // Falls back to the default group icon when no avatar is known.
                avatarView.setImageResource(R.mipmap.ic_default_group);
            }
        }
        if (nameView != null) {
            nameView.setTag(this);
            if (!TextUtils.isEmpty(nickname)) {
                nameView.setText(nickname);
            }
        }
        if (countView != null) {
            countView.setTag(this);
            // The count text is left unchanged while the member list is unknown.
            if (memberList != null) {
                countView.setText(LocaleController.getString(R.string.people_count, memberList.size()));
            }
        }
        // Any missing field, or an explicit reload, triggers load; its callback may run once with
        // database data and again after the server reply.
        if (TextUtils.isEmpty(avatar) || TextUtils.isEmpty(nickname) || memberList == null || reload) {
            load(new LoadCallback() {
                @Override
                public void OnCallback(ContactInfo unit) {
                    GroupInfo info;
                    if (avatarView != null && avatarView.getTag() instanceof GroupInfo) {
                        info = (GroupInfo) avatarView.getTag();
                        // Skips views that a later into call tagged with a different group.
                        if (info.getId().equals(unit.getId())) {
                            if (!TextUtils.isEmpty(info.avatar)) {
                                avatarView.setImageResource(info.avatar);
                            }
                        }
                    }
                    if (nameView != null && nameView.getTag() instanceof GroupInfo) {
                        info = (GroupInfo) nameView.getTag();
                        if (info.getId().equals(unit.getId())) {
                            if (!TextUtils.isEmpty(info.nickname)) {
                                nameView.setText(info.nickname);
                            }
                        }
                    }
                    if (countView != null && countView.getTag() instanceof GroupInfo) {
                        info = (GroupInfo) countView.getTag();
                        if (info.getId().equals(unit.getId())) {
                            if (info.memberList != null) {
                                countView.setText(LocaleController.getString(R.string.people_count, info.memberList.size()));
                            }
                        }
                    }
                }
            }, reload);
        }
    }

    public void parse(EMGroup group) {
        if (group == null) return;
        this.nickname = group.getGroupName();
        this.memberList = group.getMembers();
        this.adminList = group.getAdminList();
        this.owner = group.getOwner();
        // The owner is appended to the member list, so isInGroup and the member count include the
        // owner.
        this.memberList.add(owner);
    }

    /**
     * 从服务器获取群资料
     */
    private void fetchFromServer(final LoadCallback callback) {
        // Runs on the shared IO executor so the blocking server call stays off the caller's
        // thread.
        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EMGroup emGroup = null;
                try {
                    emGroup = EMClient.getInstance().groupManager().getGroupFromServer(id, true);
                } catch (HyphenateException e) {
                    Logger.logException("getGroupFromServer", new Throwable(e));
                    // 602 时等待后重试一次
                    if (e.getErrorCode() == 602) {
                        try {
                            // Two-second pause before the single retry; an interrupt only prints
                            // its trace, and the retry still runs.
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            emGroup = EMClient.getInstance().groupManager().getGroupFromServer(id, true);
                        } catch (HyphenateException e1) {
                            Logger.logException("getGroupFromServer", new Throwable(e));
                        }
                    }
                }
                // When no group was fetched, nothing is parsed and the callback is never invoked.
                if (emGroup != null) {
                    applyServerGroup(emGroup, callback);
                }
            }
        });
    }

    /**
     * 更新信息
     */
    private void applyServerGroup(final EMGroup emGroup, final LoadCallback callback) {
        // Parsing happens on the IO thread; only the callback moves to the UI thread.
        parse(emGroup);
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.OnCallback(GroupInfo.this);
            }
        });
        // The database write runs on the IO thread and may finish before the posted callback has
        // run.
        ImDBManager.getInstance().updateImGroupInfo(this);
    }


}
