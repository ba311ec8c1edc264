package me.garlenex.ui.components;

import android.content.Context;

import me.garlenex.LocaleController;
import me.garlenex.R;

/**
 * Tip asking whether to create a group here (when the nearest group is far); confirming calls the callback.
 */
public class CreateGroupTipDialog extends MessageDialog {

    public CreateGroupTipDialog(Context context) {
        super(context);
    }

    public void show(OnConfirmListener callback) {
        setOnConfrimListener(callback);
        show(LocaleController.getString(R.string.tips), "There is no group near you yet. Create one?", LocaleController.getString(R.string.ok));
    }
}
