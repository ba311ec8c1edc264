package me.garlenex.ui.components;

import android.os.CountDownTimer;

/**
 * Adds a heart to PeriscopeLayout every {@code addTimes} milliseconds for {@code timePeriod} milliseconds.
 */
class HeartTimer extends CountDownTimer {

    private final PeriscopeLayout layout;

    HeartTimer(PeriscopeLayout layout, long timePeriod, long addTimes) {
        super(timePeriod, addTimes);
        this.layout = layout;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        layout.addHeart();
    }

    @Override
    public void onFinish() {
        // the last heart has been added; PeriscopeLayout.show() does not start the hearts again
    }
}
