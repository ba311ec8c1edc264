// Replacement for the Hyphenate IM SDK's EMVideoMessageBody: a video with its thumbnail (fetched on arrival) and length.
package com.hyphenate.chat;

import com.hyphenate.util.PathUtil;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {

    private String localThumb;
    private String thumbnailUrl;
    private EMDownloadStatus thumbnailStatus = EMDownloadStatus.PENDING;
    private int duration;

    EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        super(localUrl);
        this.localThumb = localThumb;
        this.duration = duration;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailStatus;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return fileSize;
    }

    @Override
    boolean upload() {
        if (!super.upload()) {
            return false;
        }
        if (localThumb != null && new File(localThumb).isFile()) {
            // In this stub the thumbnail URL becomes the local thumbnail path and its status
            // becomes a success, unlike the Hyphenate SDK, where getThumbnailUrl gives the
            // thumbnail's address on the server.
            thumbnailUrl = localThumb;
            thumbnailStatus = EMDownloadStatus.SUCCESSED;
        }
        return true;
    }

    @Override
    EMMessageBody receivedCopy(String msgId) {
        File dir = PathUtil.getInstance().getVideoPath();
        EMVideoMessageBody copy = received(new EMVideoMessageBody(null, null, duration), dir, msgId);
        copy.thumbnailUrl = thumbnailUrl;
        copy.localThumb = new File(dir, "th" + new File(copy.localUrl).getName()).getAbsolutePath();
        copy.downloadThumbnail();
        return copy;
    }

    boolean downloadThumbnail() {
        thumbnailStatus = copyStatus(thumbnailUrl, localThumb);
        return thumbnailStatus == EMDownloadStatus.SUCCESSED;
    }
}
