/*
 * Plays a gift animation: a bitmap loaded from a URL rises from below the screen to the center, a
 * frame-animation overlay plays on it for three seconds, and then it shrinks toward the top and
 * disappears. play parks the container off-screen and starts the image load; only a successful
 * load triggers startAnim. startAnim chains an entry animator, a runnable delayed on the main
 * handler, and an exit animator set. The exit leaves the container GONE and scaled down, and
 * startAnim undoes that before the next run.
 */
package me.garlenex.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class GiftPlayView extends FrameLayout {

    private ImageView giftView, giftGIFView;
    private RelativeLayout giftLayout;
    private AnimationDrawable animationDrawable;

    public GiftPlayView(Context context) {
        super(context);
        giftLayout = new RelativeLayout(context);
        addView(giftLayout, LayoutHelper.createFrame(180, 180, Gravity.CENTER));
        giftView = new ImageView(context);
        giftView.setVisibility(ImageView.INVISIBLE);
        giftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        giftLayout.addView(giftView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        giftGIFView = new ImageView(context);
        giftGIFView.setVisibility(ImageView.GONE);
        giftGIFView.setImageResource(R.drawable.gift_gif);
        giftLayout.addView(giftGIFView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The cast requires gift_gif to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) giftGIFView.getDrawable();

    }

    public void play(String url) {
        // Moves the container's top edge to the full screen height, so it sits below the visible
        // area while the image loads.
        giftLayout.setY(AndroidUtilities.getRealScreenSize().y);
        ApplicationLoader.glideManager
                .load(url)
                .asBitmap()
                .dontAnimate()
                .listener(new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide run its default error handling; startAnim is
                        // never called, so the container stays off-screen.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false below still lets Glide set the bitmap on giftView after
                        // this callback.
                        startAnim();
                        return false;
                    }

                })
                .into(giftView);
    }


    private void startAnim() {
        // Undoes the GONE state and the 0.1 scale left by a previous run's exit animation.
        if (giftLayout.getVisibility() == GONE) giftLayout.setVisibility(VISIBLE);
        if (giftLayout.getScaleX() != 1) giftLayout.setScaleX(1);
        if (giftLayout.getScaleY() != 1) giftLayout.setScaleY(1);
        // Centers the image vertically. For example, a 1920 px screen and a 540 px tall image give
        // 960 - 270 = 690. Before the first layout pass, getHeight returns 0, so the top edge
        // lands at mid-screen.
        final int top = AndroidUtilities.getRealScreenSize().y / 2 - giftView.getHeight() / 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftLayout, "y", AndroidUtilities.getRealScreenSize().y, top);
        animator.setInterpolator(new GiftDialog.OvershootInterpolator2());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                giftGIFView.setVisibility(VISIBLE);
                animationDrawable.start();
                // After 3000 ms the overlay animation is stopped and hidden. The exit set then
                // moves the container to 12 dp above the top edge while scaling it to 0.1 over 300
                // ms.
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.stop();
                        giftGIFView.setVisibility(GONE);
                        ArrayList<Object> animList = new ArrayList<>();
                        animList.add(ObjectAnimatorCompat.ofFloat(giftLayout, "y", top, -AndroidUtilities.dp(12)));
                        animList.add(ObjectAnimatorCompat.ofFloat(giftLayout, "scaleX", 1, 0.1f));
                        animList.add(ObjectAnimatorCompat.ofFloat(giftLayout, "scaleY", 1, 0.1f));
                        AnimatorSetCompat animatorSet = new AnimatorSetCompat();
                        animatorSet.playTogether(animList);
                        animatorSet.setDuration(300);
                        animatorSet.addListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Object animation) {
                                giftLayout.setVisibility(GONE);
                            }
                        });
                        animatorSet.start();
                    }
                }, 3000);
            }
        });
        animator.start();
    }

}
