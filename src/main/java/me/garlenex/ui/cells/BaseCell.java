package me.garlenex.ui.cells;

import android.content.Context;
import android.view.View;

/**
 * Base of the cells that draw themselves.
 */
public class BaseCell extends View {

    public BaseCell(Context context) {
        super(context);
        setWillNotDraw(false);
    }
}
