/*
 * Shows a trimmed caption in a full-width, multi-line, horizontally centered TextView that the
 * user can drag up and down and tap. setText stores the style values that the getters return and
 * applies typeface, size, colour, and either a background resource or a drop shadow. It then plays
 * a 200 ms slide-up and fade-in that reveals the text. onTouch, attached to the text view, keeps
 * the dragged text between a 60dp top band and a 100dp bottom band of the height recorded in
 * onSizeChanged, and reports small taps to the listener.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.garlenex.ProfileOptions;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * 类描述：字幕操作
 */
public class MoveTexterView extends RelativeLayout implements View.OnTouchListener {

    private final Context context;
    /**
     * Raw screen Y of the previous touch event; each move shifts the view by the difference from
     * it and then updates it.
     */
    private int lastY;
    /**
     * Raw down position, compared at ACTION_UP to tell a tap from a drag.
     */
    private float xDown;
    private float yDown;
    /**
     * Layout height from onSizeChanged, used as the lower bound for dragging; stays 0 until the
     * first size change.
     */
    private int height;
    private String value;
    private OnTextClickListener onListener;
    private TextView textView;

    /**
     * Stays white unless setText receives a nonzero colour.
     */
    private int t_color = 0Xffffffff;
    private int t_size;
    private int t_background = 0;
    private boolean t_bold;

    public void setOnListener(OnTextClickListener onListener) {
        this.onListener = onListener;
    }

    public MoveTexterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setSingleLine(false);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(24);
        // Starts invisible so nothing shows until setText's animation starts.
        textView.setVisibility(View.INVISIBLE);
        textView.setOnTouchListener(this);
        textView.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(6), AndroidUtilities.dp(15), AndroidUtilities.dp(6));
        addView(textView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
    }

    public void setText(String text, int size, int color, int bg, boolean bold) {
        // text must be non-null because trim is called on it; t_size and t_background are stored
        // even when they are 0.
        this.value = text.trim();
        this.t_size = size;
        this.t_background = bg;
        this.t_bold = bold;

        textView.setText(value);
        // A caption that is empty after trimming hides the text and skips all styling.
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            // Started before restyling, so the start position uses the text view's current Y and
            // height.
            startTextAnim();
            if (size > 0) {
                // Size 42 forces the bold typeface even when bold is false.
                if (size == 42 || bold) {
                    textView.setTypeface(UiStyles.boldTypeface);
                } else {
                    textView.setTypeface(UiStyles.regularTypeface);
                }
                textView.setTextSize(size);
            }
            if (color != 0) {
                this.t_color = color;
                textView.setTextColor(color);
            }
            // A nonzero bg picks a background resource from ProfileOptions and removes the shadow;
            // zero clears the background and restores a 4dp shadow with no offset.
            if (bg != 0) {
                textView.setShadowLayer(0, 0, 0, 0);
                textView.setBackgroundResource(ProfileOptions.getInstance().getTextBackground(bg));
            } else {
                textView.setShadowLayer(AndroidUtilities.dp(4), 0, 0, 0x59000000);
                textView.setBackgroundResource(0);
            }
        }
    }

    private void startTextAnim() {
        ArrayList<Object> animators = new ArrayList<>();
        // Slides up from one text height below the current position, e.g. Y 500 and height 80
        // animate from 580 to 500.
        Object oAnim = ObjectAnimatorCompat.ofFloat(textView, "y", textView.getY() + textView.getHeight(), textView.getY());
        Object alfaAnimator = ObjectAnimatorCompat.ofFloat(textView, "alpha", 0.30F, 1.0f);
        animators.add(oAnim);
        animators.add(alfaAnimator);
        AnimatorSetCompat animatorSet = new AnimatorSetCompat();
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(new BackOutInterpolator());
        animatorSet.setDuration(200);
        // Visibility is set when the animation starts, so the text first appears at the lowered,
        // faded start frame.
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Object animation) {
                textView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Eases out past the target and settles back: with tension 2, input 0 gives 0, input 0.5 gives
     * 1.125 and input 1 gives 1.
     */
    public static class BackOutInterpolator implements Interpolator {

        private final float tension;

        public BackOutInterpolator() {
            this.tension = 2;
        }

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * ((tension + 1) * t + tension) + 1.0f;
        }
    }

    public interface OnTextClickListener {
        void onClick();
    }

    public void hide() {
        // Uses GONE, whereas an empty setText uses INVISIBLE; a later non-empty setText makes the
        // text visible again when its animation starts.
        this.textView.setVisibility(GONE);
    }

    public String getText() {
        return value;
    }

    public int getTextSize() {
        return t_size;
    }

    public int getTextColor() {
        return t_color;
    }

    public int getTextBackgound() {
        return t_background;
    }

    public boolean getTextBold() {
        return t_bold;
    }

    /**
     * Renders this whole layout at its current size, so the view must already be laid out with a
     * nonzero width and height; returns null when there is no caption.
     */
    public Bitmap getBitmap() {
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            canvas.save();
            return bitmap;
        }
    }

    /**
     * Both branches compute the text view's Y minus half the real screen height, e.g. screen
     * height 2000 and Y 700 give -300.
     */
    public float getLastY() {
        float y;
        int i = AndroidUtilities.getRealScreenSize().y / 2;
        if (textView.getY() > i) {
            y = textView.getY() - i;
        } else {
            y = -(i - textView.getY());
        }
        return y;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // With no caption the method returns false, so touches are not consumed.
        if (!TextUtils.isEmpty(value)) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are used so that moving the view does not change the
                    // measured deltas.
                    int x = (int) motionEvent.getRawX();
                    lastY = (int) motionEvent.getRawY();
                    xDown = x;
                    yDown = lastY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int m = (int) motionEvent.getRawY() - lastY;
                    int top = view.getTop() + m;
                    int bottom = view.getBottom() + m;
                    // Worked example at 1px per dp with height 1000 and text height 80: top 50
                    // moved by -10 becomes 40 and is raised to 60; bottom 120 then fails the 60 +
                    // 80 check and becomes 140, so the view is laid out from 60 to 140.
                    if (top <= AndroidUtilities.dp(60)) {
                        top = AndroidUtilities.dp(60);
                    } else if (bottom >= height - AndroidUtilities.dp(100)) {
                        bottom = height - AndroidUtilities.dp(100);
                    }

                    if (bottom - textView.getHeight() <= AndroidUtilities.dp(60)) {
                        bottom = AndroidUtilities.dp(60) + textView.getHeight();
                    } else if (textView.getHeight() + top >= height - AndroidUtilities.dp(100)) {
                        top = height - AndroidUtilities.dp(100) - textView.getHeight();
                    }
                    view.layout(view.getLeft(), top, view.getRight(), bottom);
                    int x1 = (int) motionEvent.getRawX();
                    lastY = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    int upY = (int) motionEvent.getRawY();
                    int upX = (int) motionEvent.getRawX();
                    // A release within 5dp of the down point on both axes counts as a tap rather
                    // than a drag.
                    if (Math.abs(yDown - upY) < AndroidUtilities.dp(5) && Math.abs(xDown - upX) < AndroidUtilities.dp(5)) {
                        if (onListener != null) {
                            onListener.onClick();
                        }
                    }
                    break;
            }
            // Every event is consumed while a caption exists, so the drag receives the whole
            // gesture.
            return true;
        }
        return false;
    }
}
