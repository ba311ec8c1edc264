// Replacement for the Hyphenate IM SDK's EMFileMessageBody: an attachment; "remote" URLs are local paths, copied on download.
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    String fileName;
    String localUrl;
    String remoteUrl;
    String secret = "";
    long fileSize;
    EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
        if (localUrl != null) {
            File file = new File(localUrl);
            this.fileName = file.getName();
            this.fileSize = file.length();
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSecret() {
        return secret;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(localUrl);
        dest.writeString(remoteUrl);
        dest.writeString(secret);
        dest.writeLong(fileSize);
        dest.writeString(downloadStatus.name());
    }

    void readFromParcel(Parcel in) {
        fileName = in.readString();
        localUrl = in.readString();
        remoteUrl = in.readString();
        secret = in.readString();
        fileSize = in.readLong();
        downloadStatus = EMDownloadStatus.valueOf(in.readString());
    }

    /** Fetches the attachment from its remote URL to its local path. */
    boolean download() {
        downloadStatus = copyStatus(remoteUrl, localUrl);
        return downloadStatus == EMDownloadStatus.SUCCESSED;
    }

    /** Sending: the server keeps the local file, so its path becomes the remote URL. False if there is no file. */
    boolean upload() {
        if (localUrl == null || !new File(localUrl).isFile()) {
            return false;
        }
        remoteUrl = localUrl;
        fileSize = new File(localUrl).length();
        downloadStatus = EMDownloadStatus.SUCCESSED;
        return true;
    }

    /** Fills a receiver's copy: remote URL, name, size, and a local path in dir that is not downloaded yet. */
    <T extends EMFileMessageBody> T received(T copy, File dir, String msgId) {
        copy.remoteUrl = remoteUrl;
        copy.fileName = fileName;
        copy.fileSize = fileSize;
        copy.secret = secret;
        copy.localUrl = new File(dir, msgId + "_" + fileName).getAbsolutePath();
        copy.downloadStatus = EMDownloadStatus.PENDING;
        return copy;
    }

    /** Copies a "remote" file (a local path) to a local path. */
    static boolean copy(String from, String to) {
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        }
    }

    static EMDownloadStatus copyStatus(String from, String to) {
        return copy(from, to) ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.FAILED;
    }
}
