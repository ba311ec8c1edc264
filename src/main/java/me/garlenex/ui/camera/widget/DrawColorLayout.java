/*
 * Builds a horizontal row of six color swatches, each a Circle centered in an equal-weight cell,
 * followed by a back button that starts hidden. The constructor gives the swatch whose color
 * equals curColor a pink border and remembers it as current. A click on another swatch moves that
 * border to it, redraws both, and reports the tapped color through the listener. showBack reveals
 * the back button, whose click calls onBack; both callbacks are skipped while no listener is set.
 */
package me.garlenex.ui.camera.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.Circle;
import me.garlenex.utils.AndroidUtilities;

public class DrawColorLayout extends LinearLayout {
    private final Context mContext;
    private final ImageButton btnBack;
    private ColorLayoutListener onListener;

    /**
     * Swatch that carries the highlight border; stays null when curColor matches none of the six
     * colors, so no swatch starts highlighted.
     */
    private Circle current;

    public void setOnListener(ColorLayoutListener onListener) {
        this.onListener = onListener;
    }

    public DrawColorLayout(Context context, int curColor, boolean isPadding) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
        if (isPadding) {
            setPadding(AndroidUtilities.dp(30), 0, AndroidUtilities.dp(30), 0);
        }
        int[] colors = new int[]{0xffffffff, 0xfff3f30f, 0xffff0000, 0xff2862f0, 0xffee29bd, 0xff20cf7a};
        for (int i = 0; i < colors.length; i++) {
            // Needs exact ARGB equality: curColor 0xffff0000 highlights the third swatch, while
            // the same color with a different alpha highlights none.
            addColor(colors[i], colors[i] == curColor);
        }
        btnBack = new ImageButton(context);
        btnBack.setVisibility(View.GONE);
        btnBack.setImageResource(R.mipmap.ic_camera_back);
        btnBack.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onBack();
                }
            }
        });
        // Added after the swatches so it sits at the right end, 60 units wide and full height.
        addView(btnBack, LayoutHelper.createLinear(60, -1));
    }

    public void showBack() {
        if (btnBack != null && btnBack.getVisibility() == View.GONE) {
            btnBack.setVisibility(View.VISIBLE);
        }
    }


    private void addColor(int color, boolean isCurrent) {
        RelativeLayout layout = new RelativeLayout(mContext);
        // Width 0 with weight 1 splits the row width equally among the swatch cells.
        addView(layout, LayoutHelper.createLinear(0, -1, 1.0f, Gravity.CENTER));
        Circle circle = new Circle(mContext);
        circle.setPadding(AndroidUtilities.dp(2));
        circle.setCircleColor(color);
        circle.setBorderColor(isCurrent ? 0xffff2c6a : 0x00000000);

        if (isCurrent)
            current = circle;

        circle.setBorderWidth(AndroidUtilities.dp(1));
        // The tag carries the color so the click handler can read it back from the tapped view.
        circle.setTag(color);
        circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Circle item = (Circle) v;
                // Tapping the swatch that is already highlighted does nothing and sends no
                // callback.
                if (current == null || current != item) {
                    int color = (int) v.getTag();
                    if (current != null) {
                        current.setBorderColor(0x00000000);
                        current.draw();
                    }
                    current = item;
                    current.setBorderColor(0xffff2c6a);
                    current.draw();
                    if (onListener != null)
                        onListener.onColorChange(color);
                }
            }
        });
        int ps = AndroidUtilities.dp(5);
        // Replaces the 2-unit padding set earlier with 5 units on each side.
        circle.setPadding(ps, ps, ps, ps);
        layout.addView(circle, LayoutHelper.createRelative(36, 36, RelativeLayout.CENTER_IN_PARENT));
    }

    public interface ColorLayoutListener {
        void onColorChange(int color);

        void onBack();
    }
}
