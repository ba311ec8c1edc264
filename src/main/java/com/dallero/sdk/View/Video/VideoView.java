/*
 * Hosts a video ad inside a full-size RelativeLayout: a TapPlayer, a LoadingView faded in on top
 * of it, and a PlaybackOverlay, and turns player callbacks into ad events. setup must run before
 * any other method, because it stores the ad data and listener, builds the player and starts
 * loading the URL. Playback-state callbacks hide the loading view and notify the overlay once when
 * ready, and report completion once when playback ends. Errors go to handleError, which releases
 * the player and finishes the activity. videoState is a small code read by getVideoState and by
 * pauseVideo.
 */
package com.dallero.sdk.View.Video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.View.common.AdPreferences;
import com.dallero.sdk.View.exoplayer2.e_2;
import com.dallero.sdk.View.exoplayer2.h.o;
import com.dallero.sdk.View.exoplayer2.j.g;
import com.dallero.sdk.View.exoplayer2.k.d;
import com.dallero.sdk.View.exoplayer2.q;
import com.dallero.sdk.View.exoplayer2.r;
import com.dallero.sdk.View.exoplayer2.x;
import com.dallero.sdk.data.storage.cache.AdFailureHandler;
import com.dallero.sdk.data.model.AdData;
import com.dallero.sdk.core.AdEventListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.manager.AdManager;
import com.dallero.sdk.manager.ErrorReporter;
import com.dallero.sdk.manager.theme.ThemeColors;

public class VideoView extends RelativeLayout implements d.a, r.a {

    private Activity activity;
    private AdData adData;
    TapPlayer player;
    PlaybackOverlay playbackOverlay;
    private LoadingView loadingView;
    private boolean fullScreen;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Set to 0 on playback state 1, 3 after resumeVideo, 4 after pauseVideo and 6 once playback
     * has ended; 6 stops pauseVideo from acting.
     */
    private int videoState = 0;
    private String videoUrl = "";
    /**
     * Holds -1 until the first pauseVideo, so a resume before any pause passes -1 to the player.
     */
    private long savedPosition = -1;
    private AdManager sdkInstance;
    private long adId;
    private AdEventListener adConfig;
    /**
     * completed and readyHandled make the ended and ready handling run at most once; errored is
     * only set by handleError.
     */
    private boolean completed = false;
    private boolean errored = false;
    private boolean readyHandled = false;

    public VideoView(Activity activity) {
        this(activity, null);
    }

    public VideoView(Activity activity, AttributeSet attributeSet) {
        this(activity, attributeSet, 0);
    }

    public VideoView(Activity activity, AttributeSet attributeSet, int defStyle) {
        super(activity, attributeSet, defStyle);
        this.activity = activity;
        setBackgroundColor(Color.parseColor(ThemeColors.getBackgroundColor(activity)));
    }

    /**
     * adConfig must not be null, since getAdId is called on it. The player is built before the
     * overlay because the overlay constructor receives it, and layoutParams is built before the
     * loading view is added with it.
     */
    public void setup(AdData adData, boolean fullScreen, AdEventListener adConfig) {
        this.adData = adData;
        this.fullScreen = fullScreen;
        this.adConfig = adConfig;
        adId = this.adConfig.getAdId();
        sdkInstance = AdManager.getInstance(activity);
        videoUrl = this.adData.getVideoUrl();
        initPlayer();
        initPlaybackOverlay();
        initLayoutParams();
        loadingView = new LoadingView(activity, this.adData);
        addView(loadingView, layoutParams);
        showLoadingAnimation();
    }

