package me.garlenex.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The typefaces and touch feedback drawables of the app's views.
 */
public class UiStyles {

    public static Typeface regularTypeface = Typeface.DEFAULT;
    public static Typeface boldTypeface = Typeface.DEFAULT_BOLD;
    public static Typeface typeface = regularTypeface;

    /**
     * loads the typefaces again (after a configuration change the system ones may have changed)
     */
    public static void loadRecources(Context context) {
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
        typeface = regularTypeface;
        if (regularTypeface == null) {
            regularTypeface = typeface = Typeface.DEFAULT;
        }
        if (boldTypeface == null) {
            boldTypeface = Typeface.DEFAULT_BOLD;
        }
    }

    /**
     * background of a list row: light grey while pressed or selected
     */
    public static Drawable createListSelectorDrawable(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xfff0f0f0));
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0xfff0f0f0));
        drawable.addState(new int[]{}, new ColorDrawable(0x00000000));
        return drawable;
    }

    /**
     * background of an action bar button: a dark veil while pressed
     */
    public static Drawable createBarSelectorDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x0f000000));
        drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0x0f000000));
        drawable.addState(new int[]{}, new ColorDrawable(0x00000000));
        return drawable;
    }
}
