/*
 * Builds a popup of three stacked text rows for levels 1 to 3. A tap marks that row, closes the
 * popup and passes the level to the listener; setCheck recolours the rows from outside.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;

/**
 * the camera's "more" menu: the three difficulty levels, the current one marked
 */
public class CameraMorePopup extends PopupWindow {

    public interface LevelListener {
        void onLevel(int level);
    }

    /**
     * Index i holds level i + 1, the mapping setCheck relies on.
     */
    private final TextView[] levelViews = new TextView[3];
    private LevelListener listener;

    public CameraMorePopup(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xcc000000);
        int[] titles = {R.string.one_level, R.string.two_level, R.string.three_level};
        for (int i = 0; i < 3; i++) {
            // Copied into a final local so each row's click handler keeps its own level while i
            // moves on.
            final int level = i + 1;
            levelViews[i] = new TextView(context);
            levelViews[i].setText(LocaleController.getString(titles[i]));
            levelViews[i].setTextSize(14);
            levelViews[i].setGravity(Gravity.CENTER);
            levelViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is marked before dismiss and before the listener runs, so the popup
                    // already shows the new level when reopened.
                    setCheck(level);
                    dismiss();
                    if (listener != null) {
                        listener.onLevel(level);
                    }
                }
            });
            layout.addView(levelViews[i], LayoutHelper.createLinear(120, 40));
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside touchable and a background drawable together let a tap outside close
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // Level 1 starts marked until setCheck is called.
        setCheck(1);
    }

    public void setListener(LevelListener listener) {
        this.listener = listener;
    }

    public void setCheck(int level) {
        for (int i = 0; i < levelViews.length; i++) {
            // The checked row is pink and the others white; a level outside 1 to 3 leaves every
            // row white.
            levelViews[i].setTextColor(i + 1 == level ? 0xFFFF237D : 0xffffffff);
        }
    }

    public void showDown(View anchor) {
        showAsDropDown(anchor);
    }
}
