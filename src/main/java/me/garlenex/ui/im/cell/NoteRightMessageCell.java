/*
 * Builds a row for an outgoing note, mirroring NoteMessageCell. It has the same timestamp, balloon
 * icon, name, address and five-line body, but the avatar sits on the trailing edge and the bubble
 * uses the right-side background. The row is a RelativeLayout, so the avatar column and the
 * content column are positioned against each other by id. LocaleController.isRTL is read in the
 * constructor to pick the edge the avatar hugs and the side the content takes; later changes to
 * that flag do not move an existing cell. The setters and getters match the left cell, so callers
 * fill both cells the same way.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class NoteRightMessageCell extends LinearLayout {

    private final TextView time;
    private final ImageView img;
    private final TextView name;
    private final TextView address;
    private final TextView noteText;
    private final AvatarView avatarView;
    private final LinearLayout bubble;

    public NoteRightMessageCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        time = new TextView(context);
        // The top padding here is 0, where the left cell uses 4. These values are raw pixels, as
        // in the other cells.
        time.setPadding(14, 0, 14, 2);
        time.setTextColor(-5658189);
        time.setTypeface(Theme.typeface);
        time.setTextSize(12);
        time.setGravity(Gravity.CENTER);
        addView(time, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 14, 0, 0));

        RelativeLayout rowContainer = new RelativeLayout(context);
        addView(rowContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout avatarContainer = new RelativeLayout(context);
        // The content column is placed with a LEFT_OF or RIGHT_OF rule that names this id, so the
        // avatar column needs an id for that rule to find its anchor.
        avatarContainer.setId(R.id.note_message_name);
        avatarContainer.setPadding(0, 0, 0, AndroidUtilities.dp(10));
        // The column is 38 wide and as tall as the row. Its 10 dp of bottom padding keeps the
        // avatar, which is aligned to the column's bottom, 10 dp above the row's lower edge.
        RelativeLayout.LayoutParams avatarContainerPa =  LayoutHelper.createRelative(38, ViewGroup.LayoutParams.MATCH_PARENT, 0,0,14,0);
        // Under RTL the avatar column hugs the left edge of the row; otherwise it hugs the right
        // edge.
        avatarContainerPa.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        avatarContainerPa.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        rowContainer.addView(avatarContainer, avatarContainerPa);


        avatarView = new AvatarView(context);
        avatarView.setId(R.id.iv_userhead);
        RelativeLayout.LayoutParams avatarViewPa =  LayoutHelper.createRelative(38, 38);
        avatarViewPa.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        // Bottom alignment keeps the avatar next to the last lines of a tall bubble instead of its
        // top.
        avatarViewPa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        avatarContainer.addView(avatarView,avatarViewPa);


        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // The content takes the side opposite the avatar: RIGHT_OF under RTL and LEFT_OF
        // otherwise. With MATCH_PARENT width it then fills the space up to the avatar column.
        if (LocaleController.isRTL) {
            rowContainer.addView(contentContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.RIGHT_OF, avatarContainer.getId()));
        } else {
            rowContainer.addView(contentContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LEFT_OF, avatarContainer.getId()));
        }

        bubble = new LinearLayout(context);
        bubble.setBackgroundResource(R.drawable.im_bubble_right);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        // The bubble fills the content column's width and carries weight 1 with CENTER_VERTICAL
        // gravity. The larger 50 margin keeps a gap on one side.
        contentContainer.addView(bubble, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f,Gravity.CENTER_VERTICAL,50,10,10,10));

        LinearLayout nameContainer = new LinearLayout(context);
        nameContainer.setOrientation(LinearLayout.HORIZONTAL);
        nameContainer.setGravity(Gravity.CENTER_VERTICAL);
        bubble.addView(nameContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is 35 square here, without the extra top padding and vertical gravity that the
        // left cell gives it.
        nameContainer.addView(img, LayoutHelper.createLinear(35, 35));

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        nameContainer.addView(textContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5f, 0f, 0f, 0f));

        name = new TextView(context);
        // The name is drawn in white. The address and body use one shared colour so that they read
        // against the right bubble background.
        name.setTextColor(Color.WHITE);
        name.setTypeface(Theme.typeface);
        name.setTextSize(14);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        // The name and address fill the text column's width and have no maxWidth. Only the bubble
        // limits their length, unlike the left cell's 240 dp cap on the name.
        textContainer.addView(name, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        address = new TextView(context);
        address.setTextColor(-1118482);
        address.setTypeface(Theme.typeface);
        address.setTextSize(12);
        address.setSingleLine();
        address.setEllipsize(TextUtils.TruncateAt.END);
        textContainer.addView(address, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        noteText = new TextView(context);
        noteText.setTextColor(-1118482);
        noteText.setTypeface(Theme.typeface);
        noteText.setTextSize(14);
        noteText.setMaxLines(5);
        noteText.setEllipsize(TextUtils.TruncateAt.END);
        noteText.setLineSpacing(AndroidUtilities.dp(7), 1);
        bubble.addView(noteText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 10f, 0f, 0f));
    }

    public void setName(String content){
        name.setText(content);
    }

    public void setAddress(String content){
        // The prefix behaves as in the left cell: "Park" shows as "Threw in Park".
        address.setText("Threw in "+content);
    }

    public void setNoteInfo(String content){
        noteText.setText(content);
    }

    /**
     * Same mapping as the left cell: 1 gives balloon_1, 2 gives balloon_2, and anything else gives
     * balloon_3.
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

    public AvatarView getAvatar() {
        return avatarView;
    }

    public TextView getNameView(){
        return name;
    }
    /**
     * Sets the text only; nothing here hides the timestamp.
     */
    public void setTime(long t){
        String tmpTime = TimeUtils.timeEM(t);
        time.setText(tmpTime);
    }

    public void setAvatarClickListener(OnClickListener avatarClickListener){
        avatarView.setOnClickListener(avatarClickListener);
    }
    /**
     * The long-press listener goes on the bubble, not on the whole row.
     */
    public void setBuddleClick(OnLongClickListener longClickListener){
        bubble.setOnLongClickListener(longClickListener);
    }
}
