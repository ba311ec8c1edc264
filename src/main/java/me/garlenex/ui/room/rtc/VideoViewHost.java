package me.garlenex.ui.room.rtc;

import android.view.SurfaceView;

/**
 * what a VideoWindow draws a user's video through: it ties the window's view to the local
 * camera or to a peer's stream (VideoRoom holds the engine and does it)
 */
public interface VideoViewHost {
    /**
     * Binds the view to the camera preview. The uid is the local user's.
     */
    void setLocalView(SurfaceView view, int uid);

    void setRemoteView(SurfaceView view, int uid);
}
