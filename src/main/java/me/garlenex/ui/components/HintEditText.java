package me.garlenex.ui.components;

import android.content.Context;
import android.widget.EditText;

/**
 * Text field of the sign-in screens (hint text shown while empty).
 */
public class HintEditText extends EditText {

    public HintEditText(Context context) {
        super(context);
    }
}
