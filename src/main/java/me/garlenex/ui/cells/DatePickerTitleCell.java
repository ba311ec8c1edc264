/*
 * Shows the localized birthday title as centered, 18 sp dark text with vertical padding.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.utils.AndroidUtilities;

/**
 * Title of the birthday picker dialog.
 */
public class DatePickerTitleCell extends TextView {

    public DatePickerTitleCell(Context context) {
        super(context);
        setTextSize(18);
        setTextColor(0xff242427);
        setGravity(Gravity.CENTER);
        // Only top and bottom padding is set; horizontal placement comes from the centered
        // gravity.
        setPadding(0, AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15));
        setText(LocaleController.getString(R.string.birthday));
    }
}
