/*
 * Plays one status video inside a full-size layer, with a progress bar and, for wide videos, a
 * dimmed cover image behind. The constructor stacks the children in drawing order: cover image,
 * translucent black layer, VideoView, then the inflated progress bar. setVideo picks a portrait or
 * landscape layout from the video's dimensions, installs the prepared and completion listeners and
 * assigns the source without starting it. resume starts playback plus a 100 ms poller on the
 * shared main handler that copies the playback position into the bar, pause stops both, and
 * destory also stops playback and empties the layout.
 */
package me.garlenex.ui.modules.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.models.Status;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

public class VideoLayout extends BaseLayout {

    private final VideoView videoView;
    private ProgressBar progressBar;
    private Status.StatusVideo mMoment;
    /**
     * Reposts itself every 100 ms until pause removes it; the position it writes is in
     * milliseconds, matching the bar maximum set to the duration in onPrepared.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(videoView.getCurrentPosition());
            ApplicationLoader.mainHandler.postDelayed(runnable, 100);
        }
    };
    private ImageView videoBackView;
    private LinearLayout backgroundLayout;

    public VideoLayout(Context context) {
        super(context);

        // Cover image shown only in the landscape branch of setVideo; CENTER_CROP fills the whole
        // view without distortion.
        videoBackView = new ImageView(context);
        videoBackView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoBackView.setVisibility(GONE);
        addView(videoBackView, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backgroundLayout = new LinearLayout(context);
        // ARGB with alpha 0xB2 (178 of 255, about 70 percent opaque) black, which dims the cover
        // image under the video.
        backgroundLayout.setBackgroundColor(0xB2000000);
        backgroundLayout.setVisibility(GONE);
        addView(backgroundLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        videoView = new VideoView(context.getApplicationContext());
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.logErrorMessage("VideoLayout", "setOnErrorListener" + what + "ex" + extra);
                // Returning true tells VideoView the error is handled, so its own error dialog is
                // not shown.
                return true;
            }
        });
        // All four parent-edge rules pin the video to every side of the layout.
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        addView(videoView, layoutParams);

        // Inflated without a parent, so the sizing comes only from the params given to addView
        // below.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.video_progress_bar, null);
        progressBar = (ProgressBar) linearLayout.findViewById(R.id.my_progress);
        // Hidden until onPrepared knows the duration.
        progressBar.setVisibility(GONE);
        addView(linearLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    //设置视频
    public void setVideo(final Status.StatusVideo video) {
        this.mMoment = video;
        // Both stay 0 when a local thumbnail cannot be read, which makes height > width false and
        // selects the landscape branch.
        int width = 0;
        int height = 0;
        Bitmap bitmap = null;
        // Remote videos take their size from the model; local files get it from an extracted
        // frame, which is also reused as the cover image.
        if (mMoment.getUrl().startsWith("http:") || mMoment.getUrl().startsWith("https:")) {
            width = mMoment.getWidth();
            height = mMoment.getHeight();
        } else {
            bitmap = ImageUtils.getVideoThumb(mMoment.getUrl());
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        }

        RelativeLayout.LayoutParams layoutParams = null;

        // For example 720x1280 fills the view top to bottom with no cover, while 1280x720, or
        // equal sides, is centered at wrap-content height over the dimmed cover.
        if (height > width) {
            layoutParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            videoBackView.setVisibility(GONE);
            backgroundLayout.setVisibility(GONE);
        } else {
            layoutParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT);
            videoBackView.setVisibility(VISIBLE);
            backgroundLayout.setVisibility(VISIBLE);
            // A remote cover comes from getPic through Glide; a local one uses the extracted
            // frame, and if that is null the cover keeps whatever image it had.
            if (mMoment.getUrl().startsWith("http:") || mMoment.getUrl().startsWith("https:")) {
                ApplicationLoader.glideManager.load(mMoment.getPic()).into(videoBackView);
            } else {
                if (bitmap != null) {
                    videoBackView.setImageBitmap(bitmap);
                }
            }
        }

        // Both branches span the full width.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        videoView.setLayoutParams(layoutParams);

        try {
            // Listeners are replaced on every setVideo call and capture this video.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A v_mute value of 1 silences both channels.
                    if (video.getV_mute() == 1) {
                        mp.setVolume(0, 0);
                    }
                    if (progressBar != null) {
                        progressBar.setMax(mp.getDuration());
                        progressBar.setVisibility(VISIBLE);
                    }
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resets the bar, reassigns the same source by the same rule used below, and
                    // starts again, so playback loops.
                    progressBar.setProgress(0);
                    if (!TextUtils.isEmpty(mMoment.getUrl())) {
                        if (mMoment.getUrl().startsWith("http:")) {
                            videoView.setVideoURI(Uri.parse(mMoment.getUrl()));
                        } else {
                            videoView.setVideoPath(mMoment.getUrl());
                        }
                    }
                    videoView.start();
                }
            });

            // Only a URL starting with "http:" goes through setVideoURI; every other non-empty
            // value is passed to setVideoPath. Playback itself starts in resume.
            if (!TextUtils.isEmpty(mMoment.getUrl())) {
                if (mMoment.getUrl().startsWith("http:")) {
                    videoView.setVideoURI(Uri.parse(mMoment.getUrl()));
                } else {
                    videoView.setVideoPath(mMoment.getUrl());
                }
            }
        } catch (Exception e) {

        }

    }

    public void resume() {
        // Removing first keeps repeated resume calls from stacking several pollers.
        ApplicationLoader.mainHandler.removeCallbacks(runnable);
        ApplicationLoader.mainHandler.postDelayed(runnable, 100);
        videoView.start();
    }

    public void pause() {
        videoView.pause();
        ApplicationLoader.mainHandler.removeCallbacks(runnable);
    }

    public void destory() {
        // pause runs first so the poller is gone before playback is stopped.
        pause();
        videoView.stopPlayback();
        removeAllViews();
    }

}
