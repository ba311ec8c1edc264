// Replacement for the Hyphenate IM SDK's EMImageMessageBody: a picture; the receiver's thumbnail is fetched on arrival.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import com.hyphenate.util.PathUtil;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {

    private String thumbnailUrl;
    private String thumbnailLocalPath;
    private EMDownloadStatus thumbnailStatus = EMDownloadStatus.PENDING;
    private int width;
    private int height;

    /**
     * Takes a path and is package-private; the SDK class has a public constructor taking a File.
     */
    EMImageMessageBody(String localUrl) {
        super(localUrl);
        if (localUrl != null) {
            thumbnailLocalPath = localUrl;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(localUrl, options);
                width = Math.max(options.outWidth, 0);
                height = Math.max(options.outHeight, 0);
            } catch (Throwable e) {
                width = 0;
                height = 0;
            }
        }
    }

    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailStatus;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    boolean upload() {
        if (!super.upload()) {
            return false;
        }
        thumbnailUrl = remoteUrl;
        thumbnailStatus = EMDownloadStatus.SUCCESSED;
        return true;
    }

    @Override
    EMMessageBody receivedCopy(String msgId) {
        File dir = PathUtil.getInstance().getImagePath();
        EMImageMessageBody copy = received(new EMImageMessageBody(null), dir, msgId);
        copy.width = width;
        copy.height = height;
        copy.thumbnailUrl = thumbnailUrl;
        copy.thumbnailLocalPath = new File(dir, "th" + new File(copy.localUrl).getName()).getAbsolutePath();
        // Fetched on every arrival here, while the SDK fetches thumbnails on arrival only when its
        // auto-download option is on.
        copy.downloadThumbnail();
        return copy;
    }

    boolean downloadThumbnail() {
        thumbnailStatus = copyStatus(thumbnailUrl, thumbnailLocalPath);
        return thumbnailStatus == EMDownloadStatus.SUCCESSED;
    }
}
