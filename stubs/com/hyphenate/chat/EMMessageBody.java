// Replacement for the Hyphenate IM SDK's EMMessageBody: the content of a message, one subclass per message type.
package com.hyphenate.chat;

import android.os.Parcelable;

public abstract class EMMessageBody implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /** The body as the receiving account holds it (attachments fetched the way the SDK does on arrival). */
    abstract EMMessageBody receivedCopy(String msgId);
}
