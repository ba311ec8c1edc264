/*
 * Lets the user choose a section of a track by moving and resizing a slider between a start-time
 * label and an end-time label. setDuration must run first: it stores the duration in seconds,
 * measures the free width between the labels, and sets the slider's starting width and its allowed
 * width range. Three touch handlers change the slider's leftMargin and width: the left handle
 * resizes keeping the right edge, the right handle resizes keeping the left edge, and the middle
 * drags the whole slider. While moving they call silderMethod, which turns the handle positions
 * into start and end seconds for onTimeChange and the start label. On release, changeStart reports
 * the same pair through onStartChange.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * 类描述：裁剪音乐
 */
public class MusicIntercept extends RelativeLayout {
    private final ImageView leftView;
    private final ImageView rightView;
    private OnInterceptChangeListener listener;
    private RelativeLayout sliderLayout;
    private TextView tvEndView;
    private TextView tvStartView;
    private RelativeLayout container;

    public void setListener(OnInterceptChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Track length in whole seconds, set by setDuration; start times are scaled from it.
     */
    private int duration;
    /**
     * Width in pixels that position fractions are measured against; it stays zero until
     * setDuration runs.
     */
    private double totalWidth;
    /**
     * Upper and lower bounds on the slider width, applied by both handle drags: 40% and 30% of
     * totalWidth.
     */
    private double maxX;
    private double minX;

    /**
     * Expects duration in milliseconds and expects the labels to be laid out already, since
     * getWidth returns 0 before layout and totalWidth would then not subtract them. The end label
     * gets the millisecond value; the field gets seconds. The return value is 0.30 times 40, which
     * is 12 for any nonzero totalWidth. If totalWidth is 0, the BigDecimal division throws
     * ArithmeticException.
     */
    public int setDuration(int duration) {
        this.duration = duration / 1000;
        this.tvStartView.setText("00:00");
        this.tvEndView.setText(formatTime(duration));

        int tvStartWidth = this.tvStartView.getWidth();
        int tvEndWidth = this.tvEndView.getWidth();
        this.totalWidth = AndroidUtilities.getRealScreenSize().x - tvStartWidth - tvEndWidth;
        RelativeLayout.LayoutParams params = (LayoutParams) sliderLayout.getLayoutParams();

        // The slider starts at the minimum allowed width.
        maxX = totalWidth * 0.4;
        minX = totalWidth * 0.3;
        params.width = (int) (totalWidth * 0.3);

        sliderLayout.setLayoutParams(params);

        return (int) (div(0.3d * totalWidth, totalWidth, 2) * 40);
    }

    /**
     * Divides through BigDecimal values built from Double.toString, so decimal values such as 0.3
     * are used as printed. The result is rounded half-up to scale digits, so div(2, 3, 2) is 0.67.
     * A negative scale returns 0, and a zero divisor throws ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            return 0;
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Takes milliseconds and prints minutes and seconds, so 95000 gives 01:35.
     */
    private String formatTime(int time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        // durations are not clock times; keep zone offsets out of the minutes
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(Long.valueOf(time));
    }

    public MusicIntercept(Context context) {
        super(context);
        setBackgroundColor(0x0FFFFFFF);

        tvStartView = new TextView(context);
        // The two label ids let the container's LEFT_OF and RIGHT_OF rules place it between the
        // labels.
        tvStartView.setId(R.id.music_intercept_start);
        tvStartView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(12), 0);
        tvStartView.setTextColor(0xff8f9098);
        tvStartView.setTextSize(12);
        tvStartView.setTypeface(UiStyles.regularTypeface);
        tvStartView.setText("00:00");

        LayoutParams startParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        startParams.addRule(CENTER_VERTICAL);
        startParams.addRule(ALIGN_PARENT_LEFT);
        addView(tvStartView, startParams);


        tvEndView = new TextView(context);
        tvEndView.setTextColor(0xff8f9098);
        tvEndView.setTextSize(12);
        tvEndView.setTypeface(UiStyles.regularTypeface);
        tvEndView.setId(R.id.music_intercept_end);
        tvEndView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(15), 0);
        tvEndView.setText("00:00");
        LayoutParams endParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endParams.addRule(CENTER_VERTICAL);
        endParams.addRule(ALIGN_PARENT_RIGHT);
        addView(tvEndView, endParams);

        container = new RelativeLayout(context);
        LayoutParams containerParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.addRule(LEFT_OF, tvEndView.getId());
        containerParams.addRule(RIGHT_OF, tvStartView.getId());
        addView(container, containerParams);

