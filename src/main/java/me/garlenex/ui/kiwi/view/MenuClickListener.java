/*
 * Maps the tapped tab to panel 1 to 4, resets every tab's colour, highlights the tapped one, then
 * hides the shown panel and opens that one.
 */
package me.garlenex.ui.kiwi.view;

import android.view.View;

import me.garlenex.R;

/**
 * switches BeautyControl to the panel of the tapped tab
 */
class MenuClickListener implements View.OnClickListener {
    private final BeautyControl control;

    MenuClickListener(BeautyControl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        int index;
        if (v == control.menu1) {
            index = 1;
        } else if (v == control.menu2) {
            index = 2;
        } else if (v == control.menu3) {
            index = 3;
        } else {
            // Any view other than menu1 to menu3 counts as panel 4.
            index = 4;
        }
        control.clearColor();
        if (index == 1) {
            // Only tab 1 gets a pressed icon; the others change title colour only.
            control.menu1.setImageResource(R.mipmap.ic_beauty_pressed);
        }
        ((BeautyMenuItem) v).setTitleColor(0xFFFF237D);
        control.hideLayout();
        control.showLayout(index);
    }
}
