/*
 * Base for the refresh header that SwipeToLoadLayout places above its content; every hook is empty
 * for subclasses to fill. The layout calls onPrepare when a pull starts and onMove with the pixel
 * offset, then onRelease and onRefresh, and finally onComplete followed by onReset.
 */
package me.garlenex.ui.components.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Header shown above the content of a SwipeToLoadLayout while it is pulled down and while it refreshes.
 */
public class SwipeRefreshHeaderLayout extends LinearLayout {

    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onRefresh() {
    }

    public void onPrepare() {
    }

    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    public void onRelease() {
    }

    public void onComplete() {
    }

    public void onReset() {
    }
}
