/*
 * Plays floating hearts: each added heart fades and grows in at the bottom centre, then follows a
 * path to a random point on the top edge. setImage must come before addHeart, since it loads the
 * drawables and builds the shared layout params from the last drawable's size. When the measured
 * width or height is below 100, it is replaced by the width given to setWidth or by 300dp. show()
 * starts a HeartTimer only once and passes this layout to it.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import me.garlenex.utils.AndroidUtilities;

/**
 * 赞动画布局
 */
public class PeriscopeLayout extends RelativeLayout {
    /**
     * Filled by setImage; the last drawable sets the size of every heart.
     */
    private Drawable[] drawables;
    /**
     * mWidth and mHeight are the measured size or its fallback; dWidth and dHeight are the heart
     * size.
     */
    private int mWidth, mHeight, dHeight, dWidth;
    private Interpolator[] interpolators;
    private RelativeLayout.LayoutParams lp;
    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    private Interpolator accdec = new AccelerateDecelerateInterpolator();
    private Random random = new Random();

    /**
     * Never reset in this class, so only the first show() starts a timer.
     */
    boolean firstShow = true;


    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Fallback width used when the measured width is below 100.
     */
    private int width=0;
    public void setWidth(int width){
        this.width=width;
    }
    // Drawable[] init
    private void init() {
        // An empty array makes this index -1 and throws ArrayIndexOutOfBoundsException.
        dHeight = drawables[drawables.length - 1].getIntrinsicHeight();
        dWidth = drawables[drawables.length - 1].getIntrinsicWidth();
        // One LayoutParams instance is given to every heart ImageView.
        lp = new RelativeLayout.LayoutParams(dWidth,
                dHeight);
        // Each heart is laid out at the bottom centre, where the path starts.
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // getAnimator picks random.nextInt(4), so this array must keep four entries.
        interpolators = new Interpolator[]{
                line,
                acc,
                dce,
                accdec
        };
    }

    // Get height and width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The fallbacks are applied right after each measure pass.
        setWidthAndHeight();
    }

    private void setWidthAndHeight(){
        // For example, a measured width of 80 with setWidth(720) becomes 720; if setWidth was
        // never called, it becomes 0.
        if (mWidth == 0 || mWidth < 100) {
            mWidth = width;
        }
        if (mHeight == 0 || mHeight < 100) {
            mHeight = AndroidUtilities.dp(300);
        }
    }
    public void setImage(int[] res){
        drawables=new Drawable[res.length];
        for (int i = 0; i <res.length ; i++) {
            Drawable drawable=getResources().getDrawable(res[i]);
            drawables[i]=drawable;
        }
        init();
    }

    /**
     * Starts displaying hearts; only the first call has an effect.
     */
    public void show(long timePeriod, long addTimes) {
        if (firstShow) {
            firstShow = false;
            // Created only on the first show(), with both periods passed unchanged.
            HeartTimer timer = new HeartTimer(this, timePeriod, addTimes);
            timer.start();
        }

    }

    // Add a heart
    public void addHeart() {
        ImageView imageView = new ImageView(getContext());
        // Any loaded drawable can be picked, with equal chance.
        imageView.setImageDrawable(drawables[random.nextInt(drawables.length)]);
        imageView.setLayoutParams(lp);
        addView(imageView);
        me.garlenex.ui.animation.AnimatorGroup animatorSet = getAnimator(imageView);
        animatorSet.addListener(new HeartAnimatorListener(this, imageView));
        animatorSet.start();
        // This view animation scales the heart from 1 to 6.4 about its centre over 5000 ms,
        // alongside the animator group.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 6.4f,
                1.0f, 6.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画播放持续时间
        animation.setDuration(5000);
        imageView.setAnimation(animation);
        animation.startNow();
    }

    // Animation set
    private me.garlenex.ui.animation.AnimatorGroup getAnimator(View target) {
        me.garlenex.ui.animation.AnimatorGroup alpha = getEnterAnimtor(target);
        me.garlenex.ui.animation.TweenAnimator bezierAnimator = getBezierValueAnimator(target);
        me.garlenex.ui.animation.AnimatorGroup animatorSet = new me.garlenex.ui.animation.AnimatorGroup();
        animatorSet.playSequentially(alpha);
        animatorSet.playSequentially(alpha, bezierAnimator);
        // One of the four interpolators is chosen at random for each heart.
        animatorSet.setInterpolator(interpolators[random.nextInt(4)]);
        animatorSet.setTarget(target);
        return animatorSet;
    }

    // Entrance animation
    private me.garlenex.ui.animation.AnimatorGroup getEnterAnimtor(View target) {
        // Alpha goes from 0.5 to 1 and scale from 0.2 to 1, together and linearly over 500 ms.
        me.garlenex.ui.animation.PropertyAnimator alpha = me.garlenex.ui.animation.PropertyAnimator.ofFloat(target, "alpha", new float[]{0.5f, 1f});
        me.garlenex.ui.animation.PropertyAnimator scaleX = me.garlenex.ui.animation.PropertyAnimator.ofFloat(target, "scaleX", new float[]{0.2f, 1f});
        me.garlenex.ui.animation.PropertyAnimator scaleY = me.garlenex.ui.animation.PropertyAnimator.ofFloat(target, "scaleY", new float[]{0.2f, 1f});
        me.garlenex.ui.animation.AnimatorGroup alphaSet = new me.garlenex.ui.animation.AnimatorGroup();
        alphaSet.setDuration(500);
        alphaSet.setInterpolator(new LinearInterpolator());
        alphaSet.playTogether(alpha, scaleX, scaleY);
        alphaSet.setTarget(target);
        return alphaSet;
    }

    // Bezier path animation
    private me.garlenex.ui.animation.TweenAnimator getBezierValueAnimator(View target) {
        // Two random points from getPointF; the first uses index 2, so its y is kept to the upper
        // half of the height.
        BezierEvaluator evaluator = new BezierEvaluator(this, getPointF(2), getPointF(1));
        int width = getWidth();
        // If the layout has no width yet, setWidth's value is used, or else 1, because
        // Random.nextInt throws on a bound of 0 or less.
        if (width <= 0) {
            if (this.width <=0) {
                width=1;
            }else{
                width = this.width;
            }

        }
        int parentWidth = width;
        int startX = random.nextInt(parentWidth);

        // Starts at the bottom centre and ends at y 0. With mWidth 720, dWidth 60, mHeight 900 and
        // dHeight 60, the start is (330, 840), and the end x is random within the width.
        me.garlenex.ui.animation.TweenAnimator valueAnimator = me.garlenex.ui.animation.TweenAnimator.ofObject(evaluator, new PointF((mWidth - dWidth) / 2, mHeight - dHeight), new PointF(startX, 0));
        // The listener gets this layout and the heart; the path takes 3000 ms.
        valueAnimator.addUpdateListener(new HeartUpdateListener(this, target));
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(3000);
        return valueAnimator;
    }

    // Random Bezier control point
    private PointF getPointF(int index) {
        // Applies the measured-size fallbacks again, then forces positive bounds for nextInt.
        setWidthAndHeight();
        if (mWidth <= 0) {
            if (width <=0) {
                mWidth =1;
            }else{
                mWidth = this.width-100;
            }
        }
        if (mHeight <=0) {
            mHeight = AndroidUtilities.dp(300)-100;
        }

        PointF p = new PointF();
        p.x = random.nextInt(mWidth);
        // The index divides the range: with mHeight 900, index 2 gives a y from 0 to 449, and
        // index 1 gives 0 to 899.
        p.y = random.nextInt(mHeight) / index;

        return p;
    }
}