    private void initPlayer() {

        // The player fills the parent, centred. This view is registered as its listener before
        // loadVideo, so callbacks from the first load arrive here.
        player = new TapPlayer(activity);
        player.setParentView(this);
        player.init(sdkInstance, adId, adConfig);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_HORIZONTAL,1);
        params.addRule(CENTER_VERTICAL,1);
        addView(player, params);
        player.setPlayerListener(this);
        player.loadVideo(videoUrl,this);
    }

    private void initPlaybackOverlay() {
        playbackOverlay = new PlaybackOverlay(activity, player, fullScreen);
        playbackOverlay.setVideoView(this);
        playbackOverlay.setLoadingView(loadingView);
        playbackOverlay.setAdData(adData);
        playbackOverlay.setAdEventListener(adConfig);
    }

    public void pauseVideo() {
        // Acts only when b() is true and the video has not ended (state 6). It stores f() in
        // savedPosition so resumeVideo can pass it back.
        if (player.getPlayer().b() && videoState != 6) {
            savedPosition = player.getPlayer().f();
            player.getPlayer().a(false);
            videoState = 4;
        }
    }

    public void resumeVideo() {
        // savedPosition is passed to a(long) before a(true) is called.
        if (!player.getPlayer().b()) {
            player.getPlayer().a(savedPosition);
            player.getPlayer().a(true);
            videoState = 3;
        }
    }

    private void initLayoutParams() {
        layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_HORIZONTAL,1);
        layoutParams.addRule(CENTER_VERTICAL,1);
    }

    private void showLoadingAnimation() {
        // Fades the loading view from alpha 0 to 1 over 300 ms, with an accelerate factor of 1.5.
        // It is made VISIBLE on both start and end.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, "alpha", 0, 1);
        animatorSet.playTogether(animator);
        animatorSet.setInterpolator(new AccelerateInterpolator(1.5f));
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    void handleError(Exception e) {
        // errored is set first so hasError reports true. The player is then released, the failure
        // is reported, internalError is sent and the activity is finished, so the view cannot be
        // used afterwards.
        errored = true;
        player.release();
        ErrorReporter.report(activity, e);
        sdkInstance.getReportManager().reportFailure(adId, 1, 300);
        Log.d("Video-View", "onErrorOccurred() called with: error = [" + e + "]");
        AdFailureHandler.onAdFailed(activity, adId);
        AdEventListener.getInstance(activity).sendResult(ADResultListener.ADResult.internalError, adData.getIdentifier());
        activity.finish();
    }


    public boolean hasError() {
        return errored;
    }

    @Override
    public void a(boolean isLoading) {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // Player states: 1 idle, 2 buffering, 3 ready, 4 ended
        switch (playbackState) {
            // Idle resets videoState to 0. Buffering only toggles the overlay's buffering flag and
            // leaves videoState unchanged.
            case 1:
                videoState = 0;
                break;

            case 2:
                Logger.log("onPlayerStateChanged: STATE_BUFFERING", 6);
                playbackOverlay.setBuffering(true);
                break;

            case 3:
                Logger.log("onPlayerStateChanged: STATE_READY", 6);
                loadingView.setVisibility(GONE);
                playbackOverlay.setBuffering(false);
                // Ready may arrive again after each buffering phase; only the first one notifies
                // the overlay and starts the web layout. The hosting Activity must be an ADView,
                // or the cast throws ClassCastException.
                if (!readyHandled) {
                    readyHandled = true;
                    playbackOverlay.onVideoReady();
                    ((ADView) activity).initWebLayout();
                }
                break;

            case 4:
                // Reports the event with the saved preference value parsed as an int, which throws
                // NumberFormatException if the value is not numeric. It then sends
                // adViewCompletely, saves state 1, shows the image panel without the flag and
                // tells the overlay. completed blocks repeats of all of this.
                if (!completed) {
                    videoState = 6;
                    Logger.log("STATE_ENDED", 1);
                    AdManager.getInstance(activity).getReportManager().reportEvent(adId, 4, 1, Integer.parseInt(AdPreferences.getSavedValue(activity)));
                    AdEventListener.getInstance(activity).sendResult(ADResultListener.ADResult.adViewCompletely, adData.getIdentifier());
                    AdPreferences.saveState(activity, 1);
                    ((ADView) activity).initFullImagePanel(false);
                    playbackOverlay.onVideoCompleted();
                    completed = true;
                }
                break;
        }
    }


    @Override
    public void a(e_2 error) {
        // The exception taken from the e_2 callback goes through the same teardown as any other
        // error.
        handleError(error.a());
    }

    /**
     * The remaining listener callbacks are left empty.
     */
    @Override
    public void a(int elapsedMs, long bytes, long bitrate) {

    }

    @Override
    public void d() {

    }

    @Override
    public void a(o trackGroups, g trackSelections) {

    }

    @Override
    public void a(x timeline, Object manifest) {

    }

    @Override
    public void a(q error) {

    }

    /**
     * Returns the code described at the videoState field.
     */
    public int getVideoState() {
        return videoState;
    }
}
