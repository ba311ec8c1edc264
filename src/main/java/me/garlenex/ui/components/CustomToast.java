/*
 * Wraps an Android Toast whose view is a CustomToastCell holding the message. makeText builds one
 * the way Toast.makeText does, show displays it and returns the same instance for chaining, and
 * dimiss cancels it.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.widget.Toast;

import me.garlenex.ui.cells.CustomToastCell;

/**
 * 自定义Toast
 */
public class CustomToast {

    private Toast toast;



    public CustomToast(Context context, CharSequence message, int duration) {
        super();

        // The message is set on the cell only here; no method changes it later.
        CustomToastCell gtCustomToastCell = new CustomToastCell(context);
        gtCustomToastCell.setContent(message);

        this.toast = new Toast(context);

        this.toast.setDuration(duration);
        this.toast.setView(gtCustomToastCell);

    }


    /**
     * @param context  Activity
     * @param message  标语
     * @param duration 显示时长
     */
    public static CustomToast makeText(Context context, CharSequence message, int duration) {

        return new CustomToast(context, message, duration);

    }


    public CustomToast show() {
        if (this.toast != null)
            this.toast.show();

        return this;
    }

    public void dimiss() {
        if (toast != null) {
            this.toast.cancel();
        }
    }
}