        LinearLayout div = new LinearLayout(context);
        div.setBackgroundColor(0XffE5E5E5);
        LayoutParams divParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 2, CENTER_VERTICAL);
        container.addView(div, divParams);

        // The slider's horizontal position is its leftMargin inside the container, and its span is
        // params.width. All three touch handlers work by changing these two values.
        sliderLayout = new RelativeLayout(context);
        LayoutParams layoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        container.addView(sliderLayout, layoutParams);

        leftView = new ImageView(context);
        leftView.setId(R.id.music_intercept_left);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setImageResource(R.mipmap.ic_up_local_music_slider_left);
        leftView.setOnTouchListener(new OnTouchListener() {
            // Raw x of the previous event. It is refreshed after every move, accepted or not, so a
            // rejected step is dropped instead of piling up.
            private int lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int mX = (int) event.getRawX() - lastX;
                        // mX is limited to minus the current leftMargin, so the left edge cannot
                        // be dragged past the container's start. Widening by -mX and shifting
                        // leftMargin by mX keeps the right edge fixed. For example, with margin
                        // 100 and width 300, a move of -20 gives margin 80 and width 320, accepted
                        // only if 320 lies between minX and maxX.
                        mX = Math.max(mX, -((LayoutParams) sliderLayout.getLayoutParams()).leftMargin);
                        int right = -mX + sliderLayout.getWidth();
                        if (right >= minX && right <= maxX) {
                            LayoutParams params = (LayoutParams) sliderLayout.getLayoutParams();
                            params.width = right;
                            params.leftMargin -= -mX;
                            sliderLayout.setLayoutParams(params);
                            silderMethod();
                        }
                        lastX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        changeStart();
                        break;
                }

                invalidate();
                return true;
            }
        });
        LayoutParams leftParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        sliderLayout.addView(leftView, leftParams);

        rightView = new ImageView(context);
        rightView.setId(R.id.music_intercepte_right);
        rightView.setOnTouchListener(new OnTouchListener() {
            private int lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only the width changes here, so the left edge stays put and the right
                        // edge follows the finger within the same width bounds.
                        int left = (int) event.getRawX() - lastX;
                        int right = left + sliderLayout.getWidth();
                        if (right >= minX && right <= maxX) {
                            LayoutParams params = (LayoutParams) sliderLayout.getLayoutParams();
                            params.width = right;
                            sliderLayout.setLayoutParams(params);
                            silderMethod();
                        }

                        lastX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        changeStart();
                        break;
                }
                invalidate();
                return true;
            }
        });
        rightView.setScaleType(ImageView.ScaleType.CENTER);
        rightView.setImageResource(R.mipmap.ic_up_local_music_slider_right);
        LayoutParams rightParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        sliderLayout.addView(rightView, rightParams);

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOnTouchListener(new OnTouchListener() {

            private int downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int x = (int) event.getRawX();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams l = (LayoutParams) sliderLayout.getLayoutParams();
                        // Stores the finger's offset from the slider's left edge, so the slider
                        // moves with the finger without jumping to it.
                        downX = x - l.leftMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int leftMargin = x - downX;
                        // Keeps the slider inside the container: the margin stays between 0 and
                        // the container width minus the slider width.
                        if (leftMargin <= 0) {
                            leftMargin = 0;
                        } else if (leftMargin >= container.getWidth() - sliderLayout.getWidth()) {
                            leftMargin = container.getWidth() - sliderLayout.getWidth();
                        }
                        RelativeLayout.LayoutParams layoutParams = (LayoutParams) sliderLayout.getLayoutParams();
                        layoutParams.leftMargin = leftMargin;
                        sliderLayout.setLayoutParams(layoutParams);
                        silderMethod();
                        break;
                    case MotionEvent.ACTION_UP:
                        changeStart();
                        break;
                }
                invalidate();
                return true;
            }
        });

        // The draggable middle fills the space between the two handles, so touches on the handles
        // go to their own listeners.
        LayoutParams layoutParam = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParam.addRule(RIGHT_OF, leftView.getId());
        layoutParam.addRule(LEFT_OF, rightView.getId());
        sliderLayout.addView(layout, layoutParam);

        View view = new View(context);
        view.setBackgroundResource(R.mipmap.ic_up_local_music_slider_bg);
        layout.addView(view, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 22));
    }

    /**
     * Moves the slider back to the container start. Its width and totalWidth are kept, and no
     * listener is called.
     */
    public void resetPosition() {
        if (sliderLayout != null) {
            LayoutParams params = (LayoutParams) sliderLayout.getLayoutParams();
            params.leftMargin = 0;
            sliderLayout.setLayoutParams(params);
        }
    }

    /**
     * left is the slider's left edge from its last layout; adding the handle edges to it gives
     * their container positions. Both are turned into fractions of totalWidth rounded to two
     * places. start scales the left fraction by duration, and end adds the width fraction times 40
     * to start. Example: totalWidth 1000, left edge 250, right edge 550 and duration 200 give s2
     * 0.25, s1 0.55, start 50 and end 62, and the start label reads 00:50.
     */
    private void silderMethod() {
        int left = sliderLayout.getRight() - sliderLayout.getWidth();
        double right = left + rightView.getRight();
        double left0 = left + leftView.getLeft();
        double s1 = div(right, totalWidth, 2);
        double s2 = div(left0, totalWidth, 2);

        int start = (int) (duration * s2);
        int end = (int) ((s1 - s2) * 40 + start);
        if (listener != null) {
            listener.onTimeChange(start, end);
        }

        // formatTime expects milliseconds, hence the conversion from seconds.
        tvStartView.setText(formatTime(start * 1000));
    }

    /**
     * Same computation as silderMethod, run when a drag ends. It reports through onStartChange and
     * leaves the start label unchanged.
     */
    private void changeStart() {
        int left = sliderLayout.getRight() - sliderLayout.getWidth();
        double right = left + rightView.getRight();
        double left0 = left + leftView.getLeft();
        double s1 = div(right, totalWidth, 2);
        double s2 = div(left0, totalWidth, 2);

        int start = (int) (duration * s2);
        int end = (int) ((s1 - s2) * 40 + start);
        if (listener != null) {
            listener.onStartChange(start, end);
        }
    }

    /**
     * Both callbacks receive the start and end values in seconds, as computed by silderMethod and
     * changeStart.
     */
    public interface OnInterceptChangeListener {
        void onTimeChange(int startTime, int endTime);

        void onStartChange(int startTime, int endTime);
    }
}
