/*
 * Lays out six level cells, levels 0 to 5, in an equal-width row and keeps them in a list in level
 * order, so a list index equals the level. The cell at level 3 starts checked.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.kiwi.cell.BeautyCell;
import me.garlenex.utils.AndroidUtilities;

public class BeautyView extends LinearLayout {


    BeautyListener onBeautyListener;
    List<BeautyCell> list;

    public BeautyView(Context context) {
        super(context);
        list = new ArrayList<>();
        // Integer division gives each cell a sixth of the full screen width; for example, 1080 px
        // gives 180, and any remainder is left unused.
        int width = AndroidUtilities.getRealScreenSize().x / 6;
        // Integer.MIN_VALUE is 0x80000000 as an ARGB colour, which is black at half alpha.
        setBackgroundColor(Integer.MIN_VALUE);
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 100));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 6; i++) {
            // Each cell gets its own listener, and every listener points back at this view.
            BeautyCellListener listener = new BeautyCellListener(this);
            BeautyCell cell = new BeautyCell(context, i, listener);
            addView(cell, new LayoutParams(width, LayoutParams.MATCH_PARENT));

            list.add(cell);

            if (i == 3) {
                cell.checked();
            }
        }
    }

    public void setOnBeautyListener(BeautyListener listener) {
        this.onBeautyListener = listener;
    }

}
