// Replacement for the Hyphenate IM SDK's EMChatManager: send, store, read and ack messages of the logged-in account.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    void notifyReceived(List<EMMessage> messages, List<EMMessage> commands) {
        for (EMMessageListener listener : listeners) {
            if (!messages.isEmpty()) {
                listener.onMessageReceived(messages);
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(commands);
            }
        }
    }

    /**
     * Stores the message in its conversation as INPROGRESS, then (on the main looper) hands it to the server and
     * ends in SUCCESS or FAIL with the message's status callback. Command messages are not stored.
     */
    public void sendMessage(final EMMessage message) {
        final String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            finish(message, EMServer.USER_NOT_LOGIN);
            return;
        }
        if (message.getFrom() == null || message.getFrom().isEmpty()) {
            message.setFrom(me);
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        message.setProgress(0);
        if (message.getType() != EMMessage.Type.CMD) {
            EMServer.save(me, message);
        }
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                finish(message, EMServer.deliver(me, message));
                EMServer.dispatchPending();
            }
        });
    }

    private static void finish(final EMMessage message, final int code) {
        if (code == 0) {
            message.setProgress(100);
            message.setStatus(EMMessage.Status.SUCCESS);
        } else {
            message.setStatus(EMMessage.Status.FAIL);
        }
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.getMessageStatusCallback();
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, EMServer.describe(code));
                }
            }
        });
    }

    public Map<String, EMConversation> getAllConversations() {
        String me = EMClient.getInstance().getCurrentUser();
        return me == null ? new HashMap<String, EMConversation>() : EMServer.allConversations(me);
    }

    public void loadAllConversations() {
        // conversations live on the in-process server: nothing to load
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, null, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String me = EMClient.getInstance().getCurrentUser();
        return me == null ? null : EMServer.conversation(me, id, type, createIfNotExists);
    }

    /**
     * deleteMessages is not passed on here, whereas in Hyphenate it decides whether the stored
     * messages are deleted as well.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        String me = EMClient.getInstance().getCurrentUser();
        return me != null && EMServer.deleteConversation(me, id);
    }

    /** Stores a message made on this device (a tip, a call record) in its conversation, without sending it. */
    public void saveMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me != null && message != null) {
            EMServer.save(me, message);
        }
    }

    public boolean updateMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        return me != null && message != null && EMServer.update(me, message);
    }

    /** Tells the sender (peer) that its message was read: both copies become acked. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMServer.USER_NOT_LOGIN, EMServer.describe(EMServer.USER_NOT_LOGIN));
        }
        if (EMClient.getInstance().getOptions().getRequireAck()) {
            EMServer.ackRead(me, to, messageId);
        }
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
        updateMessage(message);
    }

    /** Fetches a received attachment (voice, video, picture, file); the message's status callback is told the result. */
    public void downloadAttachment(final EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        final EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        body.downloadStatus = EMFileMessageBody.EMDownloadStatus.DOWNLOADING;
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                boolean success = body.download();
                message.setProgress(success ? 100 : 0);
                EMCallBack callback = message.getMessageStatusCallback();
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onError(EMServer.FILE_DOWNLOAD_FAILED, EMServer.describe(EMServer.FILE_DOWNLOAD_FAILED));
                }
            }
        });
    }

    /** Fetches a received picture's or video's thumbnail; the message's status callback is told the result. */
    public void downloadThumbnail(final EMMessage message) {
        EMMessageBody body = message.getBody();
        boolean ok = false;
        // The body's thumbnail download runs on the caller's thread, before the callback is
        // posted, whereas Hyphenate's downloadThumbnail returns at once and fetches in the
        // background.
        if (body instanceof EMImageMessageBody) {
            ok = ((EMImageMessageBody) body).downloadThumbnail();
        } else if (body instanceof EMVideoMessageBody) {
            ok = ((EMVideoMessageBody) body).downloadThumbnail();
        }
        final boolean success = ok;
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.getMessageStatusCallback();
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onError(EMServer.FILE_DOWNLOAD_FAILED, EMServer.describe(EMServer.FILE_DOWNLOAD_FAILED));
                }
            }
        });
    }

    /**
     * Downloads remoteUrl to localFilePath on the main looper: a local path (or file: URL) is copied, an http(s) URL
     * is fetched with the given headers.
     */
    public void downloadFile(final String remoteUrl, final String localFilePath, final Map<String, String> headers,
                             final EMCallBack callback) {
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                File target = new File(localFilePath);
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                try {
                    download(remoteUrl, headers == null ? Collections.<String, String>emptyMap() : headers, target,
                            callback);
                } catch (Exception e) {
                    target.delete();
                    if (callback != null) {
                        callback.onError(EMServer.FILE_DOWNLOAD_FAILED, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private static void download(String remoteUrl, Map<String, String> headers, File target, EMCallBack callback)
            throws Exception {
        InputStream in;
        long total;
        if (remoteUrl.startsWith("http://") || remoteUrl.startsWith("https://")) {
            URLConnection connection = new URL(remoteUrl).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
                throw new Exception("HTTP " + ((HttpURLConnection) connection).getResponseCode());
            }
            in = connection.getInputStream();
            total = connection.getContentLength();
        } else {
            File source = new File(remoteUrl.startsWith("file://") ? remoteUrl.substring(7) : remoteUrl);
            in = new FileInputStream(source);
            total = source.length();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (callback != null && total > 0) {
                    callback.onProgress((int) (done * 100 / total), "");
                }
            }
        }
    }
}
