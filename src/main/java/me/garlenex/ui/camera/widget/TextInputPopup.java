/*
 * Shows a full-screen text entry popup with a translucent black backdrop. It has a header row
 * (cancel, three text-size icons, done), a multi-line edit field capped at 100 characters, and a
 * color strip. show() places the window over the anchor's root view. It then pads the layout by
 * the keyboard height on every layout pass and opens the keyboard after a short delay. The done
 * button and the keyboard's done action both go through submitText, which trims the text,
 * dismisses the popup and reports text, color and size to the TextInputListener. Every dismissal
 * also hides the keyboard and calls the listener's onDismiss.
 */
package me.garlenex.ui.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.TextButton;
import me.garlenex.utils.AndroidUtilities;

/**
 * 文本输入框
 *
 */
public class TextInputPopup extends PopupWindow implements View.OnClickListener {

    private final EditText inputEdit;
    private final RelativeLayout rootLayout;
    private final ImageView smallSizeIcon, mediumSizeIcon, largeSizeIcon;
    /**
     * textColor and textSize are what onEdit reports; only the color strip callback and the size
     * icons in onClick write them.
     */
    private int textColor;
    private int textSize;
    private TextInputListener textListener;
    /**
     * Recomputed on each global layout pass in show() and applied as the root layout's bottom
     * padding.
     */
    private int keyboardHeight = 0;

    /**
     * Callbacks for the caller: onEdit delivers the submitted result, and onDismiss fires whenever
     * the window closes, including after a submit.
     */
    public interface TextInputListener {

        void onEdit(String text, int color, int size);

        void onDismiss();
    }

