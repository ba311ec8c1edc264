/*
 * Button that swaps its background drawable while touched: a press shows backgroundPressRid, and
 * release, cancel or an outside touch restores backgroundRid. A new normal resource is applied at
 * once, while a new press resource takes effect from the next press.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.MotionEvent;

/**
 * 改变背景的button
 */
public class SelectorButton extends AppCompatButton {
    private int backgroundRid, backgroundPressRid;

    public SelectorButton(Context context, int backgroundRid, int backgroundPressRid) {
        super(context);
        setBackgroundResource(backgroundRid);
        this.backgroundRid = backgroundRid;
        this.backgroundPressRid = backgroundPressRid;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press resource of 0 leaves the normal background in place during the press.
                if (backgroundPressRid != 0) {
                    setBackgroundResource(backgroundPressRid);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setBackgroundResource(backgroundRid);
                break;
        }

        // Passing every event to AppCompatButton keeps normal click handling; the swap only
        // changes appearance.
        return super.onTouchEvent(event);
    }

    public void setBackgroundRid(int backgroundRid) {
        this.backgroundRid = backgroundRid;
        setBackgroundResource(backgroundRid);
    }

    public void setBackgroundPressRid(int backgroundPressRid) {
        this.backgroundPressRid = backgroundPressRid;
    }
}
