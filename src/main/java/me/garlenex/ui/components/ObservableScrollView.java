/*
 * ScrollView that passes every scroll position change to an optional listener. It can be told to
 * stop intercepting touches so that children receive the whole gesture. It never auto-scrolls to
 * bring a focused child on screen.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private ScrollViewListener listener;
    private boolean intercept = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null)
            listener.onScrollChanged(this, l, t, oldl, oldt);
    }

    /**
     * Returning 0 means focus changes and child rectangle requests never scroll the view.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    /**
     * When intercept is false this always returns false, so touches reach the children; when true,
     * ScrollView decides as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept && super.onInterceptTouchEvent(ev);
    }

    public interface ScrollViewListener {

        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

}
