/*
 * Plays a status's audio clip behind a tappable circular button, over a background image, with a
 * progress bar. One MediaPlayer is built in the constructor but receives its source and is
 * prepared asynchronously only on the first tap; isInit, isPlay and isResume record whether a
 * source was set, whether playback is wanted, and whether play was ever requested. The touch
 * listener turns a press and release without a large drag into a call to voiceOperation, which
 * toggles playback. A 100 ms poller on the shared main handler mirrors the position into the bar
 * while playing. setVoice must run before the first tap because it supplies the URL, and destory
 * releases the player.
 */
package me.garlenex.ui.modules.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.models.Status;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.VoiceBtn;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

/**
 * 动态声音
 */
public class VoiceLayout extends BaseLayout {

    private VoiceBtn voiceView;
    private MediaPlayer player;
    private ProgressBar progressBar;
    /**
     * True once a source is set and preparation requested; cleared on any error so the next tap
     * sets the source again.
     */
    private boolean isInit = false;
    private int maxProgress;
    private Status.StatusVoice mVoice;
    private Context mContext;
    /**
     * onPrepared starts playback only while this is true, so a pause during preparation prevents
     * the start.
     */
    private boolean isPlay = false;
    private boolean isClick = true;
    private ImageView backgroundView;
    /**
     * Set on the first tap; pause calls player.pause only after that, leaving an untouched player
     * alone.
     */
    private boolean isResume = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(player.getCurrentPosition());
            ApplicationLoader.mainHandler.postDelayed(runnable, 100);
        }
    };

    public VoiceLayout(Context context) {
        super(context);
        mContext = context;

        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundView, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 声音区域
        voiceView = new VoiceBtn(context, 0xFFFCB81B);
        // Returns true for every event, so the button consumes the whole gesture.
        voiceView.setOnTouchListener(new OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(voiceView);
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(voiceView);
                    if (isClick) {
                        voiceOperation();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Leaving the press point by more than the button's own width or height
                    // cancels the click, and moving back restores it; with a 150-pixel button, a
                    // 160-pixel drag makes release do nothing.
                    if (Math.abs(downX - event.getX()) > voiceView.getWidth() || Math.abs(downY - event.getY()) > voiceView.getHeight()) {
                        isClick = false;
                    } else {
                        isClick = true;
                    }
                }

                return true;
            }
        });
        addView(voiceView, LayoutHelper.createRelative(150, 150, RelativeLayout.CENTER_IN_PARENT));

        //声音播放器
        player = new MediaPlayer();
        // reset returns the player to idle and isInit is cleared so the next tap starts over;
        // returning false lets MediaPlayer also call the completion listener, which clears isPlay
        // and stops the animation.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isInit = false;
                mp.reset();
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // isInit stays true, so the next tap seeks to 0 and starts without preparing
                // again.
                isPlay = false;
                voiceView.cancel();
                ApplicationLoader.mainHandler.removeCallbacks(runnable);
                progressBar.setProgress(0);
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Removed before posting to avoid duplicate pollers.
                ApplicationLoader.mainHandler.removeCallbacks(runnable);
                ApplicationLoader.mainHandler.postDelayed(runnable, 100);
                if (progressBar != null) {
                    progressBar.setMax(mp.getDuration());
                    progressBar.setVisibility(VISIBLE);
                }
                maxProgress = mp.getDuration();
                if (isPlay) {
                    mp.start();
                }
            }
        });

        //进度条
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.video_progress_bar, null);
        progressBar = (ProgressBar) linearLayout.findViewById(R.id.my_progress);
        progressBar.setVisibility(GONE);
        addView(linearLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    //点击声音操作
    private void voiceOperation() {
        // First play sets the source and prepares, and onPrepared starts it; later plays seek to
        // 0, so playback restarts from the beginning instead of resuming. A tap while playing
        // pauses.
        isResume = true;
        try {
            if (!isPlay) {
                isPlay = true;
                if (!isInit) {
                    isInit = true;
                    player.setDataSource(mVoice.getUrl());
                    player.prepareAsync();
                } else {
                    ApplicationLoader.mainHandler.removeCallbacks(runnable);
                    ApplicationLoader.mainHandler.postDelayed(runnable, 100);
                    player.seekTo(0);
                    player.start();
                }
                voiceView.startAnim();
            } else {
                pause();
                voiceView.cancel();
            }
        } catch (Exception ex) {
            // On failure the flags are cleared and the player reset so the next tap retries from
            // scratch; startAnim is skipped because it follows the failing call.
            Logger.logErrorMessage("VoiceLayout", "player error");
            isInit = false;
            isPlay = false;
            if (player != null) {
                player.reset();
            }
        }
    }

    //设置声音
    public void setVoice(Status.StatusVoice voice) {
        this.mVoice = voice;
        // 圆圈颜色
        if (voice.getColor() != 0) {
            // A color of 0 keeps the circle color set in the constructor.
            voiceView.setCircleCorlor(voice.getColor());
        }

        // 背景图片
        if (!TextUtils.isEmpty(voice.getBgpic())) {
            ApplicationLoader.glideManager.load(voice.getBgpic()).asBitmap().into(backgroundView);
        } else {
            // RGB_565 stores 2 bytes per pixel with no alpha.
            backgroundView.setImageBitmap(ImageUtils.readBitMap(mContext, R.mipmap.ic_voice_1, Bitmap.Config.RGB_565));
        }
    }

    /**
     * Schedules a tap 500 ms later; since voiceOperation toggles, it pauses instead if playback is
     * already on by then.
     */
    public void resume(boolean resume) {
        if (resume) {
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    voiceOperation();
                }
            }, 500);
        }

    }

    public void pause() {
        if (player != null && isResume) {
            player.pause();
        }
        if (voiceView != null) {
            voiceView.cancel();
        }

        ApplicationLoader.mainHandler.removeCallbacks(runnable);
        // Clearing isPlay also stops a still-preparing player from starting in onPrepared.
        isPlay = false;

    }

    public void destory() {
        pause();
        if (player != null) {
            try {
                // stop can throw IllegalStateException in states that do not allow it, such as
                // idle after an error reset; it is logged and release still follows.
                player.stop();
            } catch (IllegalStateException ex) {
                Logger.logErrorMessage("VoiceLayout", "player stop error");
            }
            player.reset();
            player.release();
            player = null;
        }
        removeAllViews();
    }
}
