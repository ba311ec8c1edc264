/*
 * Maps the Hyphenate SDK message direction to the app's own, treating anything other than RECEIVE,
 * null included, as SEND.
 */
package me.garlenex.ui.im;

import com.hyphenate.chat.EMMessage;

public enum MessageDirect {
    SEND,
    RECEIVE;

    public static MessageDirect parse(EMMessage.Direct direct) {
        if (direct == EMMessage.Direct.RECEIVE) return RECEIVE;
        return SEND;
    }

}
