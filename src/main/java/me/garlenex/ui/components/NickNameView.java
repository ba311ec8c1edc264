/*
 * Single-line, horizontally centered text view styled with the shared regular typeface, 16sp grey
 * text and end ellipsis; setSize and setColor only forward to the inherited TextView setters.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;

import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class NickNameView extends AppCompatTextView {

    public NickNameView(Context context) {
        super(context);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setTypeface(UiStyles.regularTypeface);
        setTextSize(16);
        setTextColor(0xff494951);
        setEllipsize(TextUtils.TruncateAt.END);
        // Capping the width at 180dp together with single-line mode and END ellipsizing makes a
        // long name end in an ellipsis instead of wrapping or widening the view.
        setMaxWidth(AndroidUtilities.dp(180));
        setSingleLine(true);
    }

    public void setSize(int size) {
        setTextSize(size);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

}
