package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Menu of choices shown at the bottom of the screen (a ChoiceDialog placed at the bottom).
 */
public class BottomMenu extends ChoiceDialog {

    public interface OnItemClickListener extends ChoiceDialog.OnItemClickListener {
    }

    public BottomMenu(Context context, boolean singleChoice) {
        super(context, singleChoice);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}
