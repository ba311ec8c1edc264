/*
 * Shows one block of user text centred in an overlay and lets the user drag it around or tap it.
 * setText fills and reveals the inner TextView. onTouch moves the TextView within the bounds
 * recorded by onSizeChanged and reports short taps to TextClickListener. getBitmap renders the
 * whole overlay into a bitmap. Touches are handled only while the stored text is non-empty.
 */
package me.garlenex.ui.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class TexterView extends RelativeLayout implements View.OnTouchListener {
    private final Context context;
    private TextView textView;
    private int lastX, lastY;
    private String value;
    private TextClickListener onListener;
    /**
     * This is the overlay size from the last onSizeChanged, used as the drag bounds. It stays 0
     * until the first layout.
     */
    private int width;
    private int height;
    /**
     * This is the raw screen position of ACTION_DOWN, kept so ACTION_UP can tell a tap from a
     * drag.
     */
    private float xDown;
    private float yDown;

    public TexterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(UiStyles.regularTypeface);
        textView.setSingleLine(false);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(24);
        textView.setVisibility(View.GONE);
        textView.setOnTouchListener(this);
        textView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        addView(textView, LayoutHelper.createRelative(-1, -2, RelativeLayout.CENTER_IN_PARENT));
    }

    public void setText(String text, int textSize, int textColor) {
        // text must be non-null. A textSize of 0 or less, or a textColor of 0, keeps the current
        // value, so fully transparent black cannot be chosen. An empty trimmed string hides the
        // view and ignores both arguments.
        value = text.trim();
        textView.setText(value);
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (textSize > 0) {
                textView.setTextSize(textSize);
            }
            if (textColor != 0) {
                textView.setTextColor(textColor);
            }
        }
    }

    /**
     * This only hides the view. value is kept, so getText still returns it and getBitmap still
     * builds a bitmap.
     */
    public void hide(){
        textView.setVisibility(View.GONE);
    }

    public String getText() {
        return value;
    }

    public void setOnListener(TextClickListener onListener) {
        this.onListener = onListener;
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(value)) {
            // The method returns null when there is no text. Otherwise the overlay must already be
            // laid out, because createBitmap rejects a zero width or height.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            canvas.save();
        }
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean b = false;
        // Returning true only when there is text consumes the down event, which is what lets the
        // MOVE and UP events reach this listener.
        if (!TextUtils.isEmpty(value)) {
            b = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the TextView itself moves during the
                    // drag, which would shift view-local coordinates.
                    lastX = (int) event.getRawX(); // 获取触摸事件触摸位置的原始X坐标
                    lastY = (int) event.getRawY();
                    yDown = lastY;
                    xDown = lastX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    // Deltas are measured from the previous event, not from the down point, so
                    // each move shifts the view by the finger's change since the last event.
                    int l = v.getLeft() + dx;
                    int b2 = v.getBottom() + dy;
                    int r = v.getRight() + dx;
                    int t = v.getTop() + dy;
                    // 下面判断移动是否超出边界
                    if (l < 0) {
                        l = 0;
                        r = l + v.getWidth();
                    }
                    // Clamping keeps the view's size and keeps it inside 0..width and 0..height of
                    // this overlay. For example, with width 1080, a 300-wide view at left 750
                    // moved by dx 50 gives l 800 and r 1100; r is clamped to 1080 and l becomes
                    // 780.
                    if (r > width) {
                        r = width;
                        l = r - v.getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b2 = t + v.getHeight();
                    }
                    if (b2 > height) {
                        b2 = height;
                        t = b2 - v.getHeight();
                    }
                    // layout() sets the bounds directly without touching the layout params, so a
                    // later layout pass puts the view back at its CENTER_IN_PARENT position.
                    v.layout(l, t, r, b2);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    int upY = (int) event.getRawY();
                    int upX = (int) event.getRawX();
                    // A tap is an up event within 5 dp of the down point on both axes, so a drag
                    // that ends near where it began also counts as a tap.
                    if (Math.abs(yDown - upY) < AndroidUtilities.dp(5) && Math.abs(xDown - upX) < AndroidUtilities.dp(5)) {
                        if (onListener != null) {
                            onListener.onClick();
                        }
                    }
                    break;

            }
        }
        return b;
    }


    public interface TextClickListener {
        void onClick();
    }
}
