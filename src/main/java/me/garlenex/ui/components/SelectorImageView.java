/*
 * Image view that shows backgroundRid, switches to backgroundPressRid on press and back on
 * release, cancel or an outside touch. Both resources are fixed at construction.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

public class SelectorImageView extends AppCompatImageView {
    private final int backgroundRid, backgroundPressRid;

    public SelectorImageView(Context context, int backgroundRid, int backgroundPressRid) {
        super(context);
        setImageResource(backgroundRid);
        this.backgroundRid = backgroundRid;
        this.backgroundPressRid = backgroundPressRid;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press resource of 0 leaves the normal image shown while pressed.
                if (backgroundPressRid != 0) {
                    setImageResource(backgroundPressRid);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setImageResource(backgroundRid);
                break;
        }

        // Returning the superclass result keeps any click listener working as usual.
        return super.onTouchEvent(event);
    }
}
