/*
 * Abstract base for a contact shown in the UI, either a user or a group, holding an id, an avatar
 * and a nickname. Subclasses implement load to fill these fields from storage or the network, and
 * into to bind them to views.
 */
package me.garlenex.ui.im;

import android.widget.TextView;

import me.garlenex.ui.components.AvatarView;

/**
 * 通讯录类(分为好友和群组)
 */
public abstract class ContactInfo {
    /**
     * Package-private so the UserInfo and GroupInfo subclasses can write loaded values straight
     * into these fields.
     */
    String id;
    String avatar;
    String nickname;

    public ContactInfo(String key) {
        this.id = key;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Both implementations pass this object to the callback once its fields are filled; a true
     * reload asks for a network refresh even when local data exists.
     */
    public abstract void load(final LoadCallback callback, boolean reload);

    /**
     * Convenience form that binds no count view.
     */
    public void into(final AvatarView avatarView, final TextView nameView, final boolean reload) {
        into(avatarView, nameView, null, reload);
    }

    public abstract void into(final AvatarView avatarView, final TextView nameView, final TextView countView, boolean reload);

    public interface LoadCallback {
        void OnCallback(ContactInfo unit);
    }
}
