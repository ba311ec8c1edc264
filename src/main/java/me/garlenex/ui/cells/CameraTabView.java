/*
 * Shows a 30-square icon centered over a 36-square backdrop and animates the icon through a
 * scripted sequence of shrinking, swinging sideways, squashing flat and restoring. resume
 * schedules the runnable 5 s later through the application handler, and pause cancels it and ends
 * the current sequence. start builds a fresh AnimatorSet each time and stores it in set for pause
 * to end; what happens after a run depends on the listener and runnable objects that receive this
 * cell.
 */
package me.garlenex.ui.cells;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class CameraTabView extends RelativeLayout {
    private final ImageView centerImg;
    private AnimatorSet set;
    private boolean isStart = false; //是否开始执行动画,防止外部重复调用执行，生成多次实例
    /**
     * A single instance is kept so that removeCallbacks in pause matches the runnable that resume
     * posted.
     */
    private Runnable runnable = new StartAnimationRunnable(this);

    public CameraTabView(Context context) {
        super(context);
        ImageView bg = new ImageView(context);
        bg.setImageResource(R.mipmap.ic_tab_take_bg);
        LayoutParams params = LayoutHelper.createRelative(36, 36, RelativeLayout.CENTER_IN_PARENT);
        addView(bg, params);

        centerImg = new ImageView(context);
        centerImg.setImageResource(R.mipmap.ic_tab_take);
        LayoutParams centerParams = LayoutHelper.createRelative(30, 30, RelativeLayout.CENTER_IN_PARENT);
        addView(centerImg, centerParams);
    }

    /**
     * The chain runs about 3.3 s: shrink 0–300 ms, hold to 600, swing left to 900, hold to 1200,
     * swing right to 1500, hold to 1800, then a squash, a hold, a swing back ending at 2500, two
     * more squashes ending at 2700, a hold to 3000 and a restore to 3300.
     */
    public void start() {
        //缩小
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(centerImg, "scaleY", 1.0F, 0.7F);
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(centerImg, "scaleX", 1.0F, 0.7F);
        shrinkY.setDuration(300);
        shrinkX.setDuration(300);
        //等待0.3s
        ObjectAnimator holdShrinkX = ObjectAnimator.ofFloat(centerImg, "scaleX", 0.7F, 0.7F);
        ObjectAnimator holdShrinkY = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.7F, 0.7F);
        holdShrinkX.setDuration(300);
        holdShrinkY.setDuration(300);

        //左右摇摆
        ObjectAnimator swingLeft = ObjectAnimator.ofFloat(centerImg, "translationX", 0.0F, -AndroidUtilities.dp(7));
        swingLeft.setDuration(300);
        ObjectAnimator holdLeft = ObjectAnimator.ofFloat(centerImg, "translationX", -AndroidUtilities.dp(7), -AndroidUtilities.dp(7));
        holdLeft.setDuration(300);
        // Travels from -7 to +7 dp, a 14 dp sweep in the same 300 ms the 7 dp moves take.
        ObjectAnimator swingRight = ObjectAnimator.ofFloat(centerImg, "translationX", -AndroidUtilities.dp(7), AndroidUtilities.dp(7));
        swingRight.setDuration(300);
        //等待0.3s
        ObjectAnimator holdRightX = ObjectAnimator.ofFloat(centerImg, "scaleX", 0.7F, 0.7F);
        ObjectAnimator holdRightY = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.7F, 0.7F);
        holdRightX.setDuration(300);
        holdRightY.setDuration(300);
        //闪烁
        ObjectAnimator blinkCloseY = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.7F, 0.0F);
        ObjectAnimator blinkOpenY = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.0F, 0.7F);
        blinkCloseY.setDuration(100);
        blinkOpenY.setDuration(100);
        //等待0.3s
        ObjectAnimator holdBlinkY = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.7F, 0.7F);
        ObjectAnimator holdBlinkX = ObjectAnimator.ofFloat(centerImg, "scaleX", 0.7F, 0.7F);
        holdBlinkY.setDuration(300);
        holdBlinkX.setDuration(300);
        //回到中间
        ObjectAnimator swingBack = ObjectAnimator.ofFloat(centerImg, "translationX", AndroidUtilities.dp(7), 0.0F);
        swingBack.setDuration(300);
        //闪烁
        ObjectAnimator blinkClose2Y = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.7F, 0.0F);
        ObjectAnimator blinkOpen2Y = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.0F, 0.7F);
        blinkClose2Y.setDuration(100);
        blinkOpen2Y.setDuration(100);
        ObjectAnimator blinkClose3Y = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.7F, 0.0F);
        ObjectAnimator blinkOpen3Y = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.0F, 0.7F);
        blinkClose3Y.setDuration(100);
        blinkOpen3Y.setDuration(100);
        //等待0.3s
        ObjectAnimator holdEndY = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.7F, 0.7F);
        ObjectAnimator holdEndX = ObjectAnimator.ofFloat(centerImg, "scaleX", 0.7F, 0.7F);
        holdEndY.setDuration(300);
        holdEndX.setDuration(300);
        //恢复正常状态
        ObjectAnimator restoreY = ObjectAnimator.ofFloat(centerImg, "scaleY", 0.7F, 1.0F);
        ObjectAnimator restoreX = ObjectAnimator.ofFloat(centerImg, "scaleX", 0.7F, 1.0F);
        restoreY.setDuration(300);
        restoreX.setDuration(300);

        set = new AnimatorSet();
        set.play(shrinkY).with(shrinkX);
        // Each after() names the animator whose end starts the next step; here the hold waits for
        // shrinkX, which runs the same 300 ms as its partner shrinkY.
        set.play(holdShrinkX).with(holdShrinkY).after(shrinkX);
        set.play(swingLeft).after(holdShrinkX);
        set.play(holdLeft).after(swingLeft);
        set.play(swingRight).after(holdLeft);
        set.play(holdRightX).with(holdRightY).after(swingRight);
        set.play(blinkCloseY).with(blinkOpenY).after(holdRightY);
        set.play(holdBlinkY).with(holdBlinkX).after(blinkOpenY);
        set.play(swingBack).after(holdBlinkY);
        set.play(blinkClose2Y).with(blinkOpen2Y).after(swingBack);
        set.play(blinkClose3Y).with(blinkOpen3Y).after(blinkOpen2Y);
        set.play(holdEndY).with(holdEndX).after(blinkOpen3Y);
        set.play(restoreY).with(restoreX).after(holdEndY);
        set.addListener(new AnimationRepeatListener(this));
        set.start();
    }

    public void pause() {
        if (set != null) {
            // Ends the set built by the latest start call.
            set.end();
        }
        // Clearing the flag lets the next resume schedule the runnable again.
        isStart = false;
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }

    public void resume() {
        if (!isStart) {
            // The runnable waits 5000 ms; a resume during that wait posts nothing more because
            // isStart is already true.
            ApplicationLoader.applicationHandler.postDelayed(runnable, 5000);
            isStart = true;
        }
    }
}
