package me.garlenex.ui.cells;

import android.view.View;

/**
 * Listener of a PersonInfoCell: told when the shared content of the moment (a link, a topic, a profile...)
 * is clicked. Without one, the cell opens the content itself.
 */
public interface CellListener {
    void onMomentClick(View v, Object moment);
}
