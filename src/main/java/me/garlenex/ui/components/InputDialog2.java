/*
 * Shows a centered dialog with an optional title, one text field and two buttons, and hands the
 * confirmed text to a DoneListener. The constructor builds the content and then sizes the window,
 * while createContent shapes the field from inputType. show(text) prefills the field, shows the
 * dialog and opens the keyboard after a short delay, and the ok button closes the dialog before
 * reporting the trimmed text.
 */
package me.garlenex.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class InputDialog2 extends Dialog {

    /**
     * Created in createContent during construction; read by show and by the ok button's click
     * handler.
     */
    private EditText inputText;

    private DoneListener listener;

    public InputDialog2(Context context, String title, int inputType) {
        super(context, R.style.ProgressDialog);
        setContentView(createContent(context, title, inputType));
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the real screen width less 30dp, e.g. a 1080 px screen where dp(30) is 90 px
        // gives 990 px; the height follows the content.
        params.width = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Touching outside closes the dialog without calling the listener, since only the ok
        // button calls onDone.
        setCanceledOnTouchOutside(true);
    }

    private View createContent(Context context, String title, int inputType) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        contentView.setBackgroundResource(R.drawable.bg_proifle_update_text);
        // A null or empty title adds no title view, so the input field becomes the first child.
        if (!TextUtils.isEmpty(title)) {
            TextView textView = new TextView(context);
            textView.setTextSize(18);
            textView.setTextColor(0xff242427);
            textView.setTypeface(UiStyles.regularTypeface);
            textView.setText(title);
            contentView.addView(textView, LayoutHelper.createLinear(-2, -2, 0, 40, 0, 57));
        }
        // Both stay 0 for any inputType other than 1, 2 or 3, and such a field also keeps its
        // default text size, line mode and gravity.
        int inputTextHeight = 0;
        int inputTextBottomMargin = 0;
        inputText = new EditText(context);
        AndroidUtilities.setCursorDrable(inputText, R.drawable.editext_cursor);
        inputText.setTypeface(UiStyles.regularTypeface);
        // types 1 and 2: single centered line; type 3: multi-line text of at most 200 chars
        if (inputType == 1 || inputType == 2) {
            inputText.setTextSize(24);
            inputText.setSingleLine();
            inputTextHeight = -2;
            inputTextBottomMargin = 64;
            inputText.setGravity(Gravity.CENTER);
        } else if (inputType == 3) {
            inputText.setTextSize(18);
            inputTextHeight = 220;
            inputTextBottomMargin = 20;
            inputText.setGravity(Gravity.TOP);
            inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        }
        inputText.setHintTextColor(0xffb8b3b4);
        inputText.setTextColor(0xff242427);
        // Height and bottom margin come from the inputType branch: -2 with 64 below for types 1
        // and 2, 220 with 20 below for type 3.
        contentView.addView(inputText, LayoutHelper.createLinear(-1, inputTextHeight, 0, 15, 0, inputTextBottomMargin));
        LinearLayout contentButton = new LinearLayout(context);
        contentButton.setOrientation(LinearLayout.HORIZONTAL);
        contentView.addView(contentButton, LayoutHelper.createLinear(-1, 46, 0, 0, 0, 20));
        TextView aboutButton = new TextView(context);
        aboutButton.setTextSize(18);
        aboutButton.setTypeface(UiStyles.regularTypeface);
        aboutButton.setTextColor(0xffcdcacb);
        aboutButton.setGravity(Gravity.CENTER);
        aboutButton.setText(LocaleController.getString(R.string.no));
        // The button labelled no only closes the dialog; it makes no callback.
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        LinearLayout.LayoutParams aboutParams = LayoutHelper.createLinear(0, -1);
        aboutParams.weight = 1;
        contentButton.addView(aboutButton, aboutParams);

        TextView cancleButton = new TextView(context);
        cancleButton.setTextSize(18);
        cancleButton.setTypeface(UiStyles.regularTypeface);
        cancleButton.setTextColor(0xffff2c6a);
        cancleButton.setGravity(Gravity.CENTER);
        cancleButton.setText(LocaleController.getString(R.string.ok));
        // The button labelled ok closes the dialog, then passes the trimmed text, so "  abc "
        // arrives as "abc" and spaces alone arrive as an empty string.
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onDone(inputText.getText().toString().trim());
                }
            }
        });
        LinearLayout.LayoutParams cancleParams = LayoutHelper.createLinear(0, -1);
        cancleParams.weight = 1;
        contentButton.addView(cancleButton, cancleParams);
        return contentView;
    }

    /**
     * Only non-empty text is written, so show(null) or show("") keeps whatever the field held from
     * an earlier use; the cursor then goes to the end of that content.
     */
    public void show(String text) {
        if (!TextUtils.isEmpty(text)) {
            inputText.setText(text);
        }
        inputText.setSelection(inputText.getText().length());
        show();
        // The keyboard is requested 200 ms after show() on the main handler, so the field is
        // already in a showing window when the request is made.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(inputText);
            }
        }, 200);
    }

    public void setListener(DoneListener listener) {
        this.listener = listener;
    }

    public interface DoneListener {
        void onDone(String text);
    }
}
