/*
 * Draws one note as a balloon with a loading indicator and a shadow beneath it, and drives its
 * appear, disappear and idle animations. The constructor picks the balloon image from the note's
 * color, builds the child views, and immediately calls show, which grows the view from 10% to full
 * scale after a random delay. startAnim starts the loading drawable plus a looping bob of the
 * balloon with a stretching shadow. stopAnim halts both, and hide calls it before shrinking the
 * view to zero.
 */
package me.garlenex.ui.note.components;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import me.garlenex.R;
import me.garlenex.models.Note;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.ViewUtils;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class NoteView extends RelativeLayout {

    private ImageView loading;
    private ImageView shadow;
    private FrameLayout balloonLayout;
    /**
     * Idle loop, built on the first startAnim call and reused afterwards; it stays null until
     * then.
     */
    private AnimatorSetCompat animatorSetProxy;

    public NoteView(Context context, Note note) {
        super(context);
        balloonLayout = new FrameLayout(context);
        this.addView(balloonLayout, LayoutHelper.createRelative(65, 65, 13));
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setLayoutParams(LayoutHelper.createFrame(-1, -1f));
        balloonLayout.addView(icon);
        try {
            // A color above zero picks the image through getBalloonColor; zero, negative or
            // non-numeric values fall back to a random color.
            if (Integer.valueOf(note.getColor()) > 0) {
                icon.setImageResource(getBalloonColor(Integer.valueOf(note.getColor())));
            } else {
                // nextInt(3) + 1 yields 1, 2 or 3, so each of the three balloon images can be
                // chosen.
                int color = new Random().nextInt(3) + 1;
                icon.setImageResource(getBalloonColor(color));
            }
        } catch (NumberFormatException ex) {
            int color = new Random().nextInt(3) + 1;
            icon.setImageResource(getBalloonColor(color));
        }
        loading = new ImageView(context);
        loading.setImageResource(R.drawable.note_loading);
        loading.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loading.setLayoutParams(LayoutHelper.createFrame(24, 9f, Gravity.CENTER_HORIZONTAL, 0f, 18f, 0f, 0f));
        balloonLayout.addView(loading);
        shadow = new ImageView(context);
        shadow.setImageResource(R.mipmap.balloon_shadow);
        shadow.setLayoutParams(LayoutHelper.createRelative(-2, -2, 0, 20, 0, 0, 14));
        this.addView(shadow);
        // Kept GONE here; show sets the scale to 0.1 before making the view visible, so the first
        // frame drawn is already small.
        this.setVisibility(View.GONE);
        show();
    }

    /**
     * 1 and 2 map to their own images; every other value, for example 7, maps to balloon_3.
     */
    private int getBalloonColor(int color) {
        int view = 0;
        if (color == 1) {
            view = R.mipmap.balloon_1;
        } else if (color == 2) {
            view = R.mipmap.balloon_2;
        } else {
            view = R.mipmap.balloon_3;
        }
        return view;
    }

    /**
     * Only halts the idle animations; a running show or hide animation is left alone.
     */
    public void onDestroy() {
        stopAnim();
    }

    public void show() {
        ViewUtils.setScaleX(NoteView.this, 0.1f);
        ViewUtils.setScaleY(NoteView.this, 0.1f);
        NoteView.this.setVisibility(View.VISIBLE);
        ArrayList<Object> list = new ArrayList<>();
        list.add(ObjectAnimatorCompat.ofFloat(this, "scaleX", 0.1f, 1f));
        list.add(ObjectAnimatorCompat.ofFloat(this, "scaleY", 0.1f, 1f));
        AnimatorSetCompat _animatorSetProxy = new AnimatorSetCompat();
        _animatorSetProxy.playTogether(list);
        _animatorSetProxy.addListener(new NoteViewShowListener(NoteView.this));
        // A random start delay of 0 to 499 ms staggers balloons that the same setData loop
        // creates.
        _animatorSetProxy.setStartDelay(new Random().nextInt(500));
        _animatorSetProxy.setDuration(200);
        _animatorSetProxy.start();
    }

    public void hide() {
        // Stopping the idle loop first leaves the shrink as the only animation running on this
        // view.
        stopAnim();
        ArrayList<Object> list = new ArrayList<>();
        list.add(ObjectAnimatorCompat.ofFloat(this, "scaleX", 1f, 0f));
        list.add(ObjectAnimatorCompat.ofFloat(this, "scaleY", 1f, 0f));
        AnimatorSetCompat _animatorSetProxy = new AnimatorSetCompat();
        _animatorSetProxy.playTogether(list);
        _animatorSetProxy.addListener(new NoteViewHideListener(NoteView.this));
        _animatorSetProxy.setDuration(200);
        _animatorSetProxy.start();
    }

    /**
     * Casts the loading drawable, so note_loading must be an AnimationDrawable; the bob set is
     * built once, and later calls just restart it.
     */
    public void startAnim() {
        ((AnimationDrawable) loading.getDrawable()).start();
        if (animatorSetProxy == null) {
            ArrayList<Object> list = new ArrayList<>();
            // The balloon's y goes from 10 to 8 and back to 10 dp, a 2 dp lift per cycle, while
            // the shadow widens to 1.5 times at the same midpoint.
            ObjectAnimator animator1 = ObjectAnimatorCompat.ofFloat(balloonLayout, "y", AndroidUtilities.dp(10), AndroidUtilities.dp(8), AndroidUtilities.dp(10));
            ObjectAnimator animator2 = ObjectAnimatorCompat.ofFloat(shadow, "scaleX", 1f, 1.5f, 1f);
            // With infinite repeats, the set keeps running until stopAnim cancels it.
            animator1.setRepeatCount(ValueAnimator.INFINITE);
            animator2.setRepeatCount(ValueAnimator.INFINITE);
            list.add(animator1);
            list.add(animator2);
            animatorSetProxy = new AnimatorSetCompat();
            animatorSetProxy.playTogether(list);
            animatorSetProxy.setDuration(1000);
        }
        animatorSetProxy.start();
    }

    public void stopAnim() {
        if (loading != null) {
            ((AnimationDrawable) loading.getDrawable()).stop();
        }
        // The set exists only after startAnim has run, so this check skips the cancel before that.
        if (animatorSetProxy != null) {
            animatorSetProxy.cancel();
        }
    }
}
