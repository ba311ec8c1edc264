// Stand-in for Agora RTC's RtcEngine: joins no channel (the join fails), so no sound or video is connected.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    /** Agora's general failure code */
    public static final int ERR_FAILED = -1;
    /** Agora's "not in a channel" code */
    public static final int ERR_NOT_IN_CHANNEL = -113;

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    private final IRtcEngineEventHandler handler;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * appId and context are ignored, so create never fails here, whereas Agora's create throws on
     * an invalid appId.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    /** no camera is opened: nothing to preview */
    public int startPreview() {
        return ERR_FAILED;
    }

    public int stopPreview() {
        return 0;
    }

    /**
     * onError fires synchronously inside this call, before ERR_FAILED returns.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (handler != null) {
            handler.onError(ERR_FAILED);
        }
        return ERR_FAILED;
    }

    public int leaveChannel() {
        return ERR_NOT_IN_CHANNEL;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public static void destroy() {
    }
}
