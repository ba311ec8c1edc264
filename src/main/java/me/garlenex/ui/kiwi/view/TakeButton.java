/*
 * Draws a capture button as a white ring over a progress circle and turns touches into a photo or
 * a video, reported through CameraEventListener. A press schedules Ready2RecordTask after 200 ms,
 * or calls startRecord at once when currentTime is already nonzero; startRecord posts
 * Time4RecordTask on ApplicationLoader.mainHandler. A release cancels both tasks and reads
 * currentTime: zero means a photo, under 2000 a rejected short clip, otherwise a finished video,
 * and reset then clears the state. When isSurerecording is set, presses are ignored and each
 * release reports a photo.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.Circle;
import me.garlenex.ui.components.ProgressCircle;
import me.garlenex.utils.AndroidUtilities;

public class TakeButton extends FrameLayout {
    /**
     * Delay in milliseconds before time4RecordRunnable runs after startRecord.
     */
    private static final int PER_TIME = 50;
    //最大30秒
    private static final int TOTAL_TIME = 30 * 1000;
    private Circle holder;
    ProgressCircle progress;
    /**
     * Stays 0 until recording time has been counted; release treats 0 as a photo request and only
     * reset clears it here.
     */
    int currentTime = 0;
    boolean isRecording = false;
    private boolean isSurerecording = false;
    CameraEventListener onListener;
    private Runnable ready2RecordRunnable = new Ready2RecordTask(this);

    Runnable time4RecordRunnable = new Time4RecordTask(this);

    public void setSurerecording(boolean isSurerecording) {
        this.isSurerecording = isSurerecording;
    }

    public void setOnListener(CameraEventListener onListener) {
        this.onListener = onListener;
    }

    public TakeButton(Context context) {
        super(context);
        progress = new ProgressCircle(context);
        progress.setCircleColor(0x66ffffff);
        progress.setSpinWidth(AndroidUtilities.dp(5.0f));
        progress.setSpinColor(0xffff5c9f);
        addView(progress, LayoutHelper.createFrame(80, 80, Gravity.CENTER));
        holder = new Circle(context);
        holder.setCircleColor(Color.WHITE);
        holder.setBorderColor(Color.WHITE);
        holder.setBorderWidth(AndroidUtilities.dp(5.0f));
        addView(holder, LayoutHelper.createFrame(70, 70, Gravity.CENTER));
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void reset() {
        currentTime = 0;
        isRecording = false;
        progress.setProgress(0);
        if (onListener != null) {
            onListener.onTimeChange(0);
        }
    }

    /**
     * Removing the pending runnable before posting keeps a second start from scheduling it twice.
     */
    final void startRecord() {
        if (onListener != null) onListener.onVideoStatus(true);
        isRecording = true;
        ApplicationLoader.mainHandler.removeCallbacks(time4RecordRunnable);
        ApplicationLoader.mainHandler.postDelayed(time4RecordRunnable, PER_TIME);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In this mode the press leaves the ring unchanged and schedules nothing.
                if (isSurerecording) return true;
                holder.setBorderColor(Color.TRANSPARENT);
                holder.draw();
                // Below API 18 a press only hides the border, so the release falls through to a
                // photo.
                if (Build.VERSION.SDK_INT >= 18) {
                    if (currentTime != 0) {
                        startRecord();
                    } else {
                        // Waits 200 ms before preparing to record, so a quick tap is released and
                        // cancelled first and stays a photo.
                        ApplicationLoader.mainHandler.postDelayed(ready2RecordRunnable, 200);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (isSurerecording) {
                    if (onListener != null) onListener.onPictureTake();
                    break;
                }
                holder.setBorderColor(Color.WHITE);
                holder.draw();
                // Both runnables are cancelled before currentTime is read, so no pending step can
                // change the outcome after release.
                ApplicationLoader.mainHandler.removeCallbacks(ready2RecordRunnable);
                ApplicationLoader.mainHandler.removeCallbacks(time4RecordRunnable);
                // 未开始录像或系统不支持录像时拍照
                if (currentTime == 0 || Build.VERSION.SDK_INT < 18) {
                    if (onListener != null) onListener.onPictureTake();
                    break;
                }
                // A clip under 2000 shows the short-time message, reports the video as stopped and
                // returns without onVideoFinish.
                if (currentTime < 2000) {
                    Toast.makeText(getContext(), LocaleController.getString(R.string.short_time), Toast.LENGTH_LONG).show();
                    onListener.onVideoStatus(false);
                    reset();
                    return true;
                }
                // Only an active recording is finished; either way reset zeroes the time, the flag
                // and the progress arc.
                if (isRecording) {
                    isRecording = false;
                    if (onListener != null) {
                        onListener.onVideoStatus(false);
                        onListener.onVideoFinish();
                    }
                }
                reset();
                break;
        }
        return true;
    }
}
