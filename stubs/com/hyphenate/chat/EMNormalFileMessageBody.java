// Replacement for the Hyphenate IM SDK's EMNormalFileMessageBody: a plain file attachment (fetched only when asked for).
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.util.PathUtil;

public class EMNormalFileMessageBody extends EMFileMessageBody {

    public static final Parcelable.Creator<EMNormalFileMessageBody> CREATOR = new Parcelable.Creator<EMNormalFileMessageBody>() {
        @Override
        public EMNormalFileMessageBody createFromParcel(Parcel in) {
            EMNormalFileMessageBody body = new EMNormalFileMessageBody(null);
            body.readFromParcel(in);
            return body;
        }

        @Override
        public EMNormalFileMessageBody[] newArray(int size) {
            return new EMNormalFileMessageBody[size];
        }
    };

    /**
     * Takes a path and is package-private; the SDK class has a public constructor taking a File.
     */
    EMNormalFileMessageBody(String localUrl) {
        super(localUrl);
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    EMMessageBody receivedCopy(String msgId) {
        return received(new EMNormalFileMessageBody(null), PathUtil.getInstance().getFilePath(), msgId);
    }
}
