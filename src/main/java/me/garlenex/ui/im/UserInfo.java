/*
 * User contact that fills its uid, avatar and nickname from the local IM database or from the
 * app's chat-user API, and binds the avatar and name to views. load answers at once from a stored
 * row only when it has a nickname and a non-zero uid, and can still refresh from the network
 * afterwards. A network reply updates this object, runs the callback and writes the values back to
 * the database. into tags views with this object, so a late callback updates only views still
 * tagged with the same id.
 */
package me.garlenex.ui.im;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.garlenex.ApplicationLoader;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.params.IdsParams;
import me.garlenex.models.EMUser;
import me.garlenex.storage.ImDBManager;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.im.model.EaseUser;

/**
 * 用户信息
 */
public class UserInfo extends ContactInfo {
    /**
     * Zero means unknown; load treats a stored uid of 0 as incomplete.
     */
    private int uid;

    public UserInfo(String key) {
        super(key);
    }

    public UserInfo(EaseUser user) {
        // A null user leaves the id null and the other fields at their defaults.
        super(user == null ? null : user.getUsername());
        if (user != null) {
            this.uid = user.getUid();
            this.avatar = user.getAvatar();
            this.nickname = user.getNickname();
        }
    }

    public UserInfo(String id, int uid, String avatar, String nickname) {
        super(id);
        this.uid = uid;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * 加载用户信息,优先本地数据库如果本地没有则从服务器端重新加载
     */
    @Override
    public void load(final LoadCallback callback, boolean forceNet) {
        EMUser user = ImDBManager.getInstance().getEaseUser(id);
        // A nickname and a non-zero uid are both required; a row missing either forces a server
        // fetch.
        if (user != null && !TextUtils.isEmpty(user.getNickname()) && user.getUid() != 0) {
            this.uid = user.getUid();
            this.avatar = user.getAvatar();
            this.nickname = user.getNickname();
            if (callback != null) callback.OnCallback(this);
            // With forceNet the callback can fire twice, first with stored data and then with
            // server data.
            if (forceNet) fetchFromServer(callback);
        } else {
            fetchFromServer(callback);
        }
    }

    @Override
    public void into(final AvatarView avatarView, final TextView nameView, TextView count, boolean reload) {
        if (avatarView != null) {
            avatarView.setTag(this);
            if (!TextUtils.isEmpty(avatar)) {
                avatarView.setImageResource(avatar);
            }
        }
        if (nameView != null) {
            nameView.setTag(this);
            if (!TextUtils.isEmpty(nickname)) {
                nameView.setText(nickname);
            }
        }
        // Unlike GroupInfo's check, this one does not look at uid; only a missing avatar, a
        // missing nickname or reload trigger a load.
        if (TextUtils.isEmpty(avatar) || TextUtils.isEmpty(nickname) || reload) {
            load(new LoadCallback() {
                @Override
                public void OnCallback(ContactInfo unit) {
                    UserInfo info;
                    if (avatarView != null && avatarView.getTag() instanceof UserInfo) {
                        info = (UserInfo) avatarView.getTag();
                        // Updates only a view whose tag still holds the loaded user's id.
                        if (info.getId().equals(unit.getId())) {
                            if (!TextUtils.isEmpty(info.avatar)) {
                                avatarView.setImageResource(info.avatar);
                            }
                        }
                    }
                    if (nameView != null && nameView.getTag() instanceof UserInfo) {
                        info = (UserInfo) nameView.getTag();
                        if (info.getId().equals(unit.getId())) {
                            if (!TextUtils.isEmpty(info.nickname)) {
                                nameView.setText(info.nickname);
                            }
                        }
                    }
                }
            }, reload);
        }
    }

    private void fetchFromServer(final LoadCallback sListener) {
        List<String> ids = new ArrayList<>();
        // The API takes a list of ids, and this sends just this user's id.
        ids.add(id);
        ApplicationLoader.apiClient(0).ListChatUser(new IdsParams(ids), new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    final Map<String, EMUser> userInfo = (Map<String, EMUser>) result.getData();
                    // The reply map is keyed by user id; a reply without this id changes nothing
                    // and skips the callback.
                    if (userInfo != null && userInfo.containsKey(id)) {
                        uid = userInfo.get(id).getUid();
                        avatar = userInfo.get(id).getAvatar();
                        nickname = userInfo.get(id).getNickname();
                        if (sListener != null) {
                            sListener.OnCallback(UserInfo.this);
                        }
                        // Persists after the callback, so the next load can answer from the
                        // database.
                        ImDBManager.getInstance().updateEaseUser(id, nickname, avatar, uid);
                    }
                }
            }
        });

    }


}
