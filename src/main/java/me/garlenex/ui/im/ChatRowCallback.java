package me.garlenex.ui.im;

/**
 * What a chat row built from cells (share, moment, note, say-hi, file, video rows) asks of the list that holds it.
 */
public interface ChatRowCallback {

    /**
     * @return true if the click was handled
     */
    boolean onBubbleClick(ChatMessage message);

    void onUserAvatarClick(UserInfo user);

    void onDelete(ChatMessage message);
}
