/*
 * Wraps one Agora renderer surface on a black background and registers it with the host as either
 * the local view or a remote view. The choice depends on whether uid matches the signed-in user's
 * id. setOnTop raises the surface's drawing order so it can show over another video surface.
 */
package me.garlenex.ui.room.video;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import io.agora.rtc.RtcEngine;

import me.garlenex.UserSession;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.room.rtc.VideoViewHost;

public class VideoWindow extends FrameLayout {


    private SurfaceView surfaceView;

    private int     uid;
    private boolean isRemote;


    public VideoWindow(Context context, VideoViewHost host, int uid) {
        super(context);

        this.uid = uid;

        setBackgroundColor(0xff000000);

        surfaceView = RtcEngine.CreateRendererView(context);
        addView(surfaceView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The current user's own uid gets the local camera view; any other uid gets that user's
        // remote stream.
        if (UserSession.getCurrentUser().userId == uid) {
            isRemote = false;
            host.setLocalView(surfaceView, uid);
        } else {
            isRemote = true;
            host.setRemoteView(surfaceView, uid);
        }
    }

    public void setOnTop() {
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
    }
}
