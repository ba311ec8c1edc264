/*
 * A header view for a video topic detail screen. It shows a black video area sized to the video's
 * aspect ratio, then the title, an author row with avatar and share button, a divider line and a
 * reply count. setData fills in the text and, when the first content item has a video path, shows
 * its cover image and calls start 100 ms later. start either replays a temp file already stored
 * for that URL, or downloads into a new temp file while playback reads it through a local HTTP
 * server. Two runnables on the main handler share the player state: one moves the progress bar and
 * one shows a loading indicator when playback stalls. The host must call pause, resume and
 * destory; destory stops playback, cancels the download and removes both runnables.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.manager.DownloadManager;
import me.garlenex.models.TopicDetail;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ViewUtils;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.MomentLoading;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.server.LocalHttpServer;
import me.garlenex.utils.Md5Utils;
import me.garlenex.utils.TimeUtils;

public class VideoDetailsHeadCell extends LinearLayout {
    private VideoView videoView;
    private TextView tvTitleView, tvCreateName, tvCreateTime, tvCommentCount;
    private AvatarView tvAvatar;
    private RoundButton shareButton;
    /**
     * Public, and also set through setListener; on an avatar tap it receives the creator's uid,
     * but only once data has been set.
     */
    public OnUserClickListener listener;
    private TopicDetail data;
    private DownloadManager mDownloadManager;
    private LocalHttpServer mHttpServer;
    private ProgressBar progressBar;
    /**
     * Duration in milliseconds taken in onPrepared; on completion the bar is set to this value so
     * it ends full.
     */
    private int maxProgress;
    private ImageView imageView, playView;
    private LinearLayout errorLayout;
    private MomentLoading loading;
    /**
     * Position sampled by checkCache on its previous run; an equal sample means playback did not
     * move for 1500 ms.
     */
    private int old_duration;
    /**
     * Gates the tap-to-toggle handler. It becomes true when an info event arrives while playing or
     * when pause runs, and false while checkCache sees a stall, so taps are ignored while loading
     * shows.
     */
    private boolean isBeginPlay = false;
    /**
     * The state the tap handler asks for. It is flipped on each tap and cleared by pause, by
     * player errors and by exceptions in start.
     */
    private boolean isPlay = false;
    /**
     * Parallel lists: the URL at index i was downloaded into the file at index i. Entries are
     * added together and removed together at the same index, so the two lists stay the same
     * length.
     */
    private List<String> currUrls = new ArrayList<>();
    private List<File> currFiles = new ArrayList<>();
    /**
     * Moves the progress bar to the playback position and posts itself again every 100 ms. It only
     * stops when its callbacks are removed, which happens in onPrepared before it is re-armed, on
     * completion and in destory.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(videoView.getCurrentPosition());
            ApplicationLoader.mainHandler.postDelayed(runnable, 100L);
        }
    };

    /**
     * width and height are the video's pixel size, and width must be nonzero. The product and the
     * division are int arithmetic, so the result is truncated before it becomes a float. For
     * example, a 1080 px wide screen and a 640x360 video give 1080*360/640 = 607. That height is
     * capped at the screen height minus the navigation bar.
     */
    public VideoDetailsHeadCell(Context context, final int width, final int height) {
        super(context);
        setLayoutParams(LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        int max = AndroidUtilities.getRealScreenSize().y - AndroidUtilities.getNavigationBarHeight();
        float hh = (AndroidUtilities.getRealScreenSize().x * height) / width;
        if (hh > max) hh = max;
        RelativeLayout top = new RelativeLayout(context);
        top.setId(R.id.video_top);
        top.setBackgroundColor(Color.BLACK);
        // Taps do nothing until playback has begun. The icon animation runs first and the player
        // acts in its callback. For play, that is after the 500 ms fade-out. For pause, the
        // callback fires at animation start, so the pause is immediate.
        top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null)
                    if (isBeginPlay) {
                        isPlay = !isPlay;
                        videoAnim(isPlay, new AnimEndListener() {
                            @Override
                            public void onAnimEnd() {
                                if (isPlay) {
                                    videoView.start();
                                    if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                                        imageView.setVisibility(View.GONE);
                                    }
                                } else {
                                    videoView.pause();
                                }
                            }
                        });
                    }
            }
        });
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) hh);
        layoutParams1.setMargins(0, 0, 0, AndroidUtilities.dp(5));
        addView(top, layoutParams1);
        videoView = new VideoView(context.getApplicationContext());
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The value -1 is RelativeLayout.TRUE, so the video is pinned to all four edges of the
        // black area.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        top.addView(videoView, params);
        // A cover image stacked above the video. It stays visible until playback starts and is
        // shown again by pause.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        top.addView(imageView, LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loading = new MomentLoading(context);
        top.addView(loading, LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        // The progress bar stays hidden until onPrepared gives it the video duration as its max.
        LinearLayout pr = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.video_progress_bar, null);
        this.progressBar = (ProgressBar) pr.findViewById(R.id.my_progress);
        progressBar.setVisibility(View.GONE);
        top.addView(pr, LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, 2, RelativeLayout.ALIGN_PARENT_BOTTOM));
        playView = new ImageView(context);
        playView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playView.setImageResource(R.mipmap.ic_video_play);
        // INVISIBLE rather than GONE. pause checks for INVISIBLE to decide whether to animate the
        // icon back in, and videoAnim sets this state again after the play animation.
        playView.setVisibility(View.INVISIBLE);
        top.addView(playView, LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        // Shown only when setData finds an empty video path.
        errorLayout.setVisibility(GONE);
        errorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        top.addView(errorLayout, LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        ImageView errorView = new ImageView(context);
        errorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        errorView.setImageResource(R.mipmap.ic_video_error);
        errorLayout.addView(errorView, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(0xFFB8B3B4);
        textView.setTypeface(UiStyles.typeface);
        textView.setText(LocaleController.getString(R.string.video_deleted));
        errorLayout.addView(textView, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0,10,0,0));
        tvTitleView = new TextView(context);
        tvTitleView.setTextSize(18);
        tvTitleView.setTextColor(0xFF242427);
        tvTitleView.setTypeface(UiStyles.typeface);
        tvTitleView.setVisibility(View.GONE);
        if (LocaleController.isRTL)
            tvTitleView.setGravity(Gravity.RIGHT);
        addView(tvTitleView, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15, 15, 15, 0));
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(bottomLayout, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15, 10, 15, 0));
        tvAvatar = new AvatarView(context);
        tvAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (data != null)
                        listener.onClick(data.getCreateuinfo().getUid());
                }
            }
        });
        bottomLayout.addView(tvAvatar, LayoutHelper.createLinear(46, 46));
        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 with zero width lets the name column fill the space between the avatar and the
        // share button.
        bottomLayout.addView(nameLayout, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1, Gravity.CENTER_HORIZONTAL, 10, 0, 10, 0));
        this.shareButton = new RoundButton(context, 0, -1, 0xFFFF2C6A);
        this.shareButton.setText(LocaleController.getString(R.string.share));
        this.shareButton.setTextColor(0xFFFF2C6A);
        bottomLayout.addView(this.shareButton, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, 36));
        tvCreateName = new TextView(context);
        tvCreateName.setTextSize(14);
        tvCreateName.setTextColor(0xFF242427);
        tvCreateName.setTypeface(UiStyles.typeface);
        nameLayout.addView(tvCreateName, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tvCreateTime = new TextView(context);
        tvCreateTime.setTextSize(12);
        tvCreateTime.setTextColor(0xFFB8B3B4);
        tvCreateTime.setTypeface(UiStyles.typeface);
        nameLayout.addView(tvCreateTime, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 6, 0, 0));
        View line = new View(context);
        line.setBackgroundColor(0xFFE0DDDD);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params1.setMargins(0, AndroidUtilities.dp(10), 0, 0);
        addView(line, params1);
        tvCommentCount = new TextView(context);
        tvCommentCount.setTextSize(16);
        tvCommentCount.setTextColor(0xFFA9AAB3);
        tvCommentCount.setTypeface(UiStyles.typeface);
        addView(tvCommentCount, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15, 30, 15, 20));

        // mDownloadManager is always null at this point in the constructor. The subclass only
        // reacts to finished downloads: it sets currentDownloaded when the finished url equals
        // current_key. onProgressUpdate is left empty.
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager() {

                @Override
                public void onProgressUpdate(String url, int progress) {

                }

                @Override
                public void onFinished(String url, String filepath) {
                    if (url.equals(current_key)) {
                        currentDownloaded = true;
                    }
                }

            };
        }
    }


    public void setListener(OnUserClickListener l) {
        this.listener = l;
    }


    /**
     * A count of zero clears the text instead of showing "0".
     */
    public void setReplyCount(int count) {
        if (count == 0)
            tvCommentCount.setText("");
        else
            tvCommentCount.setText(LocaleController.getString(R.string.reply) + " " + count);
    }

    /**
     * Precondition: data and its baseinfo must be non-null, and the content list must have at
     * least one item, or get(0) throws. Only the first content item is used for the cover and the
     * video. An empty title hides the title view.
     */
    public void setData(TopicDetail data) {
        this.data = data;
        if (!TextUtils.isEmpty(this.data.getBaseinfo().getTitle())) {
            tvTitleView.setVisibility(View.VISIBLE);
            tvTitleView.setText(this.data.getBaseinfo().getTitle());
        } else tvTitleView.setVisibility(View.GONE);

        tvAvatar.setImageResource(this.data.getCreateuinfo().getAvatar());
        tvCreateName.setText(this.data.getCreateuinfo().getNickname());
        tvCreateTime.setText(TimeUtils.timeTopic(data.getBaseinfo().getCreate_time()));
        if (!TextUtils.isEmpty(this.data.getBaseinfo().getContent().get(0).getVideopath())) {
            ApplicationLoader.glideManager.load(this.data.getBaseinfo().getContent().get(0).getImage())
                    .asBitmap().into(imageView);
            // Playback starts 100 ms after the cover load is requested, on the main handler.
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    start(data.getBaseinfo().getContent().get(0).getVideopath());
                }
            }, 100);
        }else{
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null url does nothing. A URL found in currUrls plays its stored file by path. A new URL
     * moves to a new MD5 key, starts a download and plays through the local server. Trace: the
     * first call with URL A has current_key null, so the keys differ. There is no file to delete
     * and indexOf(null) is -1, so A's temp file is stored at index 0. A later call with B deletes
     * A's file, removes index 0, and stores B at index 0.
     */
    private void start(String url) {
        if (url != null) {
            loading.show();
            String my_url = "";
            if (currUrls.contains(url)) {
                for (int i = 0; i < currUrls.size(); i++) {
                    if (currUrls.get(i).equals(url)) {
                        current_file = currFiles.get(i);
                        my_url = current_file.getAbsolutePath();
                        break;
                    }
                }
            } else {
                String new_key = Md5Utils.getMD5(url);
                // current_key may be null on the first call; new_key.equals(null) is false, so the
                // cleanup branch runs.
                if (!new_key.equals(this.current_key)) {
                    if (this.current_file != null && this.current_file.exists()) {
                        this.current_file.delete();
                    }
                    // Drops the old file's entry so a later call with that URL downloads it again
                    // instead of pointing at a deleted file.
                    int idx = currFiles.indexOf(this.current_file);
                    if (idx >= 0) {
                        currUrls.remove(idx);
                        currFiles.remove(idx);
                    }
                    this.currentDownloaded = false;
                }
                this.current_key = new_key;
                this.current_file = FileUtils.getOutputTmpVideo();
                currUrls.add(url);
                currFiles.add(current_file);

                // Download into a temp file and play it through a local HTTP server meanwhile
                try {
                    // The download is started before the server. The server reads through a
                    // callback that wraps this same download object, and makeUri gives the http
                    // address handed to the player.
                    this.download = new DownloadManager.Download(mDownloadManager, this.current_key, url, this.current_file.getAbsolutePath(), 0);
                    this.download.start();
                    this.mHttpServer = new LocalHttpServer(new DownloadManager.DownloadCallback(this.download));
                    this.mHttpServer.start();
                    my_url = this.mHttpServer.makeUri();
                } catch (IOException e) {

                    ApplicationLoader.ddEvent("video", "VFailure");
                    return;
                }
            }
            try {
                // Returning true marks the error as handled, so VideoView does not run its own
                // error handling. The loading indicator is hidden.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        loading.dismiss();
                        isPlay = false;
                        return true;
                    }
                });
                // The runnable's callbacks are removed before it is posted again, so only one copy
                // ticks even when the player prepares again after the completion reload.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        ApplicationLoader.mainHandler.removeCallbacks(runnable);
                        ApplicationLoader.mainHandler.postDelayed(runnable, 100L);
                        if (!(progressBar == null)) {
                            progressBar.setMax(mp.getDuration());
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        maxProgress = mp.getDuration();
                    }
                });
                // OnInfoListener needs API 17. Below that, this path never hides the cover or the
                // loading indicator, and never starts checkCache.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Any info event while playing counts as playback having begun: the
                            // overlays are cleared, taps are enabled and stall checking starts.
                            if (videoView.isPlaying()) {
                                if (loading.isRun()) {
                                    loading.dismiss();
                                }
                                if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                                    imageView.setVisibility(View.GONE);
                                }
                                if (playView != null && playView.getVisibility() == View.VISIBLE) {
                                    playView.setVisibility(View.INVISIBLE);
                                }
                                isBeginPlay = true;
                                ApplicationLoader.mainHandler.post(checkCache);
                            }
                            return false;
                        }
                    });
                }
                // Loops by reloading the local temp file by path, so replays read the downloaded
                // file instead of the server. Both runnables are removed, and the next onPrepared
                // re-arms the progress one.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        progressBar.setProgress(maxProgress);
                        ApplicationLoader.mainHandler.removeCallbacks(runnable);
                        ApplicationLoader.mainHandler.removeCallbacks(checkCache);
                        videoView.setVideoPath(current_file.getAbsolutePath());
                        videoView.start();
                    }
                });
                // An http prefix marks the local server address from the download branch. Anything
                // else is the file path from the cached branch. An empty my_url sets no source.
                if (!TextUtils.isEmpty(my_url)) {
                    if (my_url.startsWith("http:"))
                        videoView.setVideoURI(Uri.parse(my_url));
                    else videoView.setVideoPath(my_url);
                }
                // Called right away: VideoView records the request and begins playing once the
                // source is prepared.
                videoView.start();
            } catch (Exception ex) {
                isPlay = false;
            }
        }
    }

    public void setShareClickListener(OnClickListener listener) {
        this.shareButton.setOnClickListener(listener);
    }

    public void resume() {
        if (videoView != null)
            videoView.resume();
    }

    /**
     * Playback is stopped before the download and server are reset. The repeating runnables are
     * removed last so neither posts itself again.
     */
    public void destory() {
        if (videoView != null) videoView.stopPlayback();
        resetDownload();
        ApplicationLoader.mainHandler.removeCallbacks(runnable);
        ApplicationLoader.mainHandler.removeCallbacks(checkCache);
    }

    /**
     * Acts only when start reached the download branch and created the server and the download. If
     * the cached-file path was used, nothing is cancelled.
     */
    private void resetDownload() {
        if ((mHttpServer != null) && (mDownloadManager != null) && download != null) {
            download.cancel();
            mDownloadManager.stopDownload(download);
            mHttpServer.reset(new DownloadManager.DownloadCallback(download));
        }
    }

    /**
     * The play icon is animated in only while it is INVISIBLE, so a repeated pause does not replay
     * the animation. The cover returns when the data has a video path. isBeginPlay is set true and
     * isPlay false, so the next tap toggles to play.
     */
    public void pause() {
        if (playView != null && playView.getVisibility() == View.INVISIBLE) {
            videoAnim(false, null);
        }
        if (videoView != null) videoView.pause();
        if (imageView != null && data != null && !TextUtils.isEmpty(data.getBaseinfo().getContent().get(0).getVideopath())
                && imageView.getVisibility() != View.VISIBLE) {
            imageView.setVisibility(View.VISIBLE);
        }
        if(loading.isRun()){
            loading.dismiss();
        }
        isBeginPlay = true;
        isPlay = false;
    }

    /**
     * These fields are package-private and shared by start, the download callback and the
     * completion listener. currentDownloaded is a Boolean and stays null until start first assigns
     * it.
     */
    Boolean currentDownloaded;
    File current_file;
    String current_key;
    DownloadManager.Download download;

    // Shows the loading indicator while the playback position stalls
    Runnable checkCache = new Runnable() {
        @Override
        public void run() {
            int current_duration = videoView.getCurrentPosition();
            if (videoView.isPlaying()) {
                if (old_duration == current_duration) {
                    if (!loading.isRun()) {
                        loading.show();
                        isBeginPlay = false;
                    }
                } else if (loading.isRun()) {
                    loading.dismiss();
                    isBeginPlay = true;
                }
                old_duration = current_duration;
            }
            ApplicationLoader.mainHandler.postDelayed(this, 1500);
        }
    };

    /**
     * Both branches run four animations together for 500 ms. For play, the icon turns 0 to 30
     * degrees, fades out and grows from 0.8 to 1, then it is hidden and the listener runs. For
     * pause, rotation -30 and alpha 0 are preset so there is no flash. The icon then turns back to
     * 0, fades in and shrinks to 0.8, and the listener runs at animation start.
     */
    private void videoAnim(boolean isplay, final AnimEndListener listener) {
        ArrayList<Object> arrayList = new ArrayList<>();
        if (isplay) {
            arrayList.add(ObjectAnimatorCompat.ofFloat(playView, "rotation", 0f, 30f));
            arrayList.add(ObjectAnimatorCompat.ofFloat(playView, "alpha", 1f, 0f));
            arrayList.add(ObjectAnimatorCompat.ofFloat(playView, "scaleX", 0.8f, 1f));
            arrayList.add(ObjectAnimatorCompat.ofFloat(playView, "scaleY", 0.8f, 1f));

            final AnimatorSetCompat animatorSet = new AnimatorSetCompat();
            animatorSet.playTogether(arrayList);
            animatorSet.setDuration(500);
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Object animation) {
                    playView.setVisibility(INVISIBLE);
                    if (listener != null) listener.onAnimEnd();
                }
            });
            animatorSet.start();
        } else {
            ViewUtils.setRotation(playView, -30f);
            ViewUtils.setAlpha(playView, 0f);

            arrayList.add(ObjectAnimatorCompat.ofFloat(playView, "rotation", -30f, 0f));
            arrayList.add(ObjectAnimatorCompat.ofFloat(playView, "alpha", 0f, 1f));
            arrayList.add(ObjectAnimatorCompat.ofFloat(playView, "scaleX", 1f, 0.8f));
            arrayList.add(ObjectAnimatorCompat.ofFloat(playView, "scaleY", 1f, 0.8f));

            final AnimatorSetCompat animatorSet = new AnimatorSetCompat();
            animatorSet.playTogether(arrayList);
            animatorSet.setDuration(500);
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Object animation) {
                    playView.setVisibility(VISIBLE);
                    if (listener != null) listener.onAnimEnd();
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Implemented by the host; the int passed is the creator's uid.
     */
    public interface OnUserClickListener {
        void onClick(int index);
    }

    /**
     * videoAnim calls this when the play animation ends and when the pause animation starts, not
     * when it ends.
     */
    public interface AnimEndListener {
        void onAnimEnd();
    }
}
