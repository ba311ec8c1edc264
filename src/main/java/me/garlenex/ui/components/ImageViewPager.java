/*
 * A ViewPager whose two touch handlers pass events to the stock pager, but turn an
 * IllegalArgumentException thrown there into a printed stack trace and a false result. The event
 * is then neither intercepted nor consumed, and it does not propagate out of the view.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // False leaves the event to the child views instead of the pager.
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        try {
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // False reports the event as unhandled, so it goes back to the parent.
            result = false;
        }
        return result;
    }
}
