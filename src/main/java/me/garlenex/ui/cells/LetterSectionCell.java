/*
 * A 54dp-wide section header that shows one letter, uppercased and centered in grey 22dp text that
 * fills the cell.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class LetterSectionCell extends FrameLayout {

    private final TextView textView;

    public LetterSectionCell(Context context) {
        super(context);
        // The default height is 64dp; setCellHeight replaces it.
        setLayoutParams(new ViewGroup.LayoutParams(AndroidUtilities.dp(54), AndroidUtilities.dp(64)));
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        textView.setTextColor(0xff808080);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLetter(String letter) {
        // The letter must be non-null, and uppercasing uses the device's default locale.
        textView.setText(letter.toUpperCase());
    }

    public void setCellHeight(int height) {
        // The height is taken in raw pixels, not dp as in the constructor, while the width stays
        // at 54dp.
        setLayoutParams(new ViewGroup.LayoutParams(AndroidUtilities.dp(54), height));
    }
}
