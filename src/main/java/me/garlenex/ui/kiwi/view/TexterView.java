/*
 * Shows a centered, multi-line caption that the user can drag inside this layout, and renders the
 * layout to a bitmap. setText trims the text and shows the TextView only when something remains,
 * optionally changing its size and color. onSizeChanged records this layout's size, which onTouch
 * uses to keep the dragged TextView inside its bounds; a release near the press point counts as a
 * click for TexterListener. getText and getBitmap both depend on the trimmed value stored by
 * setText.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

public class TexterView extends RelativeLayout implements View.OnTouchListener {
    private Context context;
    private String value;
    private TextView textView;
    private TexterListener onListener;
    private int width;
    private int height;

    public TexterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Theme.typeface);
        textView.setSingleLine(false);
        // 17 is Gravity.CENTER, centering each line of text.
        textView.setGravity(17);
        textView.setTextSize(24);
        textView.setVisibility(GONE);
        textView.setOnTouchListener(this);
        textView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        addView(textView, LayoutHelper.createRelative(-1, -2, 13));
    }

    /**
     * text must not be null, since it is trimmed first; a size of 0 or less, or a color of 0,
     * keeps the current one, so fully transparent can't be chosen here.
     */
    public void setText(String text, int size, int color) {
        value = text.trim();
        textView.setText(value);
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            if (size > 0) {
                textView.setTextSize(size);
            }
            if (color != 0) {
                textView.setTextColor(color);
            }
        }
    }

    public void hide() {
        textView.setVisibility(GONE);
    }

    public String getText() {
        return value;
    }

    public void setOnListener(TexterListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Needs the view laid out with a nonzero size, since the bitmap takes getWidth and getHeight;
     * an empty caption returns null instead.
     */
    public Bitmap getBitmap() {
        if (TextUtils.isEmpty(value)) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        canvas.save();
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for onTouch, which clamps drags to these bounds.
        width = w;
        height = h;
    }

    int lastX;
    int lastY;
    float xDown;
    float yDown;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no text the touch is not consumed and no drag starts.
        if (TextUtils.isEmpty(value)) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                yDown = lastY;
                xDown = lastX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-relative readings.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                int l = v.getLeft() + dx;
                int b = v.getBottom() + dy;
                int r = v.getRight() + dx;
                int t = v.getTop() + dy;
                // 下面判断移动是否超出父布局
                if (l < 0) {
                    l = 0;
                    r = l + v.getWidth();
                }
                if (r > width) {
                    r = width;
                    l = r - v.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + v.getHeight();
                }
                if (b > height) {
                    b = height;
                    t = b - v.getHeight();
                }
                // layout places the view directly, without changing its layout params.
                v.layout(l, t, r, b);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int endy = (int) event.getRawY();
                int endx = (int) event.getRawX();
                // A press and release less than 5 dp apart on both axes counts as a tap, even if
                // the view was dragged in between.
                if (Math.abs(yDown - endy) < AndroidUtilities.dp(5) && Math.abs(xDown - endx) < AndroidUtilities.dp(5)) {
                    if (onListener != null) onListener.onClick();
                }
                break;
        }
        return true;
    }
}
