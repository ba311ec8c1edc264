/*
 * Keeps the state of one voice or video call in a process-wide singleton and turns user actions
 * into call messages. init stores a VideoStatus and marks the call active. The make, accept,
 * reject and hang-up methods read the stored chat id and chat type and hand a call message to
 * IMController, and they send nothing when no status is stored. changeVideoStatus replaces the
 * status and notifies the one registered listener, while release clears status, flag and listener.
 * The speaker methods switch the shared AudioManager between speakerphone communication mode and
 * normal mode.
 */
package me.garlenex.ui.im;

import android.content.Context;
import android.media.AudioManager;

import me.garlenex.ApplicationLoader;
import me.garlenex.ui.im.model.VideoStatus;
import me.garlenex.utils.Logger;

public class CallManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CallManager instance = null;
    /**
     * Fetched lazily from the first Context passed to a speaker method and reused after that.
     */
    private AudioManager audioManager;
    private VideoStatus videoStatus;
    private boolean chating;
    private DataChangeListener dataListener;

    /**
     * Reads the field once outside the lock and again inside it, so only the first caller creates
     * the instance.
     */
    public static CallManager getInstance() {
        CallManager inst = instance;
        if (inst == null) {
            synchronized (CallManager.class) {
                inst = instance;
                if (inst == null) {
                    inst = new CallManager();
                    instance = inst;
                }
            }

        }
        return inst;
    }

    public void init(VideoStatus vd) {
        // Any listener from a previous call is dropped, so addDataChangeListener must be called
        // after init.
        if (dataListener != null) {
            dataListener = null;
        }
        // The previous status is reset before it is replaced.
        if (videoStatus != null) {
            if (videoStatus != null) videoStatus.reset();
        }
        this.videoStatus = vd;
        chating = true;
    }

    public VideoStatus getVideoStatus() {
        return videoStatus;
    }

    public boolean isChating() {
        // True only between init and release; passing null to changeVideoStatus also makes this
        // false while the flag is still set.
        return videoStatus != null && chating;
    }

    /**
     * 改变视频通话状态
     */
    public void changeVideoStatus(VideoStatus videoStatus) {
        this.videoStatus = videoStatus;
        // Only the single listener from addDataChangeListener is told, and it receives the new
        // status, which may be null.
        if (this.dataListener != null) this.dataListener.onChange(this.videoStatus);
    }

    public void release() {
        chating = false;
        videoStatus = null;
        if (dataListener != null) dataListener = null;
    }

    public void addDataChangeListener(DataChangeListener cdl) {
        // Replaces any earlier listener instead of adding to a list.
        this.dataListener = cdl;
    }

    /**
     * 发起视频请求
     */
    public void makeVideoCall() {
        ApplicationLoader.ddEvent("Call", "VideoRequest");
        Logger.logDebug("kss", "makeVideoCall...");
        // Without a status from init or changeVideoStatus, no request is sent.
        if (videoStatus != null) {
            ChatMessage msg = ChatMessage.buildCallMessage(videoStatus.chatId, videoStatus.status, videoStatus.getChatType());
            IMController.getInstance().sendMessage(msg);
        }
    }

    /**
     * 发起语音请求
     */
    public void makeVoiceCall() {
        ApplicationLoader.ddEvent("Call", "VideoVoice");
        if (videoStatus != null) {
            // Passes null where makeVideoCall passes the stored status; the chat id and chat type
            // still come from the stored status.
            ChatMessage msg = ChatMessage.buildCallMessage(videoStatus.chatId, null, videoStatus.getChatType());
            IMController.getInstance().sendMessage(msg);
        }
    }

    /**
     * 同意当前视频或语音
     */
    public void acceptCall() {
        ApplicationLoader.ddEvent("Call", "acceptCall");
        if (videoStatus != null) {
            ChatMessage msg = ChatMessage.buildCallMessage(videoStatus.chatId, VideoStatus.Status.ANSWER, videoStatus.getChatType());
            IMController.getInstance().sendMessage(msg);
        }
    }

    /**
     * 拒绝当前视频或语音
     */
    public void rejectCall() {
        ApplicationLoader.ddEvent("Call", "rejectCall");
        Logger.logDebug("kss", "rejectCall...");
        if (videoStatus != null) {
            ChatMessage msg = ChatMessage.buildCallMessage(videoStatus.chatId, VideoStatus.Status.REJECTED, videoStatus.getChatType());
            IMController.getInstance().sendMessage(msg);
        }
    }

    /**
     * 挂断
     */
    public void hungUp() {
        ApplicationLoader.ddEvent("Call", "hungUp");
        Logger.logDebug("kss", "hungUp...");
        if (videoStatus != null) {
            ChatMessage msg = ChatMessage.buildCallMessage(videoStatus.chatId, VideoStatus.Status.HUNGUP, videoStatus.getChatType());
            IMController.getInstance().sendMessage(msg);
        }
    }

    /**
     * 打开扬声器
     */
    public void openSpeakerOn(Context context) {
        try {
            // The AudioManager is fetched once, so later calls ignore their context argument.
            if (audioManager == null)
                audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
     */
    public void closeSpeakerOn(Context context) {
        try {
            if (audioManager == null)
                audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
                // Returns audio to normal mode, undoing the communication mode set by
                // openSpeakerOn.
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DataChangeListener {
        void onChange(VideoStatus result);
    }

    public interface CallStateListener {
        void listener(int result);
    }
}
