/*
 * Static factories for FrameLayout, RelativeLayout and LinearLayout params, in which sizes go
 * through getSize and margins go through AndroidUtilities.dp. Callers pass dp values, or
 * MATCH_PARENT and WRAP_CONTENT for sizes; margins are always converted, so they must be dp. The
 * three setters at the end take ready pixel values or resource ids and only swap left and right
 * when LocaleController.isRTL is set.
 */
package me.garlenex.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.utils.AndroidUtilities;

/**
 * Layout params built in code: sizes and margins in dp (MATCH_PARENT and WRAP_CONTENT pass through).
 */
public class LayoutHelper {

    /**
     * These equal the platform's ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so getSize
     * passes them through unchanged.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    /**
     * Any negative size is returned as it is, so -1 and -2 keep their meaning; everything else,
     * zero included, is treated as dp, e.g. 48 becomes AndroidUtilities.dp(48) pixels.
     */
    private static int getSize(float size) {
        return (int) (size < 0 ? size : AndroidUtilities.dp(size));
    }

    //FrameLayout

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        // Gravity goes into the constructor, and all four margins are converted from dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return layoutParams;
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        // No margins are set; width and height are dp or one of the two constants.
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    //RelativeLayout

    public static RelativeLayout.LayoutParams createRelative(float width, float height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignRelative, int anchorRelative) {
        // The relative rule is added only when both the verb and the anchor view id are zero or
        // more, so -1 in either skips it; e.g. RelativeLayout.BELOW with an anchor id places the
        // view under that view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        if (alignRelative >= 0 && anchorRelative >= 0) {
            layoutParams.addRule(alignRelative, anchorRelative);
        }
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignParent) {
        // Reuses the six-argument overload, then adds a rule that takes no anchor, such as
        // RelativeLayout.ALIGN_PARENT_RIGHT; a negative value adds none.
        RelativeLayout.LayoutParams layoutParams = createRelative(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
        if (alignParent >= 0) {
            layoutParams.addRule(alignParent);
        }
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int alignRelative, int anchorRelative) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getSize(width), getSize(height));
        // Same check as the margin overload: both values must be non-negative for the rule to be
        // added.
        if (alignRelative >= 0 && anchorRelative >= 0) {
            layoutParams.addRule(alignRelative, anchorRelative);
        }
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int alignParent) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getSize(width), getSize(height));
        if (alignParent >= 0) {
            layoutParams.addRule(alignParent);
        }
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height) {
        return new RelativeLayout.LayoutParams(getSize(width), getSize(height));
    }

    //LinearLayout

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Weight goes into the constructor; gravity here is the child's own gravity inside the
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * The margins are floats here, but they are still dp and still converted.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height));
    }

    //right to left aware setters: the values are in pixels, left and right swap in RTL

    public static void setMargins(ViewGroup.MarginLayoutParams layoutParams, int left, int top, int right, int bottom) {
        // No dp conversion happens; in right to left layouts the left and right values trade
        // places, so a leading margin lands on the right.
        if (LocaleController.isRTL) {
            layoutParams.setMargins(right, top, left, bottom);
        } else {
            layoutParams.setMargins(left, top, right, bottom);
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (LocaleController.isRTL) {
            view.setPadding(right, top, left, bottom);
        } else {
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void setBounds(TextView textView, int left, int top, int right, int bottom) {
        if (LocaleController.isRTL) {
            // The four ints are drawable resource ids, not pixels, and go to
            // setCompoundDrawablesWithIntrinsicBounds; a 0 means no drawable on that side, and in
            // RTL the left drawable moves to the right.
            textView.setCompoundDrawablesWithIntrinsicBounds(right, top, left, bottom);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
}
