/*
 * Shows a row of six colour circles followed by a back button that stays hidden until showBack is
 * called. Each circle stores its colour as its tag. The circle whose colour matches the one passed
 * in starts with a pink border and is kept in current.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.Circle;
import me.garlenex.utils.AndroidUtilities;

public class DrawColorLayout extends LinearLayout {

    private Context mContext;
    ColorSelectListener onListener;
    private ImageButton btnBack;
    /**
     * Stays null when selectedColor matches none of the six colours, so no circle starts with a
     * border.
     */
    Circle current;

    public void setOnListener(ColorSelectListener onListener) {
        this.onListener = onListener;
    }

    public DrawColorLayout(Context context, int selectedColor, boolean isPadding) {
        super(context);
        this.mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        if (isPadding) {
            setPadding(AndroidUtilities.dp(30), 0, AndroidUtilities.dp(30), 0);
        }

        int[] colors = {0xFFFFFFFF, 0xFFF3F30F, 0xFFFF0000, 0xFF2862F0, 0xFFEE29BD, 0xFF20CF7A};
        for (int i = 0; i < colors.length; i++) {
            // The match is exact on the full ARGB value, so a colour that differs only in alpha is
            // not selected.
            addColor(colors[i], colors[i] == selectedColor);
        }
        btnBack = new ImageButton(context);
        btnBack.setVisibility(GONE);
        btnBack.setImageResource(R.mipmap.ic_camera_back);
        btnBack.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        btnBack.setOnClickListener(new BackButtonListener(this));
        addView(btnBack, LayoutHelper.createLinear(60, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only ever shows the button; nothing in this class hides it again.
     */
    public void showBack() {
        if (btnBack != null) {
            if (btnBack.getVisibility() == GONE) btnBack.setVisibility(VISIBLE);
        }
    }

    private void addColor(int color, boolean isDefault) {
        RelativeLayout rl = new RelativeLayout(mContext);
        // Width 0 with weight 1 makes the circle slots split the row equally, after the back
        // button's fixed width while that button is visible.
        addView(rl, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1F, Gravity.CENTER));
        Circle view = new Circle(mContext);
        view.setPadding(AndroidUtilities.dp(2));
        view.setCircleColor(color);
        view.setBorderColor(isDefault ? 0xFFFF237D : 0x00000000);
        if (isDefault) {
            current = view;
        }
        view.setBorderWidth(AndroidUtilities.dp(1));
        // The colour is boxed into an Integer tag so a click handler can read it back from the
        // view.
        view.setTag(color);
        view.setOnClickListener(new ColorCircleClickListener(this));
        view.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5));
        rl.addView(view, LayoutHelper.createRelative(36, 36, RelativeLayout.CENTER_IN_PARENT));
    }
}
