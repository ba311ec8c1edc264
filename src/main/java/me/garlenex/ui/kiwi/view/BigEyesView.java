/*
 * Shows four big-eyes cells for levels 0 to 3 in an equal-width row, each with its own icon and
 * localized caption. They sit over the same half-transparent black background as the level panel.
 * One click listener is shared by all four cells.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.kiwi.cell.BigEyesCell;
import me.garlenex.utils.AndroidUtilities;

public class BigEyesView extends LinearLayout {

    BigEyesCell originAl_cell;
    BigEyesCell one_cell;
    BigEyesCell two_cell;
    BigEyesCell three_cell;
    BeautyListener onBeautyListener;

    public void setOnBeautyListener(BeautyListener listener) {
        this.onBeautyListener = listener;
    }

    public BigEyesView(Context context) {
        super(context);
        // Each cell gets a quarter of the full screen width; for example, 1080 px gives 270.
        int width = AndroidUtilities.getRealScreenSize().x / 4;
        setBackgroundColor(Integer.MIN_VALUE);
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 100));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A single listener instance serves all four cells, unlike the level panel, which creates
        // one listener per cell.
        BigEyesCellListener listener = new BigEyesCellListener(this);
        originAl_cell = new BigEyesCell(context, R.mipmap.ic_big_eyes_none, LocaleController.getString(R.string.origin_al), 0, listener);
        addView(originAl_cell, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        // Level 1 starts with its pressed icon while the others use plain ones, so level 1 looks
        // selected when the panel first opens.
        one_cell = new BigEyesCell(context, R.mipmap.ic_big_eyes_one_pressed, LocaleController.getString(R.string.one_level), 1, listener);
        addView(one_cell, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        two_cell = new BigEyesCell(context, R.mipmap.ic_big_eyes_two, LocaleController.getString(R.string.two_level), 2, listener);
        addView(two_cell, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        three_cell = new BigEyesCell(context, R.mipmap.ic_big_eyes_three, LocaleController.getString(R.string.three_level), 3, listener);
        addView(three_cell, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }
}
