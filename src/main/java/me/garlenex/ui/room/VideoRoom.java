/*
 * Adds video to the base room: once the engine is created, video is switched on. Each user id gets
 * one lazily built VideoWindow, which is handed this room as its VideoViewHost. Peer windows are
 * kept in a map keyed by uid; a peer's window is dropped when he goes offline, and all peer
 * windows are cleared on leave. The local window is kept apart and can be built only once user is
 * set. Engine events for a first remote frame or a departed peer are passed on to the video
 * listener.
 */
package me.garlenex.ui.room;

import android.content.Context;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

import io.agora.rtc.video.VideoCanvas;
import me.garlenex.ui.room.rtc.VideoViewHost;
import me.garlenex.ui.room.video.VideoWindow;

/**
 * the one-to-one video chat: my camera in the local window, each peer in a window of his own
 */
public class VideoRoom extends BaseRoom implements VideoViewHost {

    public static class RoomListener extends BaseRoom.RoomListener {
        public void onFirstRemoteVideoFrame(int uid) {
        }

        public void onVideoUserLeaved(int uid) {
        }
    }

    /**
     * Kept with its own type as well as handed to setListener, so the video-only callbacks can be
     * called without a cast.
     */
    private RoomListener videoListener;
    private VideoWindow localWindow;
    private final Map<Integer, VideoWindow> windows = new HashMap<>();

    public VideoRoom(Context context, boolean liveBroadcasting) {
        super(context, liveBroadcasting);
    }

    public void setOnVideoListener(RoomListener listener) {
        this.videoListener = listener;
        setListener(listener);
    }

    @Override
    protected void onEngineCreated() {
        rtcEngine.enableVideo();
    }

    /**
     * Returns null while user is not set. Once built, the same window is returned on every later
     * call.
     */
    public VideoWindow getLocalWindow() {
        if (localWindow == null && user != null) {
            localWindow = new VideoWindow(context, this, user.getUid());
        }
        return localWindow;
    }

    /**
     * The own uid is routed to the local window, so it never lands in the peers' map. Any other
     * uid gets a window on first request, and the same one afterwards: asking twice for 42 returns
     * one window.
     */
    public VideoWindow getWindow(int uid) {
        if (user != null && uid == user.getUid()) {
            return getLocalWindow();
        }
        VideoWindow window = windows.get(uid);
        if (window == null) {
            window = new VideoWindow(context, this, uid);
            windows.put(uid, window);
        }
        return window;
    }

    @Override
    public void setLocalView(SurfaceView view, int uid) {
        if (rtcEngine != null) {
            // RENDER_MODE_HIDDEN fills the view and crops what overflows. The preview starts right
            // after the canvas is set; both calls are skipped while there is no engine.
            rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            rtcEngine.startPreview();
        }
    }

    public void stopPreview() {
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
        }
    }

    @Override
    public void setRemoteView(SurfaceView view, int uid) {
        if (rtcEngine != null) {
            rtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    @Override
    protected void onFirstRemoteVideo(int uid) {
        if (videoListener != null) {
            videoListener.onFirstRemoteVideoFrame(uid);
        }
    }

    @Override
    protected void onRemoteUserOffline(int uid) {
        // Once the window is removed, a later getWindow for the same uid builds a fresh one.
        windows.remove(uid);
        if (videoListener != null) {
            videoListener.onVideoUserLeaved(uid);
        }
    }

    @Override
    public void leave(boolean notify) {
        // The base leave runs first, then peer windows are dropped; localWindow is not cleared
        // here.
        super.leave(notify);
        windows.clear();
    }
}
