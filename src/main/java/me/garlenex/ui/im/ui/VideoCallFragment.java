/*
 * Runs the shared call screen as a video call by reporting VIDEO.
 */
package me.garlenex.ui.im.ui;

import me.garlenex.ui.im.model.VideoStatus;

/**
 * 视频通话窗口
 */
public class VideoCallFragment extends CallFragment {

    @Override
    protected VideoStatus.ChatType getCallChatType() {
        return VideoStatus.ChatType.VIDEO;
    }
}
