package me.garlenex.ui.cells;

import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;

/**
 * The group of a group message has loaded: NoticeBarLayout shows the message under the group's name and
 * icon, and drops in.
 */
class GroupIconCallback implements ContactInfo.LoadCallback {

    private final NoticeBarLayout bar;
    private final ChatMessage message;

    GroupIconCallback(NoticeBarLayout bar, ChatMessage message) {
        this.bar = bar;
        this.message = message;
    }

    @Override
    public void OnCallback(ContactInfo unit) {
        if (unit == null) {
            return;
        }
        bar.set(bar.cId, message.getMessageDigest(), unit.getNickname(), unit.getAvatar(), ChatType.GroupChat);
    }
}
