/*
 * Full-screen player for a chat video that builds its own view tree and either plays a path or URL
 * directly or, for a received message, plays a cached copy or a file it first downloads through
 * the Hyphenate chat manager, with an optional share-secret header. createView builds the views
 * and then calls setupPlayer, which wires the VideoView listeners and picks the source.
 * downloadAndPlay and its callback set videoUri, isLocalFile and ready before calling
 * startPlayback. A runnable on the main thread polls the playback position every 100 ms to drive
 * the progress bar; it starts on prepare or replay and is removed on completion or destroy.
 * onFragmentCreate reads the arguments, so they must come from the Bundle built by an instance
 * factory.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.cell.DownVideoCell;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private VideoView videoView;

    private ImageView closeButton;

    private ImageView playButton;

    /**
     * Path or URL to play; for a received message it is replaced by localFilePath once a cached or
     * downloaded file exists.
     */
    private String videoUri;

    private DownVideoCell downloadCell;

    private ProgressBar progressBar;

    /**
     * Total length in milliseconds, stored on prepare and used to fill the progress bar on
     * completion.
     */
    private int duration;

    /**
     * Set to true only through the five-argument factory; it sends setupPlayer down the download
     * path.
     */
    private boolean isComeMessage = false;

    /**
     * Set once the source no longer needs downloading; onBackPressed checks it before removing a
     * file.
     */
    private boolean ready = false;

    /**
     * Sent as the share-secret header on download, and only when it is non-empty.
     */
    private String secret;

    /**
     * Where a received video is cached; when empty, buildVideoPath derives it from the remote URL.
     */
    private String localFilePath;

    /**
     * Reposts itself every 100 ms, so one chain runs until it is removed from mainHandler; each
     * post site removes it first so chains never stack. The bar's max is the duration, so the
     * position in milliseconds maps directly onto it.
     */
    private final Runnable progressRunnable = new Runnable() {

        @Override
        public void run () {
            Logger.e(Tag(), "current position: " + videoView.getCurrentPosition());
            progressBar.setProgress(videoView.getCurrentPosition());
            ApplicationLoader.mainHandler.postDelayed(this, 100);

        }
    };

    /**
     * Private, so callers go through instance and the Bundle keys match what onFragmentCreate
     * reads.
     */
    private VideoPlayActivity (Bundle args) {
        super(args);
    }

    /**
     * True when videoUri names a file on disk, so startPlayback wraps it with Uri.fromFile instead
     * of parsing it as a URI.
     */
    private boolean isLocalFile = false;

    @Override
    public String Tag () {
        return "VideoPlayActivity";
    }

    public static VideoPlayActivity instance (String uri, String picUrl, boolean isComeMessage, String secret, String localFilePath) {
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putString("pic", picUrl);
        args.putString("secret", secret);
        args.putString("localFilePath", localFilePath);
        args.putBoolean("isComeMessage", isComeMessage);
        return new VideoPlayActivity(args);
    }

    /**
     * No isComeMessage is stored, so it reads as false and playback goes straight to startPlayback
     * with no download.
     */
    public static VideoPlayActivity instance (String uri, String localFileUri) {
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putString("pic", localFileUri);
        return new VideoPlayActivity(args);
    }

    public void setChatMessage (ChatMessage msg) {
    }

    @Override
    public boolean onFragmentCreate () {
        videoUri = arguments.getString("uri");
        isComeMessage = arguments.getBoolean("isComeMessage");
        secret = arguments.getString("secret");
        localFilePath = arguments.getString("localFilePath");
        return super.onFragmentCreate();
    }

    /**
     * Views are added back to front, so the play button and progress bar sit over the video;
     * setupPlayer runs last because its listeners use downloadCell, closeButton and progressBar.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected View createView (Context context) {
        this.context = context;
        actionBar.setVisibility(View.GONE);
        RelativeLayout bgLayout = new RelativeLayout(context);
        bgLayout.setBackgroundColor(0xff202026);
        videoView = new VideoView(context.getApplicationContext());
        bgLayout.addView(videoView, LayoutHelper.createRelative(-1, -2, RelativeLayout.CENTER_IN_PARENT));

        closeButton = new ImageView(context);
        // Hidden until onPrepared, so the close button appears only once the video can play.
        closeButton.setVisibility(View.GONE);
        closeButton.setImageResource(R.mipmap.ic_camera_close);
        closeButton.setOnClickListener(this);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(36, 36);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (LocaleController.isRTL) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        LayoutHelper.setMargins(params, AndroidUtilities.dp(5), AndroidUtilities.dp(5), 0, 0);
        bgLayout.addView(closeButton, params);

        downloadCell = new DownVideoCell(context);
        bgLayout.addView(downloadCell, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));

        playButton = new ImageView(context);
        playButton.setImageResource(R.mipmap.ic_moment_play);
        playButton.setOnClickListener(this);
        playButton.setVisibility(View.GONE);
        bgLayout.addView(playButton, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));

        LinearLayout progressLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.progress_bar, null);
        progressBar = (ProgressBar) progressLayout.findViewById(R.id.my_progress);
        progressBar.setVisibility(View.GONE);
        bgLayout.addView(progressLayout, LayoutHelper.createRelative(-1, -2, RelativeLayout.ALIGN_PARENT_BOTTOM));
        setupPlayer();
        return bgLayout;
    }

    private void setupPlayer () {
        // Shown while preparing or downloading; onPrepared dismisses it.
        downloadCell.show();
        try {
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError (MediaPlayer mp, int what, int extra) {
                    Logger.d(Tag(), "play error :" + what + " ,extra:" + extra);
                    getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                        @Override
                        public void onClose () {
                            finishFragment();

                        }
                    }).show(LocaleController.getString(R.string.play_video_error));

                    // Returning true marks the error as handled, so the completion listener does
                    // not fire as well, and the only response is the dialog that closes the
                    // screen.
                    return true;
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared (MediaPlayer mp) {
                    downloadCell.dismiss();
                    closeButton.setVisibility(View.VISIBLE);

                    // Removing before posting keeps a second prepare from starting a second
                    // polling chain.
                    ApplicationLoader.mainHandler.removeCallbacks(progressRunnable);
                    ApplicationLoader.mainHandler.postDelayed(progressRunnable, 100);
                    if (progressBar != null) {
                        progressBar.setMax(mp.getDuration());
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    duration = mp.getDuration();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion (MediaPlayer mp) {
                    Logger.e(Tag(), "播放完成");
                    // Fills the bar to the full duration, because the last 100 ms poll can stop
                    // short of the end.
                    progressBar.setProgress(duration);
                    ApplicationLoader.mainHandler.removeCallbacks(progressRunnable);
                    playButton.setVisibility(View.VISIBLE);
                }
            });
            if (isComeMessage) {
                Map<String, String> headers = new HashMap<String, String>();
                // With an empty secret the download goes out with an empty header map.
                if (!TextUtils.isEmpty(secret)) {
                    headers.put("share-secret", secret);
                }
                downloadAndPlay(videoUri, headers);
            } else {
                try {
                    if (!TextUtils.isEmpty(videoUri)) {
                        // For example, an existing "/sdcard/v.mp4" sets isLocalFile and plays
                        // through a file URI, while an http URL is no file on disk, so it is
                        // parsed as a URI and streamed.
                        File file = new File(videoUri);
                        if (file.exists()) {
                            isLocalFile = true;
                        }
                    }
                } catch (Exception e) {
                }
                // A video that is not from a received message needs no download, so ready is set
                // at once and onBackPressed leaves files alone.
                ready = true;
                startPlayback();
            }
        } catch (Exception e) {
            Logger.e(Tag(), e);
        }
    }

    private void startPlayback () {
        try {
            if (!TextUtils.isEmpty(videoUri)) {
                if (isLocalFile) {
                    videoView.setVideoURI(Uri.fromFile(new File(videoUri)));
                } else {
                    videoView.setVideoURI(Uri.parse(videoUri));
                }
                // start may run before preparation has finished; VideoView begins playback once it
                // is prepared. Exceptions are swallowed here, so failures show up only through the
                // error listener.
                videoView.start();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick (View v) {
        if (v == closeButton) {
            if (videoView != null) {
                videoView.stopPlayback();
                finishFragment();
            }
        } else if (v == playButton) {
            // After completion, start replays the video; polling must restart because onCompletion
            // removed the runnable.
            videoView.start();
            ApplicationLoader.mainHandler.removeCallbacks(progressRunnable);
            ApplicationLoader.mainHandler.postDelayed(progressRunnable, 100);
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume () {
        super.onResume();
        requestFullscreen(true);
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onPause () {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onFragmentDestroy () {
        super.onFragmentDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Needed because the runnable reposts itself forever and touches videoView.
        ApplicationLoader.mainHandler.removeCallbacks(progressRunnable);
    }

    // Plays the cached copy if it exists, otherwise downloads the video first.
    private void downloadAndPlay (String uri, Map<String, String> headers) {
        // Reset so a flag left by setupPlayer does not carry over; each branch below sets it
        // again.
        isLocalFile = false;

        if (TextUtils.isEmpty(localFilePath)) {
            localFilePath = buildVideoPath(uri);
        }
        File localFile = new File(localFilePath);

        // A copy left by an earlier download plays without using the network.
        if (localFile.exists()) {
            videoUri = localFilePath;
            isLocalFile = true;
            startPlayback();
        } else if (!TextUtils.isEmpty(uri) || localFile.exists()) {
            EMCallBack callback = new EMCallBack() {

                @Override
                public void onSuccess () {
                    // Download callbacks may arrive off the main thread, so state changes and
                    // playback are posted to the UI thread.
                    AndroidUtilities.runOnUIThread(new Runnable() {

                        @Override
                        public void run () {
                            ready = true;
                            videoUri = localFilePath;
                            isLocalFile = true;
                            startPlayback();
                            Logger.d(Tag(), "play remote");
                        }
                    });
                }

                @Override
                public void onProgress (final int progress, String status) {
                    AndroidUtilities.runOnUIThread(new Runnable() {

                        @Override
                        public void run () {
                            Logger.d(Tag(), "progress :" + progress);
                            downloadCell.progress(progress);
                        }
                    });
                }

                @Override
                public void onError (int error, String msg) {
                    Logger.d(Tag(), "errorCode:" + error + " ,msg:" + msg);

                    // Deleting the partial file stops the next open from taking it for a complete
                    // cached copy in the localFile.exists branch.
                    File file = new File(localFilePath);
                    if (file.exists()) {
                        file.delete();
                        ready = true;
                    }

                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run () {
                            Toast.makeText(context, LocaleController.getString(R.string.text_network_err),
                                    Toast.LENGTH_SHORT).show();
                            finishFragment();
                        }
                    });

                }
            };
            Logger.d(Tag(), "start down");
            // Writes the file to localFilePath; onSuccess then plays that file.
            EMClient.getInstance().chatManager().downloadFile(uri, localFilePath, headers, callback);
        } else {
            // Reached when there is no cached file and the remote URL is empty.
            getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                @Override
                public void onClose () {
                    finishFragment();

                }
            }).show(LocaleController.getString(R.string.File_does_not_exist));
        }
    }

    // Local cache path: the last segment of the remote url plus ".mp4" in the video folder.
    private String buildVideoPath (String remoteUrl) {
        return remoteUrl.contains("/") ? (PathUtil.getInstance().getVideoPath().getAbsolutePath() + "/" + (remoteUrl
                .substring(remoteUrl.lastIndexOf("/") + 1)) + ".mp4") : (PathUtil.getInstance().getVideoPath()
                .getAbsolutePath()
                + "/" + remoteUrl + ".mp4");
    }

    @Override
    public boolean onBackPressed () {
        // While a received video is not yet ready, a file at videoUri is deleted if it exists and
        // is not flagged as local.
        if (isComeMessage && !ready) {
            if (!isLocalFile) {
                File file = new File(videoUri);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        return super.onBackPressed();
    }

}
