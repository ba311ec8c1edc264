package me.garlenex.ui.note.activity;

import android.view.animation.Interpolator;

/**
 * The throw button's slide: fast at first, slowing down as it arrives.
 */
class SlideInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
