/*
 * Static setters that forward to the View's own setX, setAlpha, setScaleX, setScaleY and
 * setRotation, with no checks or conversion.
 */
package me.garlenex.ui.animation;

import android.view.View;

public class ViewUtils {

    public static void setX(View view, float x) {
        view.setX(x);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setScaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void setScaleY(View view, float scale) {
        view.setScaleY(scale);
    }

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }
}
