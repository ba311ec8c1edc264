// Replacement for the Hyphenate IM SDK's EMCmdMessageBody: the action of a command message (not kept in conversations).
package com.hyphenate.chat;

import android.os.Parcel;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
    }

    @Override
    EMMessageBody receivedCopy(String msgId) {
        return this;
    }
}
