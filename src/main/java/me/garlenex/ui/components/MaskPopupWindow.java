/*
 * Full-width popup base whose subclass supplies the content through createContentView, with an
 * optional mask view that fades in when shown and fades out when dismissed. The mask is a view the
 * caller owns and passes to setMaskView before showing; the popup only animates its alpha and
 * visibility. show places the popup at the bottom of the parent's root view and showDown drops it
 * below an anchor; both start the fade-in, while any dismissal starts the fade-out through the
 * dismiss listener.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

import me.garlenex.R;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.base.LayoutHelper;

/**
 * 带有遮罩层的PopupWindow
 */
public abstract class MaskPopupWindow extends PopupWindow {

    /**
     * 遮罩层
     */
    private View maskView;


    public MaskPopupWindow(Context context) {
        super(context);


        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        //设置空背景
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));

        // Being focusable and outside-touchable with a background drawable lets a tap outside or
        // the back key dismiss the popup, which in turn fades the mask out.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);


        FrameLayout containerView = new FrameLayout(context);
        containerView.setBackgroundColor(Color.WHITE);
        containerView.setLayoutParams(LayoutHelper.createFrame(-1, -2.0F));

        // createContentView runs inside this constructor, before the subclass constructor body, so
        // it cannot rely on fields the subclass sets there.
        containerView.addView(createContentView(context)
                , LayoutHelper.createFrame(-1, -2.0f, Gravity.TOP, 0, 0, 0, 8));

        setContentView(containerView);


        // PopupWindow keeps a single dismiss listener; setting another one from outside replaces
        // this one, and the mask then stays visible after dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeOut();
            }
        });

        update();


        setAnimationStyle(R.style.PopAnimation);
    }


    /**
     * Create content view
     */
    protected abstract View createContentView(Context context);


    /**
     * show
     *
     * @param parent parent view
     */
    public void show(View parent) {
        showAtLocation(parent.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        fadeIn();
    }


    public void showDown(View anchor) {

        showAsDropDown(anchor, 0, 0);
        fadeIn();
    }


    /**
     * set mask view
     */
    public void setMaskView(View view) {
        this.maskView = view;
    }


    private void fadeIn() {
        if (maskView != null) {
            ArrayList<Object> animators = new ArrayList<>();

            Object animator = ObjectAnimatorCompat.ofFloat(maskView, "alpha", 0.0f, 1.0f);
            animators.add(animator);

            AnimatorSetCompat animatorSet = new AnimatorSetCompat();
            animatorSet.playTogether(animators);
            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Object animator) {
                    // fadeOut leaves the mask GONE, so it is made visible again when the fade-in
                    // starts, and it then rises from alpha 0 to 1 over 200 ms.
                    maskView.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.start();
        }

    }


    private void fadeOut() {
        if (maskView != null) {
            ArrayList<Object> animators = new ArrayList<>();

            Object animator = ObjectAnimatorCompat.ofFloat(maskView, "alpha", 1.0f, 0.0f);
            animators.add(animator);

            AnimatorSetCompat animatorSet = new AnimatorSetCompat();
            animatorSet.playTogether(animators);
            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Object animator) {
                    maskView.setVisibility(View.GONE);
                }
            });
            animatorSet.start();
        }


    }

}
