// Stand-in for the Dallero ad SDK's playback controls over the video (there is never a video to control).
package com.dallero.sdk.View.Video;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallero.sdk.core.AdEventListener;
import com.dallero.sdk.data.model.AdData;

public class PlaybackOverlay extends FrameLayout {

    private final TapPlayer player;
    private final boolean fullScreen;
    private VideoView videoView;
    private LoadingView loadingView;
    private AdData adData;
    private AdEventListener adEventListener;
    private boolean buffering;

    public PlaybackOverlay(Activity activity, TapPlayer player, boolean fullScreen) {
        super(activity);
        this.player = player;
        this.fullScreen = fullScreen;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public void onVideoReady() {
    }

    public void onVideoCompleted() {
    }
}
