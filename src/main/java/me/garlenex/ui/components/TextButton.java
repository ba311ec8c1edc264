/*
 * Text view that swaps to a pressed text color while a touch is down and restores the normal color
 * when it ends.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;

/**
 * TextButton
 */
public class TextButton extends AppCompatTextView {
    // 文字颜色
    private final int textColor;
    // 按下后的文字颜色
    private final int textPressColor;

    /**
     * 构造器
     *
     * @param context        上下文
     * @param textColor      默认文字颜色
     * @param textPressColor 按下去后的文字颜色
     */
    public TextButton(Context context, int textColor, int textPressColor) {
        super(context);
        setTextColor(textColor);
        this.textColor = textColor;
        this.textPressColor = textPressColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down sets the pressed color; cancel, outside and up restore it; moves keep the current
        // color.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColor(textPressColor);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                setTextColor(textColor);
                break;
        }
        // Passes every event on, so clicks and other default touch handling still run.
        return super.onTouchEvent(event);
    }
}
