/*
 * Gives the UiStyles typefaces several alias names and holds fixed ARGB colours, several of which
 * share one value under different names, e.g. textColor, textColorPrimary and primaryTextColor are
 * all 0xff333333. The aliases take the UiStyles values current when Theme is initialised, and a
 * later UiStyles.loadRecources call does not update them.
 */
package me.garlenex.ui.base;

import android.graphics.Typeface;

/**
 * The colours of the app, beside the typefaces and drawables of UiStyles under the names the views use.
 */
public class Theme extends UiStyles {

    public static Typeface defaultTypeface = regularTypeface;
    public static Typeface typefaceRegular = regularTypeface;
    public static Typeface textTypeface = regularTypeface;
    public static Typeface infoTypeface = regularTypeface;
    public static Typeface typefaceBold = boldTypeface;
    public static Typeface buttonTypeface = boldTypeface;
    public static Typeface titleTypeface = boldTypeface;

    /**
     * All colours are 0xAARRGGBB with alpha ff, so fully opaque.
     */
    public static final int accentColor = 0xffff5287;
    public static final int textColor = 0xff333333;
    public static final int textColorPrimary = 0xff333333;
    public static final int primaryTextColor = 0xff333333;
    public static final int blackTextColor = 0xff000000;
    public static final int colorText = 0xff494951;
    public static final int titleColor = 0xff212121;
    public static final int secondaryTextColor = 0xff666666;
    public static final int textColorSecondary = 0xff666666;
    public static final int mindTextColor = 0xff888888;
    public static final int subtitleColor = 0xff999999;
    public static final int grayTextColor = 0xff999999;
    public static final int colorGray = 0xff999999;
    public static final int hintTextColor = 0xffbbbbbb;
    public static final int hintColor = 0xffbbbbbb;
}
