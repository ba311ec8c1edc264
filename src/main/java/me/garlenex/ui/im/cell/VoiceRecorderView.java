/*
 * A press-and-hold voice recording panel. Pressing the microphone image starts a one-second
 * elapsed timer, shrinks the image with ripples, and records through VoiceRecorder while holding a
 * screen-dim wake lock. Sliding above the image swaps the timer for a release-to-cancel hint.
 * Lifting the finger then either discards the audio (finger above the image) or stops it and
 * passes the file path and length to the listener. The timer runnable, the wake lock and the
 * recorder are shared state, so each start path has a matching stop path.
 */
package me.garlenex.ui.im.cell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.Ripple.RippleBackground;
import me.garlenex.ui.im.chatrow.ChatVoicePlayer;
import me.garlenex.ui.im.util.NetworkUtils;
import me.garlenex.ui.im.util.VoiceRecorder;
import me.garlenex.utils.AndroidUtilities;

public class VoiceRecorderView extends LinearLayout {
    private final ImageView voiceImg;
    private final RippleBackground rippleBackground;
    private final TextView recordingHint;
    private final TextView time;
    private final Context context;
    private final VoiceRecorder voiceRecorder;
    private final PowerManager.WakeLock wakeLock;
    /**
     * Seconds since the last ACTION_DOWN; the timer runnable increments it, and startTime and
     * stopTime both reset it to zero.
     */
    private int voiceTime = 0;
    /**
     * The repeating timer callback; stopTime removes it by this reference, so each startTime must
     * be followed by stopTime before the next one.
     */
    private Runnable run;
    /**
     * Pulse animation built by startBack, kept so that a later call with rest true can cancel it.
     */
    private AnimatorSet set = null;

