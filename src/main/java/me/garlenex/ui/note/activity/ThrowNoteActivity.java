/*
 * Builds the screen for writing a note. Three balloon images choose its colour, a text box takes
 * up to 500 characters, and a button sends it. onCreateView builds the views and calls selectColor
 * once to mark the starting colour. selectColor and throwNote share the color field, which holds
 * 1, 2 or 3 and is sent as text. throwNote reads contentView, so it needs onCreateView to have
 * run. After a successful send the screen closes; after a failure a toast shows the result only
 * when it is a String.
 */
package me.garlenex.ui.note.activity;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.api.RequestCallback;
import me.garlenex.api.request.NoteRequest;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

/**
 * Writing a note: its words and the colour of its balloon (red, yellow or blue), then it is thrown for the
 * people nearby to find.
 */
public class ThrowNoteActivity extends BaseFragment2 {

    /**
     * The name this screen reports through Tag().
     */
    public static String TAG = "ThrowNoteActivity";

    @Override
    public String Tag() {
        return TAG;
    }

    private EditText contentView;
    /**
     * One image per balloon: index i holds colour i + 1, and selectColor dims them by index.
     */
    private final ImageView[] balloonViews = new ImageView[3];
    /**
     * The chosen colour, from 1 to 3; it starts on the first balloon.
     */
    private int color = 1;

    @Override
    protected View onCreateView(Context context) {
        setTitle(LocaleController.getString(R.string.throw_note));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xfff7f7f7);

        LinearLayout colorLayout = new LinearLayout(context);
        colorLayout.setOrientation(LinearLayout.HORIZONTAL);
        colorLayout.setGravity(Gravity.CENTER);
        layout.addView(colorLayout, LayoutHelper.createLinear(-1, -2, 0, 20, 0, 0));
        int[] balloons = {R.mipmap.balloon_1, R.mipmap.balloon_2, R.mipmap.balloon_3};
        for (int i = 0; i < balloons.length; i++) {
            // The loop variable i changes on every pass, so it can't be used inside the click
            // listener; each listener keeps its own copy, shifted by one (index 0 gives colour 1,
            // index 2 gives colour 3).
            final int balloonColor = i + 1;
            ImageView balloonView = new ImageView(context);
            balloonView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            balloonView.setImageResource(balloons[i]);
            balloonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColor(balloonColor);
                }
            });
            colorLayout.addView(balloonView, LayoutHelper.createLinear(65, 65, 10, 0, 10, 0));
            // Kept so that selectColor can change this balloon's alpha later.
            balloonViews[i] = balloonView;
        }
        // Runs after the loop, once all three images exist, so the starting colour shows at full
        // alpha and the other two show dimmed.
        selectColor(color);

        contentView = new EditText(context);
        contentView.setHint(LocaleController.getString(R.string.say_something));
        contentView.setTextSize(16);
        contentView.setTextColor(Theme.textColor);
        contentView.setHintTextColor(Theme.hintTextColor);
        contentView.setTypeface(Theme.typeface);
        // Typing starts at the top, on the side the current language reads from.
        contentView.setGravity(Gravity.TOP | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        contentView.setMinLines(5);
        // Caps the note at 500 characters; text typed or pasted beyond that is dropped.
        contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        contentView.setBackgroundColor(0xffffffff);
        contentView.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        layout.addView(contentView, LayoutHelper.createLinear(-1, -2, 15, 20, 15, 0));

        TextView throwButton = new TextView(context);
        throwButton.setGravity(Gravity.CENTER);
        throwButton.setBackgroundResource(R.drawable.bg_nearby_note);
        throwButton.setPadding(AndroidUtilities.dp(50), 0, AndroidUtilities.dp(50), 0);
        throwButton.setText(LocaleController.getString(R.string.throw_a_note));
        throwButton.setTextColor(0xffffffff);
        throwButton.setTextSize(16);
        throwButton.setTypeface(Theme.boldTypeface);
        throwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                throwNote();
            }
        });
        layout.addView(throwButton, LayoutHelper.createLinear(-2, 46, Gravity.CENTER_HORIZONTAL, 0, 30, 0, 0));
        return layout;
    }

    /**
     * Stores the colour and shows only its balloon at full alpha. For example, colour 2 puts index
     * 1 at 1 and indices 0 and 2 at 0.4. A value outside 1 to 3 is still stored, but it leaves
     * every balloon dimmed. The null check lets this run before the images are built.
     */
    final void selectColor(int color) {
        this.color = color;
        for (int i = 0; i < balloonViews.length; i++) {
            if (balloonViews[i] != null) {
                balloonViews[i].setAlpha(i + 1 == color ? 1f : 0.4f);
            }
        }
    }

    final void throwNote() {
        // The text is trimmed, so a note of only spaces or new lines counts as empty and nothing
        // is sent.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(LocaleController.getString(R.string.please_input), Toast.LENGTH_SHORT);
            return;
        }
        dd("Throw Note", "send");
        // The keyboard is hidden before the loading dialog appears over the screen.
        AndroidUtilities.hideKeyboard(contentView);
        NoteRequest request = new NoteRequest();
        request.setContent(content);
        // The colour goes to the server as a string, for example 3 becomes "3".
        request.setColor(String.valueOf(color));
        // The loading dialog opens before the request, and the callback closes it first, whatever
        // the outcome.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestTag).AddNote(request, new RequestCallback() {
            @Override
            public void call(boolean successed, Object result) {
                getLoadingDialog().dismiss();
                if (successed) {
                    showToast(LocaleController.getString(R.string.send_success), Toast.LENGTH_SHORT);
                    // The success toast is shown first, then the screen closes.
                    finishFragment();
                } else if (result instanceof String) {
                    showToast((String) result, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
