/*
 * Shows a video window stacked above a countdown bar and switches between a full-size layout and a
 * small corner preview. startTimer seeds the remaining seconds and schedules timeTask on the main
 * handler. Each run decrements the shared time field, repaints the bar and notifies the listener.
 * addTime and stopTimer change that same field while the task is running.
 */
package me.garlenex.ui.room.video;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class LocalWindowView extends LinearLayout {

    private FrameLayout timeLayout;
    private TextView    timeView;
    private VideoWindow videoWindow;
    /**
     * Remaining seconds, shared by timeTask, addTime and the display; stopTimer zeroes it without
     * repainting, so the bar keeps showing its last value.
     */
    private int time;
    /**
     * Optional; when set, it is called on the UI thread after each tick with the new remaining
     * seconds.
     */
    private TimeChangeListener onListener;

    public interface TimeChangeListener {
        void onTimeChange(int time);
    }

    public void setListener(TimeChangeListener onListener) {
        this.onListener = onListener;
    }

    public LocalWindowView(Context context, VideoWindow videoWindow) {
        super(context);

        this.videoWindow = videoWindow;

        setOrientation(LinearLayout.VERTICAL);

        // Added first, so the time bar added next sits beneath it in the vertical stack.
        addView(videoWindow, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        timeLayout = new FrameLayout(context);
        timeLayout.setBackgroundResource(R.drawable.bg_video_time_green);
        addView(timeLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 36));

        timeView = new TextView(context);
        timeView.setTextSize(18);
        timeView.setTextColor(0xffffffff);
        timeLayout.addView(timeView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMax() {
        timeLayout.setVisibility(GONE);
        setLayoutParams(LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoWindow.setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMin() {
        timeLayout.setVisibility(VISIBLE);
        // Assumes this view already sits in a FrameLayout with params set, otherwise the cast or
        // field access fails.
        FrameLayout.LayoutParams base = (FrameLayout.LayoutParams) getLayoutParams();
        base.width = FrameLayout.LayoutParams.MATCH_PARENT;
        base.height = FrameLayout.LayoutParams.MATCH_PARENT;


        // The preview corner follows reading direction: top-left for right-to-left locales,
        // top-right otherwise.
        if (LocaleController.isRTL) {
            setLayoutParams(LayoutHelper.createFrame(120, 196, Gravity.LEFT | Gravity.TOP, 8, 8, 8, 8));
        } else {
            setLayoutParams(LayoutHelper.createFrame(120, 196, Gravity.RIGHT | Gravity.TOP, 8, 8, 8, 8));
        }

        // The 160-high video plus the 36-high bar fills the 196-high box set above.
        videoWindow.setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 160));
        videoWindow.setOnTop();
    }

    public void addTime(int time) {
        // Changes the remaining time without touching the schedule; if no tick is pending, the
        // display changes but nothing counts down.
        this.time += time;

        setTime(this.time);
    }

    public void startTimer(int time) {
        // Cancels any pending tick first, so a restart never leaves two countdowns posted.
        ApplicationLoader.mainHandler.removeCallbacks(timeTask);
        this.time = time;
        setTime(time);
        ApplicationLoader.mainHandler.postDelayed(timeTask, 1000);
    }

    public void stopTimer() {
        time = 0;
        ApplicationLoader.mainHandler.removeCallbacks(timeTask);
    }

    // Counts down one second per run and reschedules itself until the time reaches zero
    public Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            // Decremented on the handler's thread; the posted repaint and callback read the field
            // only when they run.
            LocalWindowView.this.time -= 1;
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    setTime(LocalWindowView.this.time);
                    if (onListener != null) {
                        onListener.onTimeChange(LocalWindowView.this.time);
                    }
                }
            });

            // Rescheduling stops exactly at zero; for example, startTimer(3) gives ticks showing
            // 00:02, 00:01 and 00:00, then stops.
            if (LocalWindowView.this.time != 0) {
                // Removing first keeps at most one pending copy, even if startTimer posted one
                // meanwhile.
                ApplicationLoader.mainHandler.removeCallbacks(this);
                ApplicationLoader.mainHandler.postDelayed(this, 1000);
            }
        }
    };

    private void setTime(int time) {
        // Colour bands: above 20 seconds green, 11 to 20 yellow, 10 and below red.
        if (time > 20) {
            timeLayout.setBackgroundResource(R.drawable.bg_video_time_green);
        } else if (time > 10) {
            timeLayout.setBackgroundResource(R.drawable.bg_video_time_yellow);
        } else {
            timeLayout.setBackgroundResource(R.drawable.bg_video_time_red);
        }

        // For example, 75 seconds gives minute 1 and second 15, shown as 01:15.
        int minute = time / 60;
        int second = time % 60;

        timeView.setText(String.format("%02d:%02d", minute, second));
    }
}
