/*
 * Builds a confirmation dialog on top of BaseDialog: a header image that can carry a subtitle and
 * a footer line over it, a white message area with an optional single-line body, and a footer with
 * two stacked buttons. createContentView creates every view and keeps it in a field. The show
 * overloads, setBodyText, hideBodyText and setHeadImg later fill in or hide those views, so they
 * rely on createContentView having run. A button click dismisses the dialog and then reports
 * onPrimary or onSecondary to the registered ConfirmListener. The onDismissed hook reports
 * onClose.
 */
package me.garlenex.ui.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;

public class ConfirmDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * Held so that show(String) can skip showing while this activity is finishing.
     */
    private final Activity activity;
    private RelativeLayout headLayout;
    private ImageView headImage;
    private TextView subtitleView;
    private TextView footerView;
    private TextView messageView;
    private TextView bodyView;
    private TextView primaryButton;
    private TextView secondaryButton;
    /**
     * Optional. Every call site checks it for null, so a dialog with no listener still dismisses
     * when a button is clicked.
     */
    private ConfirmListener listener;

    /**
     * Returns this so the listener can be set in the same expression that creates and shows the
     * dialog.
     */
    public ConfirmDialog2 setOnConfirmListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog2(Context context) {
        super(context);
        // The context must be an Activity. Any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        // Resource id 0 removes the container's background, so only the backgrounds set in
        // createContentView on the centre and footer are seen.
        container.setBackgroundResource(0);
    }

    @Override
    protected View createContentView(Context context) {

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        headLayout = new RelativeLayout(context);
        rootLayout.addView(headLayout, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL));

        headImage = new ImageView(context);
        // RGB_565 stores two bytes per pixel and no alpha, which halves the bitmap's memory
        // compared with ARGB_8888.
        headImage.setImageBitmap(ImageUtils.readBitMap(context, R.mipmap.ic_dialog_like_us, Bitmap.Config.RGB_565));
        headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headLayout.addView(headImage, LayoutHelper.createRelative(290, -2, RelativeLayout.CENTER_HORIZONTAL));


        footerView = new TextView(context);
        // An id is required because the subtitle's ABOVE rule refers to the footer by id. Without
        // it, the subtitle could not be stacked over the footer inside the header.
        footerView.setId(R.id.dialog_shake_text);
        footerView.setVisibility(View.GONE);
        footerView.setTextSize(16);
        footerView.setTypeface(UiStyles.regularTypeface);
        footerView.setTextColor(0xffffffff);
        RelativeLayout.LayoutParams footerParams = LayoutHelper.createRelative(-2, -2, 0, 0, 0, 40);
        // Pinned to the bottom of the header, so the footer text overlays the lower part of the
        // image.
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headLayout.addView(footerView, footerParams);

        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xffffffff);
        subtitleView.setTypeface(UiStyles.boldTypeface);
        subtitleView.setTextSize(24);
        subtitleView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams subTitleParams = LayoutHelper.createRelative(-2, -2);
        subTitleParams.addRule(RelativeLayout.ABOVE, footerView.getId());
        subTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headLayout.addView(subtitleView, subTitleParams);


        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setBackgroundColor(0xffffffff);
        rootLayout.addView(centerLayout, LayoutHelper.createLinear(290, -2, Gravity.CENTER_HORIZONTAL));


        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xff494951);
        messageView.setTypeface(UiStyles.regularTypeface);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setLineSpacing(2, 1.2f);
        LinearLayout.LayoutParams titleParams = LayoutHelper.createLinear(-1, -2, 15, 0, 15, 20);
        centerLayout.addView(messageView, titleParams);


        bodyView = new TextView(context);
        bodyView.setVisibility(View.GONE);
        bodyView.setTextSize(12);
        bodyView.setGravity(Gravity.CENTER);
        bodyView.setTextColor(0xffb8b3b4);
        bodyView.setTypeface(UiStyles.regularTypeface);
        bodyView.setEllipsize(TextUtils.TruncateAt.END);
        // Single line with end ellipsis, so a body wider than the view ends in an ellipsis instead
        // of wrapping onto more lines.
        bodyView.setSingleLine();
        LinearLayout.LayoutParams bodyParams = LayoutHelper.createLinear(-1, -2, 15, 0, 15, 20);
        centerLayout.addView(bodyView, bodyParams);


        LinearLayout footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        footerLayout.setBackgroundResource(R.drawable.bg_comfirm_style);
        rootLayout.addView(footerLayout, LayoutHelper.createLinear(290, -2, Gravity.CENTER_HORIZONTAL));


        //取消
        secondaryButton = new TextView(context);
        secondaryButton.setGravity(Gravity.CENTER);
        secondaryButton.setBackgroundResource(R.drawable.bg_nearby_note);
        secondaryButton.setPadding(AndroidUtilities.dp(50), 0, AndroidUtilities.dp(50), 0);
        secondaryButton.setOnClickListener(this);
        secondaryButton.setText(LocaleController.getString(R.string.no));
        secondaryButton.setTextColor(0xffffffff);
        secondaryButton.setGravity(Gravity.CENTER);
        secondaryButton.setTypeface(UiStyles.boldTypeface);
        // A real screen height of 800 or less gets text size 12, and anything taller gets 16. For
        // example, a height of 800 gives 12 and a height of 1280 gives 16. The primary button uses
        // the same test.
        if (AndroidUtilities.getRealScreenSize().y <= 800) {
            secondaryButton.setTextSize(12);
        } else {
            secondaryButton.setTextSize(16);
        }
        // Added before the primary button, so in this vertical footer the secondary button sits
        // above the primary one.
        footerLayout.addView(secondaryButton, LayoutHelper.createLinear(-2, 46));

        //确定
        primaryButton = new TextView(context);
        primaryButton.setPadding(AndroidUtilities.dp(50), 0, AndroidUtilities.dp(50), 0);
        primaryButton.setGravity(Gravity.CENTER);
        primaryButton.setOnClickListener(this);
        primaryButton.setText(LocaleController.getString(R.string.yes));
        if (AndroidUtilities.getRealScreenSize().y <= 800) {
            primaryButton.setTextSize(12);
        } else {
            primaryButton.setTextSize(16);
        }
        // Uses a color state list rather than a single color, so the text color can follow the
        // view's states as the resource defines them.
        primaryButton.setTextColor(context.getResources().getColorStateList(R.color.text_note));
        primaryButton.setTypeface(UiStyles.boldTypeface);
        footerLayout.addView(primaryButton, LayoutHelper.createLinear(-2, 46));

        return rootLayout;
    }

    /**
     * Empty or null text leaves the body as it was, still visible with any old text. hideBodyText
     * is the way to hide it.
     */
    public void setBodyText(String body) {
        if (!TextUtils.isEmpty(body)) {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(body);
        }
    }

    public void hideBodyText() {
        bodyView.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDismissed() {
        // Forwards the dismissal to the listener's onClose, but only when a listener is set.
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Sets the message and shows the dialog only while the activity is not finishing, so no dialog
     * is attached to a window that is going away. Otherwise the call does nothing.
     */
    public void show(String message) {
        if (activity != null && !activity.isFinishing()) {
            messageView.setText(message);
            show();
        }
    }

    /**
     * An empty secondaryText hides the secondary button and gives the primary button new wrap-size
     * params, replacing the 46 height it was added with. An empty primaryText hides the primary
     * button. Non-empty texts replace the default yes and no labels.
     */
    public void show(String message, String primaryText, String secondaryText) {
        if (TextUtils.isEmpty(secondaryText)) {
            primaryButton.setLayoutParams(LayoutHelper.createLinear(-2, -2));
        }
        if (!TextUtils.isEmpty(primaryText)) {
            primaryButton.setText(primaryText);
        } else {
            primaryButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(secondaryText)) {
            secondaryButton.setText(secondaryText);
        } else {
            secondaryButton.setVisibility(View.GONE);
        }
        show(message);
    }

    /**
     * Handles the buttons the same way as the three-argument overload, then sets the header
     * overlays. A non-empty subtitle or footer is shown with its text and an empty one is hidden,
     * so each call resets both overlays. For example, ("Sure?", "OK", null, "Title", "") shows
     * only the OK button and the subtitle.
     */
    public void show(String message, final String primaryText, final String secondaryText, final String subtitle, final String footer) {
        if (TextUtils.isEmpty(secondaryText)) {
            primaryButton.setLayoutParams(LayoutHelper.createLinear(-2, -2));
        }
        if (!TextUtils.isEmpty(primaryText)) {
            primaryButton.setText(primaryText);
        } else {
            primaryButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(secondaryText)) {
            secondaryButton.setText(secondaryText);
        } else {
            secondaryButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(footer)) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(footer);
        } else {
            footerView.setVisibility(View.GONE);
        }
        show(message);
    }

    /**
     * A positive headHeight sets the header layout to that height with wrap-content width. Zero or
     * a negative value keeps the current size. Both paths replace the bitmap loaded in
     * createContentView with the headImg resource.
     */
    public void setHeadImg(int headImg, int headHeight) {
        if (headHeight > 0) {
            // The cast holds because headLayout was added to the vertical LinearLayout root.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = headHeight;
            headLayout.setLayoutParams(params);
            headImage.setImageResource(headImg);
        } else {
            headImage.setImageResource(headImg);
        }
    }


    @Override
    public void onClick(View view) {
        // Each branch requests dismiss before calling the listener. Clicks from any view other
        // than the two buttons fall through and are ignored.
        if (view == primaryButton) {
            dismiss();
            if (listener != null) {
                listener.onPrimary();
            }
        } else if (view == secondaryButton) {
            dismiss();
            if (listener != null) {
                listener.onSecondary();
            }
        }
    }


    /**
     * Callbacks for this dialog: onPrimary and onSecondary follow a button click, and onClose
     * comes from the dismissal hook.
     */
    public interface ConfirmListener {

        void onClose();

        void onPrimary();

        void onSecondary();
    }

}
