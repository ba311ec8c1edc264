/*
 * Builds a row for an incoming note message entirely in code. The row is a centred timestamp above
 * a horizontal row that holds the avatar and a left-style bubble. The bubble stacks a header over
 * the note body: a balloon icon sits beside a name line and an address line, and the body below is
 * limited to five lines. The constructor creates every view once and keeps it in a final field.
 * The setters only push text, images or listeners into those views, so calling the setters again
 * refills the same instance for another message.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class NoteMessageCell extends LinearLayout {

    private final TextView time;
    private final AvatarView avatarView;
    private final TextView name;
    private final TextView address;
    private final TextView noteText;
    private final ImageView img;
    private final LinearLayout bubble;

    public NoteMessageCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The cell sets its own params so that it spans the parent's width and grows with its
        // content. A parent that adds it with params of its own replaces these.
        setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        time = new TextView(context);
        // These padding numbers go to setPadding unconverted, and setPadding takes pixels. The
        // bubble padding, by contrast, passes through AndroidUtilities.dp.
        time.setPadding(14, 4, 14, 2);
        time.setTextColor(-5658189);
        time.setTypeface(Theme.typeface);
        time.setTextSize(12);
        addView(time, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 14, 0, 0));

        LinearLayout rowContainer = new LinearLayout(context);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(rowContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        avatarView = new AvatarView(context);
        // Every cell in this document gives its avatar this same id, R.id.iv_userhead.
        avatarView.setId(R.id.iv_userhead);
        rowContainer.addView(avatarView, LayoutHelper.createLinear(38, 38, 10f, 10f, 0f, 0f));

        bubble = new LinearLayout(context);
        bubble.setBackgroundResource(R.drawable.im_bubble_left);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        rowContainer.addView(bubble, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10f, 10f, 50f, 10f));

        LinearLayout nameContainer = new LinearLayout(context);
        nameContainer.setOrientation(LinearLayout.HORIZONTAL);
        nameContainer.setGravity(Gravity.CENTER_VERTICAL);
        bubble.addView(nameContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setPadding(0, AndroidUtilities.dp(5), 0, 0);
        nameContainer.addView(img, LayoutHelper.createLinear(35, 35, Gravity.CENTER_VERTICAL));

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The text column is as tall as its parent, nameContainer. Its CENTER_VERTICAL gravity
        // therefore centres the name and address lines as a block against the 35-unit balloon
        // icon.
        nameContainer.addView(textContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5f, 0f, 0f, 0f));

        name = new TextView(context);
        name.setTextColor(-13816524);
        name.setTypeface(Theme.typeface);
        name.setTextSize(14);
        name.setSingleLine();
        name.setGravity(Gravity.START);
        // The name stays on one line and is capped at 240 dp, with an ellipsis at the end. A long
        // name therefore cannot stretch the header beyond that width.
        name.setMaxWidth(AndroidUtilities.dp(240));
        name.setEllipsize(TextUtils.TruncateAt.END);
        textContainer.addView(name, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        address = new TextView(context);
        address.setTextColor(-5658189);
        address.setTypeface(Theme.typeface);
        address.setTextSize(12);
        address.setSingleLine();
        address.setEllipsize(TextUtils.TruncateAt.END);
        textContainer.addView(address, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        noteText = new TextView(context);
        noteText.setTextColor(-12303019);
        noteText.setTypeface(Theme.typeface);
        noteText.setTextSize(14);
        // The body shows at most five lines and ends with an ellipsis when the text is cut.
        // setLineSpacing(dp(7), 1) adds 7 dp between lines and leaves the multiplier at 1.
        noteText.setMaxLines(5);
        noteText.setEllipsize(TextUtils.TruncateAt.END);
        noteText.setLineSpacing(AndroidUtilities.dp(7), 1);
        bubble.addView(noteText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 10f, 0f, 0f));
    }

    /**
     * Only the avatar takes this tap listener. The bubble takes a long-click through
     * setBuddleClick, so the two listeners sit on different views.
     */
    public void setAvatarClickListener(View.OnClickListener avatarClickListener){
        avatarView.setOnClickListener(avatarClickListener);
    }

    public void setName(String content){
        name.setText(content);
    }

    public void setAddress(String content){
        // The text is always prefixed, so setAddress("Park") shows "Threw in Park". A null
        // argument becomes "Threw in null" through string concatenation.
        address.setText("Threw in "+content);
    }

    public void setNoteInfo(String content){
        noteText.setText(content);
    }

    /**
     * Maps 1 to balloon_1 and 2 to balloon_2. Every other value, including 0 and negative numbers,
     * falls through to balloon_3, so some balloon is set in every case.
     */
    public void setColorRid(int colorId) {
        int tmpId;
        if (colorId == 1) {
            tmpId = R.mipmap.balloon_1;
        } else if (colorId == 2) {
            tmpId = R.mipmap.balloon_2;
        } else {
            tmpId = R.mipmap.balloon_3;
        }
        img.setImageResource(tmpId);
    }

    public void setAvatar(String imgUrl) { avatarView.setImageResource(imgUrl);}

    /**
     * Returns the live view, so a caller can style or query it directly beyond what the setters
     * offer.
     */
    public AvatarView getAvatar(){
        return avatarView;
    }
    public TextView getNameView(){
        return name;
    }

    /**
     * The text goes through TimeUtils.timeEM, and this cell never changes the label's visibility.
     */
    public void setTime(long t){
        String tmpTime = TimeUtils.timeEM(t);
        time.setText(tmpTime);
    }

    /**
     * A long-press anywhere on the bubble, including the header and the body, reaches this
     * listener.
     */
    public void setBuddleClick(View.OnLongClickListener longClickListener){
        bubble.setOnLongClickListener(longClickListener);
    }
}
