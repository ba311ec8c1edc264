/*
 * Registers itself on the view's layout observer when constructed. On each global layout it infers
 * the keyboard from the gap between the root view's height and the bottom of the visible frame. It
 * reports only changes in shown state or height, and destroy must be called to unregister it.
 */
package me.garlenex.ui.im.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起: 比较窗口可见区域与根视图的高度差, 变化时通知 KeyboardListener.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View rootView;
    private KeyboardListener listener;
    private boolean showing = false;
    private int lastHeight = 0;

    public KeyboardWatcher(View rootView) {
        this.rootView = rootView;
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // Layouts that happen before a listener is set are skipped, so the first report can come
        // late.
        if (rootView == null || listener == null) {
            return;
        }
        View root = rootView.getRootView();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        // A gap larger than a quarter of the root height counts as the keyboard: on a 2000 px
        // root, a 600 px gap shows it, while a 300 px gap does not.
        boolean show = screenHeight > 0 && keyboardHeight > screenHeight / 4;
        if (show != showing || (show && keyboardHeight != lastHeight)) {
            showing = show;
            // Height is reported as 0 when the keyboard is hidden; resizing while it stays shown
            // fires again with the new height.
            lastHeight = show ? keyboardHeight : 0;
            listener.onKeyboardChange(show, lastHeight);
        }
    }

    public void destroy() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        listener = null;
    }
}
