package me.garlenex.ui.cells;

/**
 * Listener of GroupProfileHeadView: {@code flag} is GroupProfileHeadView.FLAGE_CLICK_BTN for the join/chat
 * button, FLAGE_CLICK_MEMBERS for the members (their avatars or their count).
 */
public interface GroupProfileListener {
    void onClick(int flag);
}
