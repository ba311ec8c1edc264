/*
 * Infers the soft keyboard from layout height: the tallest height seen so far counts as the
 * keyboard-free height, and any layout shorter than it counts as the keyboard showing. onLayout
 * reports INIT on the first layout, then SHOW or HIDE only when the inferred state flips, so
 * repeated layouts at one height send nothing.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells when the soft keyboard appears (-3) or goes away (-2), judged from its height changes.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -1;

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int state);
    }

    private boolean hasInit;
    private boolean hasKeyboard;
    private int maxHeight;
    private KeyboardStateListener listener;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = b - t;
        if (!hasInit) {
            hasInit = true;
            maxHeight = height;
            // A listener set after the first layout never receives INIT.
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // maxHeight only grows, so any shrink of the layout, not just a keyboard, is read as
            // SHOW.
            maxHeight = Math.max(maxHeight, height);
        }
        if (hasInit && maxHeight > height) {
            // Example: max 1800, layout 1100 reports SHOW once; a later layout back at 1800
            // reports HIDE.
            if (!hasKeyboard) {
                hasKeyboard = true;
                if (listener != null) {
                    listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
                }
            }
        } else if (hasKeyboard) {
            hasKeyboard = false;
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }
}
