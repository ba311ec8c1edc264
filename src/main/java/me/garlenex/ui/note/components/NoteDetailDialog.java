/*
 * A dialog that opens one received note and offers to close it or to reply. createContentView
 * builds the views, show(Note) fills them and opens the dialog, and onClick and onDismissed report
 * to the NoteActionListener. The handled flag joins these steps: show resets it, each click except
 * close sets it, and onDismissed reads it to decide whether the note is thrown back. show(Note)
 * touches the views, so they must already exist.
 */
package me.garlenex.ui.note.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Note;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.BaseDialog;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

/**
 * An opened note: its sender, where and when it was thrown, its words and picture, and the two choices:
 * throw it back (close) or pick it up (reply).
 */
public class NoteDetailDialog extends BaseDialog implements View.OnClickListener {

    private AvatarView avatarView;
    private TextView nameView;
    private TextView locationView;
    private TextView contentView;
    private RoundedImageView imageView;
    private TextView throwBackButton;
    private TextView pickUpButton;
    /**
     * May stay null; every call on it checks for null first.
     */
    private NoteActionListener listener;
    /**
     * The note last passed to show; until then it is null and clicks are ignored.
     */
    private Note note;
    /**
     * True once the dialog closes through the avatar, the picture or reply. False means any other
     * way of closing, which throws the note back.
     */
    private boolean handled;

    public NoteDetailDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutHelper.setPadding(layout, AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15));

        LinearLayout headLayout = new LinearLayout(context);
        headLayout.setOrientation(LinearLayout.HORIZONTAL);
        headLayout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(headLayout, LayoutHelper.createLinear(-1, -2));

        avatarView = new AvatarView(context);
        avatarView.setOnClickListener(this);
        headLayout.addView(avatarView, LayoutHelper.createLinear(40, 40));

        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setOrientation(LinearLayout.VERTICAL);
        headLayout.addView(nameLayout, LayoutHelper.createLinear(-1, -2, 10, 0, 0, 0));

        nameView = new TextView(context);
        nameView.setTextSize(16);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(Theme.textColor);
        nameView.setTypeface(Theme.typeface);
        nameLayout.addView(nameView, LayoutHelper.createLinear(-2, -2));

        locationView = new TextView(context);
        locationView.setTextSize(12);
        locationView.setTextColor(0xffa9a9b3);
        locationView.setTypeface(Theme.typeface);
        nameLayout.addView(locationView, LayoutHelper.createLinear(-2, -2));

        contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setTextColor(Theme.textColor);
        contentView.setTypeface(Theme.typeface);
        contentView.setLineSpacing(2, 1.2f);
        layout.addView(contentView, LayoutHelper.createLinear(-1, -2, 0, 15, 0, 0));

        imageView = new RoundedImageView(context);
        // Stays hidden until show finds a picture name.
        imageView.setVisibility(View.GONE);
        imageView.setCornerRadius(AndroidUtilities.dp(21));
        // This grey shows behind the picture while it loads.
        imageView.setBackgroundColor(0xffeeeeee);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        layout.addView(imageView, LayoutHelper.createLinear(-1, 200, 0, 10, 0, 0));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        layout.addView(buttonLayout, LayoutHelper.createLinear(-1, -2, 0, 20, 0, 0));

        throwBackButton = new TextView(context);
        throwBackButton.setGravity(Gravity.CENTER);
        throwBackButton.setText(LocaleController.getString(R.string.close));
        throwBackButton.setTextSize(16);
        throwBackButton.setTextColor(context.getResources().getColorStateList(R.color.text_note));
        throwBackButton.setTypeface(Theme.boldTypeface);
        throwBackButton.setOnClickListener(this);
        // Both buttons get the same width, height and weight, so they share the row alike.
        buttonLayout.addView(throwBackButton, LayoutHelper.createLinear(0, 46, 1f, Gravity.CENTER));

        pickUpButton = new TextView(context);
        pickUpButton.setGravity(Gravity.CENTER);
        pickUpButton.setBackgroundResource(R.drawable.bg_nearby_note);
        pickUpButton.setText(LocaleController.getString(R.string.reply));
        pickUpButton.setTextSize(16);
        pickUpButton.setTextColor(0xffffffff);
        pickUpButton.setTypeface(Theme.boldTypeface);
        pickUpButton.setOnClickListener(this);
        buttonLayout.addView(pickUpButton, LayoutHelper.createLinear(0, 46, 1f, Gravity.CENTER));
        return layout;
    }

    public void setOnListener(NoteActionListener listener) {
        this.listener = listener;
    }

    public void show(Note note) {
        this.note = note;
        // Reset for each note, so a choice made on the previous note can't stop this one being
        // thrown back.
        handled = false;
        avatarView.setImageResource(note.getAvatar(), R.mipmap.ic_default_avatar);
        nameView.setText(note.getNickname());
        // An empty address or a created time of 0 or less becomes an empty string, so the "threw
        // in" text gets blank parts instead of null or a meaningless time.
        String address = TextUtils.isEmpty(note.getAddress()) ? "" : note.getAddress();
        String timeAgo = note.getCreated() > 0 ? TimeUtils.timeClassic(note.getCreated()) : "";
        locationView.setText(LocaleController.getString(R.string.note_threw_in, address, timeAgo));
        contentView.setText(note.getContent());
        // A note with no words hides the text view.
        contentView.setVisibility(TextUtils.isEmpty(note.getContent()) ? View.GONE : View.VISIBLE);
        // The picture loads only when a name exists; otherwise it is hidden, so the previous
        // note's picture doesn't show.
        if (!TextUtils.isEmpty(note.getLarge_pic_name())) {
            imageView.setVisibility(View.VISIBLE);
            ApplicationLoader.glideManager
                    .load(note.getLarge_pic_name())
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        if (note == null) {
            return;
        }
        // Set before dismiss(), so it is in place when onDismissed reads it. For example, reply
        // sets it to true, onDismissed stays silent and only onPickUP fires, while close sets it
        // to false and the note is thrown back.
        handled = v != throwBackButton;
        if (v == avatarView) {
            // The dialog closes before the listener acts on the note.
            dismiss();
            if (listener != null) {
                listener.onClickAvatar(note);
            }
        } else if (v == imageView) {
            dismiss();
            if (listener != null) {
                listener.onClickImage(note);
            }
        } else if (v == pickUpButton) {
            dismiss();
            if (listener != null) {
                listener.onPickUP(note);
            }
        } else if (v == throwBackButton) {
            // The close button only dismisses; the throw-back itself comes from onDismissed.
            dismiss();
        }
    }

    /**
     * closed without picking the note up or looking at its sender or picture (the close button, back or a
     * touch outside): it is thrown back
     */
    @Override
    protected void onDismissed() {
        // A null note means show was never called, so there is nothing to throw back.
        if (note != null && !handled && listener != null) {
            listener.onThrowBack(note);
        }
    }
}
