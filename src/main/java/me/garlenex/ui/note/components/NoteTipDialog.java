/*
 * Builds a small dialog from a balloon picture, an optional centred text and one button, all
 * created in createContentView. The constructor then picks the balloon from the note's colour
 * code. Callers fill in the text and the button label and register a listener. A tap on the button
 * dismisses the dialog and then forwards the same click to that listener, if one is set.
 */
package me.garlenex.ui.note.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Note;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.BaseDialog;
import me.garlenex.utils.AndroidUtilities;

/**
 * A one-time tip about notes: the balloon in the note's colour, a text and one button that goes on.
 */
public class NoteTipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These view fields are assigned in createContentView while the superclass constructor runs;
     * an initializer such as = null would run after super(context) returns and wipe them.
     */
    private ImageView balloonView;
    private TextView textView;
    private TextView button;
    private View.OnClickListener listener;

    public NoteTipDialog(Context context, Note note) {
        super(context);
        // Needs balloonView to exist already, so the content view must be built by the time
        // super(context) returns. A null note falls through to the default balloon.
        balloonView.setImageResource(getBalloon(note == null ? null : note.getColor()));
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        balloonView = new ImageView(context);
        balloonView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layout.addView(balloonView, LayoutHelper.createLinear(65, 65, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0));

        textView = new TextView(context);
        textView.setVisibility(View.GONE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(Theme.colorText);
        textView.setTypeface(Theme.typeface);
        textView.setLineSpacing(2, 1.2f);
        layout.addView(textView, LayoutHelper.createLinear(-1, -2, 20, 15, 20, 0));

        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.bg_nearby_note);
        button.setPadding(AndroidUtilities.dp(50), 0, AndroidUtilities.dp(50), 0);
        button.setText(LocaleController.getString(R.string.ok));
        button.setTextColor(0xffffffff);
        button.setTextSize(16);
        button.setTypeface(Theme.boldTypeface);
        button.setOnClickListener(this);
        layout.addView(button, LayoutHelper.createLinear(-2, 46, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 15));
        return layout;
    }

    /**
     * Parses the colour code as an integer, and anything unparsable, including null, counts as 3.
     * So "1" gives balloon_1, "2" gives balloon_2, and "3", "7" or "abc" all give balloon_3.
     */
    static int getBalloon(String color) {
        int cl;
        try {
            cl = Integer.valueOf(color);
        } catch (NumberFormatException e) {
            cl = 3;
        }
        if (cl == 1) {
            return R.mipmap.balloon_1;
        } else if (cl == 2) {
            return R.mipmap.balloon_2;
        }
        return R.mipmap.balloon_3;
    }

    public void setText(String text) {
        textView.setText(text);
        // A null or empty text hides the view again, so the dialog shrinks to balloon and button.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setBtnText(String text) {
        button.setText(text);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the listener runs, so the dialog closes even when no listener is set or
        // the listener throws.
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    protected void onDismissed() {
    }
}
