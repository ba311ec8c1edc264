// Replacement for the Hyphenate IM SDK's EMVoiceMessageBody: a voice clip and its length in seconds (fetched on arrival).
package com.hyphenate.chat;

import com.hyphenate.util.PathUtil;

public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    EMVoiceMessageBody(String localUrl, int length) {
        super(localUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    EMMessageBody receivedCopy(String msgId) {
        EMVoiceMessageBody copy = received(new EMVoiceMessageBody(null, length), PathUtil.getInstance().getVoicePath(), msgId);
        copy.download();
        return copy;
    }
}