    public TextInputPopup(Context context) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        // The popup must be focusable for the EditText inside it to receive keyboard input.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        rootLayout = new RelativeLayout(context);
        // ARGB color with alpha 0xcc, a mostly opaque black behind the controls.
        rootLayout.setBackgroundColor(0xcc000000);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout header = new RelativeLayout(context);
        rootLayout.addView(header, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 42, 10));

        TextButton cancelButton = new TextButton(context, Color.WHITE, 0x50ffffff);
        cancelButton.setText(LocaleController.getString(R.string.cancel));
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(14);
        cancelButton.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(AndroidUtilities.dp(15f), 0, AndroidUtilities.dp(15f), 0);
        // Cancel closes without calling onEdit; the dismiss listener below still runs and reports
        // onDismiss.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                TextInputPopup.this.dismiss();
            }
        });
        RelativeLayout.LayoutParams cancelParam = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Cancel sits on the leading edge and done on the trailing edge, swapped for right-to-left
        // locales.
        cancelParam.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        header.addView(cancelButton, cancelParam);

        LinearLayout tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(tabContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.CENTER_HORIZONTAL));

        smallSizeIcon = new ImageView(context);
        smallSizeIcon.setOnClickListener(this);
        smallSizeIcon.setScaleType(ImageView.ScaleType.CENTER);
        smallSizeIcon.setImageResource(R.mipmap.ic_camera_word_small);
        smallSizeIcon.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        tabContainer.addView(smallSizeIcon, LayoutHelper.createLinear(40, 40, 0f, 0f, 10f, 0f));

        mediumSizeIcon = new ImageView(context);
        mediumSizeIcon.setScaleType(ImageView.ScaleType.CENTER);
        mediumSizeIcon.setOnClickListener(this);
        // Medium starts in its pressed image to match the edit field's initial text size of 24 set
        // below.
        mediumSizeIcon.setImageResource(R.mipmap.ic_camera_word_pressed);
        mediumSizeIcon.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        tabContainer.addView(mediumSizeIcon, LayoutHelper.createLinear(40, 40, 0f, 0f, 10f, 0f));

        largeSizeIcon = new ImageView(context);
        largeSizeIcon.setScaleType(ImageView.ScaleType.CENTER);
        largeSizeIcon.setOnClickListener(this);
        largeSizeIcon.setImageResource(R.mipmap.ic_camera_word_big);
        largeSizeIcon.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        tabContainer.addView(largeSizeIcon, LayoutHelper.createLinear(40, 40));

        TextButton doneButton = new TextButton(context, 0xffff2c6a, 0x50ff237d);
        doneButton.setText(LocaleController.getString(R.string.ok));
        doneButton.setTextSize(14);
        doneButton.setTypeface(UiStyles.boldTypeface);
        doneButton.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setPadding(AndroidUtilities.dp(15f), 0, AndroidUtilities.dp(15f), 0);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitText();
            }
        });
        RelativeLayout.LayoutParams doneParam = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        doneParam.addRule(RelativeLayout.CENTER_VERTICAL);
        doneParam.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        header.addView(doneButton, doneParam);

        inputEdit = new EditText(context);
        AndroidUtilities.setCursorDrable(inputEdit, R.drawable.editext_cursor);
        inputEdit.setBackgroundColor(0);
        inputEdit.setTextColor(Color.WHITE);
        inputEdit.setTypeface(UiStyles.regularTypeface);
        inputEdit.setSingleLine(false);
        inputEdit.setMaxLines(5);
        inputEdit.setGravity(Gravity.CENTER);
        inputEdit.setTextSize(24);
        // LengthFilter truncates typed or pasted input so the field never holds more than 100
        // characters.
        inputEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
        // NO_EXTRACT_UI stops the keyboard from taking over the screen with its own extract editor
        // in landscape, so the popup's field stays visible; ACTION_DONE makes the keyboard show a
        // done key.
        inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits and consumes the event; any other action returns
                // false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitText();
                    return true;
                }
                return false;
            }
        });
        rootLayout.addView(inputEdit, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 80, 15, 15));

        DrawColorLayout colorLayout = new DrawColorLayout(context, Color.WHITE, true);
        // The chosen color is applied to the field at once so the preview matches what onEdit will
        // report.
        colorLayout.setOnListener(new DrawColorLayout.ColorLayoutListener() {
            @Override
            public void onColorChange(int color) {
                textColor = color;
                inputEdit.setTextColor(textColor);
            }

            @Override
            public void onBack() {

            }
        });

        rootLayout.addView(colorLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 60, 12));

        this.setContentView(rootLayout);
        this.update();
        // Runs on every dismissal path: cancel, submitText and outside touches all end here.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                hideKeyboard();
                if (textListener != null) {
                    textListener.onDismiss();
                }
            }
        });
    }

    /**
     * Puts all three size icons back to their unpressed images so onClick can then mark exactly
     * one as pressed.
     */
    private void resetIcons() {
        if (smallSizeIcon != null) {
            smallSizeIcon.setImageResource(R.mipmap.ic_camera_word_small);
        }
        if (mediumSizeIcon != null) {
            mediumSizeIcon.setImageResource(R.mipmap.ic_camera_word);
        }
        if (largeSizeIcon != null) {
            largeSizeIcon.setImageResource(R.mipmap.ic_camera_word_big);
        }
    }

    /**
     * Shared click handler for the three size icons: 16, 24 or 36 sp. The chosen size is stored
     * for onEdit and applied to the field, and only the tapped icon keeps its pressed image.
     */
    @Override
    public void onClick(View v) {
        resetIcons();
        if (v == smallSizeIcon) {
            textSize = 16;
            inputEdit.setTextSize(textSize);
            smallSizeIcon.setImageResource(R.mipmap.ic_camera_word_small_pressed);
        } else if (v == mediumSizeIcon) {
            textSize = 24;
            inputEdit.setTextSize(textSize);
            mediumSizeIcon.setImageResource(R.mipmap.ic_camera_word_pressed);
        } else if (v == largeSizeIcon) {
            textSize = 36;
            inputEdit.setTextSize(textSize);
            largeSizeIcon.setImageResource(R.mipmap.ic_camera_word_big_pressed);
        }
    }

    public void setOnTextListener(TextInputListener listener) {
        textListener = listener;
    }

    /**
     * Shows the window at the bottom-left of the anchor's root view, then starts keyboard tracking
     * and the delayed keyboard request.
     */
    public void show(View v) {
        showAtLocation(v.getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        if (rootLayout != null) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The root fills the window, so its height minus the visible display frame is
                    // the space the keyboard covers. For example, height 1920 with a visible frame
                    // from 0 to 1100 gives 820 px of bottom padding, lifting the content above the
                    // keyboard. The padding shrinks back when the two values match again.
                    int height = rootLayout.getHeight();
                    Rect r = new Rect();
                    rootLayout.getWindowVisibleDisplayFrame(r);
                    int visibleHeight = r.bottom - r.top;
                    keyboardHeight = height - visibleHeight;
                    rootLayout.setPadding(0, 0, 0, keyboardHeight);
                }
            });
        }
        showKeyboardDelayed();
    }

    /**
     * Posted to the main handler with a 200 ms delay, so focus and the keyboard are requested
     * after showAtLocation has put the window up.
     */
    private void showKeyboardDelayed() {
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.requestFocus();
                AndroidUtilities.showKeyboard(inputEdit);
            }
        }, 200);
    }

    private void hideKeyboard() {
        AndroidUtilities.hideKeyboard(inputEdit);
    }

    /**
     * The text is read and trimmed before dismiss(). Dismissing runs the dismiss listener,
     * including the caller's onDismiss, before onEdit is delivered here.
     */
    private void submitText() {

        String text = inputEdit.getText().toString().trim();
        hideKeyboard();
        dismiss();

        if (textListener != null) {
            textListener.onEdit(text, textColor, textSize);
        }
    }

    public void setText(String text) {
        inputEdit.setText(text);
    }

    /**
     * Returns the raw, untrimmed field text, or an empty string when the field is empty; unlike
     * submitText, nothing is trimmed.
     */
    public String getText() {
        String text = "";
        if (inputEdit != null) {
            text = inputEdit.getText().toString();
        }
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        return "";
    }
}