    public VoiceRecorderView(Context context) {
        super(context);
        this.context = context;

        setOrientation(VERTICAL);
        // The panel has a fixed height of 230dp whatever its content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(230)));
        FrameLayout frameLayout = new FrameLayout(context);
        addView(frameLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        rippleBackground = new RippleBackground(context);
        rippleBackground.setRippleColor(0xffC01CCC);
        rippleBackground.setRippleRadius(AndroidUtilities.dp(30));
        rippleBackground.setRippleAmount(2);
        rippleBackground.setRippleDurationTime(1500);
        rippleBackground.setRippleScale(6);
        rippleBackground.setRippleStrokeWidth(AndroidUtilities.dp(3));
        rippleBackground.setRippleType(0);
        rippleBackground.setJust(false);
        rippleBackground.ready();
        // The ripple area is a 200dp square centred in the frame, and the microphone image is
        // placed at its centre.
        frameLayout.addView(rippleBackground, LayoutHelper.createFrame(AndroidUtilities.dp(200), AndroidUtilities.dp(200), Gravity.CENTER));

        //录音图片
        voiceImg = new ImageView(context);
        voiceImg.setImageResource(R.mipmap.ic_voice_record);
        rippleBackground.addView(voiceImg, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        //影藏
        recordingHint = new TextView(context);
        recordingHint.setTextColor(0xffffffff);
        recordingHint.setTextSize(14);
        recordingHint.setVisibility(GONE);
        // The hint and the timer share the top-centre spot; the two show methods keep only one of
        // them visible at a time.
        frameLayout.addView(recordingHint, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 10, 0, 20));

        time = new TextView(context);
        time.setTextSize(20);
        time.setTextColor(Color.argb(255, 192, 28, 204));
        time.setTypeface(UiStyles.regularTypeface);

        // The timer starts with no text, so nothing readable appears until the first tick one
        // second after the press.
        frameLayout.addView(time, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20, 0, 15));

        // Messages sent to this handler by VoiceRecorder are ignored; the no-argument Handler
        // binds to the current thread's looper, so the view must be built on a looper thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        voiceRecorder = new VoiceRecorder(handler);
        // Acquired in startRecording and released on discard, on stop, or when starting the
        // recording fails.
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "garlenex");
    }

    /**
     * Stops only the ripples; the timer, the recorder and the wake lock are left as they are.
     */
    public void onPause() {
        if (rippleBackground != null) {
            rippleBackground.stopRippleAnimation();
        }
    }

    private void startTime() {
        voiceTime = 0;
        run = new Runnable() {
            @Override
            public void run() {
                voiceTime++;
                setTime();
                // Reposting itself makes the runnable tick once a second until stopTime removes
                // it.
                ApplicationLoader.mainHandler.postDelayed(this, 1000);
            }
        };
        // The first tick comes after 1000ms, so the display reads 00:01 one second after the
        // press.
        ApplicationLoader.mainHandler.postDelayed(run, 1000);
    }

    private void stopTime() {
        voiceTime = 0;
        // The text is cleared as well as hidden, so the next recording does not briefly show the
        // old time.
        time.setText("");
        time.setVisibility(GONE);
        ApplicationLoader.mainHandler.removeCallbacks(run);
    }

    private void setTime() {
        // Example: 125 seconds gives minute 2 and second 5, shown as "02:05"; minutes are not
        // capped, so 3600 shows "60:00".
        int minute = voiceTime / 60;
        int second = voiceTime % 60;
        // Locale.ENGLISH keeps ASCII digits whatever the device locale is.
        time.setText(String.format(Locale.ENGLISH, "%02d:%02d", minute, second));
    }


    /**
     * With rest false, builds and starts an endlessly repeating scale pulse on the view. With rest
     * true, cancels the stored pulse, and the cancel runs the end listener.
     */
    private void startBack(final View view, boolean rest) {
        if (!rest) {
            ObjectAnimator objectAnimatorScaleGrowY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f);
            ObjectAnimator objectAnimatorScaleGrowX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f);

            ObjectAnimator objectAnimatorScaleIncomeY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1.2f);
            ObjectAnimator objectAnimatorScaleIncomeX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1.2f);
            objectAnimatorScaleGrowY.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimatorScaleGrowX.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimatorScaleIncomeY.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimatorScaleIncomeX.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimatorScaleGrowY.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimatorScaleGrowX.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimatorScaleIncomeY.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimatorScaleIncomeX.setRepeatCount(ValueAnimator.INFINITE);

            set = new AnimatorSet();
            set.play(objectAnimatorScaleGrowY).with(objectAnimatorScaleGrowX);
            set.play(objectAnimatorScaleIncomeY).with(objectAnimatorScaleIncomeX).after(objectAnimatorScaleGrowX);
            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // A view hidden by an earlier cancel is shown again when a new pulse starts.
                    if (view.getVisibility() == INVISIBLE) {
                        view.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the set ends, for example after a cancel, only ImageView targets are
                    // hidden.
                    if (view instanceof ImageView) {
                        if (view.getVisibility() == VISIBLE) {
                            view.setVisibility(INVISIBLE);
                        }
                    }

                }
            });
            // The set's duration of 200ms is applied to every child animator.
            set.setDuration(200);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        } else {
            if (set != null) {
                set.cancel();
            }
        }
    }

    /**
     * With rest false, shrinks the view to 0.6 scale and starts the ripples; with rest true,
     * scales it back to 1 and stops them. The running checks avoid starting or stopping the
     * ripples twice.
     */
    private void start(final View view, boolean rest) {
        ObjectAnimator objectAnimatorScaleY, objectAnimatorScaleX;
        if (!rest) {
            objectAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.6f);
            objectAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.6f);
            if (!rippleBackground.isRippleAnimationRunning()) {
                rippleBackground.startRippleAnimation();
            }
        } else {
            objectAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 1f);
            objectAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.6f, 1f);
            if (rippleBackground.isRippleAnimationRunning()) {
                rippleBackground.stopRippleAnimation();
            }
        }

        // This local set hides the field of the same name and is not stored, so this 300ms scale
        // animation is never cancelled.
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimatorScaleY).with(objectAnimatorScaleX);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (view.getVisibility() == GONE) {
                    view.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }
        });
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    /**
     * Must be called for the panel to react to touches; it replaces any earlier touch listener on
     * the image.
     */
    public void setOnTouch(final VoiceRecordListener voiceRecordListener) {
        voiceImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onPressToSpeakBtnTouch(v, event, voiceRecordListener);
            }
        });
    }

    /**
     * Asks the listener for permission on every event, MOVE included. With a null listener or a
     * false answer it returns false, so a refused ACTION_DOWN means Android delivers no further
     * events of that gesture.
     */
    private boolean onPressToSpeakBtnTouch(View v, MotionEvent event, VoiceRecordListener voiceRecordListener) {
        boolean result = false;
        boolean check = false;
        if (voiceRecordListener != null) {
            check = voiceRecordListener.onCheckPermissioin();
        }
        if (check) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The timer, the shrink and the hint start before recording. If storage is
                    // missing, startRecording only shows a toast, while the timer still runs until
                    // release.
                    startTime();
                    start(voiceImg, false);
                    showMoveUpToCancelHint();
                    try {
                        // 如果正在播放语音，停止播放
                        if (ChatVoicePlayer.playing)
                            ChatVoicePlayer.player.stopPlayVoice();
                        // This catch only sees exceptions from stopping playback or pressing the
                        // view, because startRecording handles its own failures.
                        v.setPressed(true);
                        startRecording();
                    } catch (Exception e) {
                        v.setPressed(false);
                    }
                    result = true;
                    break;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    start(voiceImg, true);
                    stopTime();
                    // The event Y is relative to the image, so a negative value means the finger
                    // was lifted above its top edge.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        discardRecording();

                    } else {
                        // stop recording and send voice file
                        try {
                            // A positive length is sent to the listener with the file path; other
                            // values show a toast instead.
                            int length = stopRecoding();
                            if (length > 0) {
                                voiceRecordListener.onVoiceRecordComplete(getVoiceFilePath(), length);
                            } else if (length == 401) {
                                Toast.makeText(context, R.string.record_without_permission, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.record_too_short, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A failure while stopping or delivering shows the send-failure toast,
                            // and the gesture still counts as handled.
                            e.printStackTrace();
                            Toast.makeText(context, R.string.send_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                    result = true;
                    break;
                // Only the hint changes while the finger moves; the recording keeps running in
                // both directions.
                case MotionEvent.ACTION_MOVE: {
                    if (event.getY() < 0) {
                        showReleaseToCancelHint();
                    } else {
                        showMoveUpToCancelHint();
                    }
                    result = true;
                    break;
                }
                // Covers ACTION_CANCEL and any other action by cleaning up as a cancelled release;
                // result stays false.
                default:
                    v.setPressed(false);
                    start(voiceImg, true);
                    stopTime();
                    discardRecording();
                    break;
            }
        }
        return result;
    }

    private void startRecording() {
        // Without storage it returns before taking the wake lock, so there is nothing to release.
        if (!NetworkUtils.isExitsSdcard()) {
            Toast.makeText(context, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The lock is taken before the recorder starts, so the catch below can release it if
            // starting throws.
            wakeLock.acquire();
            voiceRecorder.startRecording(context);
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeLock.isHeld())
                wakeLock.release();
            if (voiceRecorder != null)
                voiceRecorder.discardRecording();
            Toast.makeText(context, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 显示松手取消录音
     */
    private void showReleaseToCancelHint() {
        // Hides the timer and shows the cancel hint in its place.
        time.setVisibility(GONE);
        recordingHint.setVisibility(VISIBLE);
        recordingHint.setText(context.getString(R.string.release_to_cancel));
        recordingHint.setBackgroundResource(R.drawable.ease_recording_text_hint_bg);
    }

    /**
     * 显示手指上划取消录音
     */
    private void showMoveUpToCancelHint() {
        // Hides the cancel hint and shows the timer in its place.
        recordingHint.setVisibility(GONE);
        time.setVisibility(VISIBLE);
    }

    /**
     * 放弃录音
     */
    private void discardRecording() {
        // Resets the hint and releases the wake lock before touching the recorder, so the UI is
        // cleared even if discarding throws.
        recordingHint.setText("");
        recordingHint.setVisibility(GONE);
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                // Discards only when a recording is in progress, and any exception from the
                // recorder is swallowed.
                voiceRecorder.discardRecording();
            }
        } catch (Exception e) {
        }
    }




    /**
     * Releases the wake lock, then returns the recorder's own result, which onPressToSpeakBtnTouch
     * reads as a length.
     */
    private int stopRecoding() {
        recordingHint.setText("");
        recordingHint.setVisibility(GONE);
        if (wakeLock.isHeld())
            wakeLock.release();
        return voiceRecorder.stopRecoding();
    }

    /**
     * Reads the recorder's file path; it is called only after a stop that returned a positive
     * length.
     */
    private String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public String getVoiceFileName() {

        return voiceRecorder.getVoiceFileName();
    }

    /**
     * Returns the recorder's own recording flag.
     */
    public boolean isRecording() {
        return voiceRecorder.isRecording();
    }



    /**
     * onCheckPermissioin is asked on every touch event; onVoiceRecordComplete runs once per
     * release below the image, with the file path and the positive length from the recorder.
     */
    public interface VoiceRecordListener {
        boolean onCheckPermissioin();

        void onVoiceRecordComplete(String path, int length);
    }
}
