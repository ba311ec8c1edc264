/*
 * A fixed TextView showing a localized security tip on a drawable background, with small text and
 * extra line spacing.
 */
package me.garlenex.ui.views;

import android.content.Context;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;

public class SecurityView extends TextView {


    public SecurityView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg_security);
        setText(LocaleController.getString(R.string.tip_security));
        setTextColor(0xffbbbbbb);
        setTextSize(12);
        setLineSpacing(2, 1.2f);
    }
}
