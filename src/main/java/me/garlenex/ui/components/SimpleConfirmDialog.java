package me.garlenex.ui.components;

import android.content.Context;

/**
 * Confirm box with the ConfirmDialog look; its listener is a ConfirmDialog.ConfirmListener.
 */
public class SimpleConfirmDialog extends ConfirmDialog {

    public interface OnConfirmListener extends ConfirmListener {
    }

    public SimpleConfirmDialog(Context context) {
        super(context);
    }
}
