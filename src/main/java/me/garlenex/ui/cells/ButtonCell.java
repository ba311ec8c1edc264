/*
 * Builds a vertical button of an icon with an optional caption under it, which stays hidden until
 * setTipText gives it text. The icon handles raw touches itself. It plays a press animation on
 * down and restores it on up, and it reports a click through OnButtonClickListener only if the
 * finger stayed close enough to where it went down. The listener receives the whole cell, not the
 * inner image view.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

/**
 * 圆形按钮
 *
 */
public class ButtonCell extends LinearLayout {

    private final TextView textView;
    private final ImageView circleImageView;
    private OnButtonClickListener onButtonListener;
    /**
     * Tracks whether the current gesture still counts as a tap. Down sets it, each move
     * re-evaluates it and up reads it.
     */
    private boolean isClick;

    public void setOnButtonListener(OnButtonClickListener onButtonListener) {
        this.onButtonListener = onButtonListener;
    }

    public ButtonCell(Context context, int iconResource) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        circleImageView = new ImageView(context);
        circleImageView.setScaleType(ImageView.ScaleType.CENTER);
        circleImageView.setOnTouchListener(new OnTouchListener() {
            private float downX;
            private float downY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isClick = true;
                        downX = event.getX();
                        downY = event.getY();
                        AndroidUtilities.startActionDownAnim(v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        float moveY = event.getY();
                        // A move cancels the tap only once the finger is more than one full icon
                        // width or height from the down point. For example, an icon 120 px wide
                        // pressed at x=60 and moved to x=200 is 140 px away, so the tap is
                        // cancelled. Moving back within range makes it a tap again.
                        if ((Math.abs(downX - moveX) > v.getWidth()) || (Math.abs(downY - moveY) > v.getHeight())) {
                            isClick = false;
                        } else {
                            isClick = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        AndroidUtilities.resetActionDownAnim(v);
                        // The reset animation runs on every up, but the click is only reported for
                        // a gesture still counted as a tap.
                        if (isClick && onButtonListener != null) {
                            onButtonListener.onClick(ButtonCell.this);
                        }
                        break;
                }
                // Always consuming the event keeps the move and up events coming to this listener
                // after the down.
                return true;
            }
        });
        circleImageView.setImageResource(iconResource);
        addView(circleImageView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setVisibility(GONE);
        addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, 6, 0, 0));
    }

    /**
     * Null or empty text does nothing: the caption is never hidden again here, and any earlier
     * text stays on screen.
     */
    public void setTipText(String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setBackRes(int res) {
        circleImageView.setImageResource(res);
    }

    /**
     * The framework calls a view's OnTouchListener only while that view is enabled, so disabling
     * the icon stops the press animation and the click callback.
     */
    public void setEnable(boolean isEnable){
        circleImageView.setEnabled(isEnable);
    }

    public interface OnButtonClickListener {
        void onClick(View v);
    }
}
