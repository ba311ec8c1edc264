package me.garlenex.ui.cells;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

/**
 * A star of a StarCell shows when its pop-in animation starts (it waits hidden until then).
 */
class StarAnimListener extends AnimatorListenerAdapter {

    private final StarCell cell;
    private final ImageView image;

    StarAnimListener(StarCell cell, ImageView image) {
        this.cell = cell;
        this.image = image;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        image.setVisibility(View.VISIBLE);
    }
}
