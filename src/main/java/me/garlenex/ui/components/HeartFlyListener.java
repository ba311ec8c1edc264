package me.garlenex.ui.components;

import android.widget.ImageView;

import me.garlenex.ui.animation.AnimatorEndListener;

/**
 * End of a heart's flight: the heart picture is taken away and another may fly.
 */
class HeartFlyListener extends AnimatorEndListener {

    private final HeartBeatView view;
    private final ImageView heartImage;

    HeartFlyListener(HeartBeatView view, ImageView heartImage) {
        this.view = view;
        this.heartImage = heartImage;
    }

    @Override
    public void onAnimationEnd(Object animation) {
        view.removeView(heartImage);
        view.flying = false;
    }
}
