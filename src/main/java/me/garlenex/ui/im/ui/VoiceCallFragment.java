/*
 * Runs the shared call screen as a voice call by reporting VOICE.
 */
package me.garlenex.ui.im.ui;

import me.garlenex.ui.im.model.VideoStatus;

/**
 * 语音通话窗口
 */
public class VoiceCallFragment extends CallFragment {

    @Override
    protected VideoStatus.ChatType getCallChatType() {
        return VideoStatus.ChatType.VOICE;
    }
}
