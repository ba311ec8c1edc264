/*
 * Pauses or resumes the image by stopping or starting its drawable when that drawable can animate.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView showing an animated image (GIF) that can be paused and resumed.
 */
public class GifView extends ImageView {

    private boolean paused;

    public GifView(Context context) {
        super(context);
    }

    public void setPause(boolean pause) {
        // The flag records the request even when the drawable cannot animate, so isPaused reports
        // what was asked rather than what the image is doing.
        this.paused = pause;
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            if (pause) {
                ((Animatable) drawable).stop();
            } else {
                ((Animatable) drawable).start();
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }
}
