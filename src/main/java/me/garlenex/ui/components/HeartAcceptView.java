package me.garlenex.ui.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import me.garlenex.R;

/**
 * The face that the hearts of HeartBeatView fly to: the person's face picture (by gender) on a round
 * patch of the given colour. It beats while a heart is on its way and bounces when the heart arrives.
 */
class HeartAcceptView extends ImageView {

    private final HeartBeatView view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimatorSet beating;
    private AnimatorSet bounce;

    HeartAcceptView(HeartBeatView view, Context context, int gender, String colorStr) {
        super(context);
        this.view = view;
        int color = 0xffff237d;
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                color = Color.parseColor(colorStr.startsWith("#") ? colorStr : "#" + colorStr);
            } catch (IllegalArgumentException e) {
                // not a colour: keep the default
            }
        }
        paint.setColor(color);
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(gender == 1 ? R.mipmap.ic_profile_face_m : R.mipmap.ic_profile_face_w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        super.onDraw(canvas);
    }

    /** A heart is on its way: beat until it arrives. */
    void begin() {
        if (beating != null && beating.isRunning()) {
            return;
        }
        ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f, 1f);
        x.setRepeatCount(ObjectAnimator.INFINITE);
        y.setRepeatCount(ObjectAnimator.INFINITE);
        beating = new AnimatorSet();
        beating.playTogether(x, y);
        beating.setDuration(400);
        beating.start();
    }

    /** The heart has arrived: stop beating and bounce once. */
    void accept() {
        if (beating != null) {
            beating.cancel();
            beating = null;
        }
        ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f);
        bounce = new AnimatorSet();
        bounce.playTogether(x, y);
        bounce.setDuration(300);
        bounce.start();
    }

    void onDestroy() {
        if (beating != null) {
            beating.cancel();
            beating = null;
        }
        if (bounce != null) {
            bounce.cancel();
            bounce = null;
        }
    }
}
