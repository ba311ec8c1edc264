/*
 * Builds a row for an outgoing "say hi" message, mirroring SayhiMessageLeftCell. The avatar sits
 * on the trailing edge, and the bubble uses the right-side background and wraps its text. The row
 * is a RelativeLayout: the avatar column is anchored to the bottom edge and to one side, and the
 * content column is laid out LEFT_OF it by id. setContent fills the body, the " xN" counter and
 * the face icon together, and each part can also be set alone. The body, counter and icon setters
 * match the left cell.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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

public class SayhiMessageRightCell extends LinearLayout {


    private final TextView time;
    private final ImageView img;
    private final TextView sayHiContent;
    private final TextView sayHiCount;
    private final AvatarView avatarView;
    private final LinearLayout bubble;

    public SayhiMessageRightCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        time = new TextView(context);
        time.setPadding(14, 0, 14, 2);
        time.setTextColor(-5658189);
        time.setTypeface(Theme.typeface);
        time.setTextSize(12);
        time.setGravity(Gravity.CENTER);
        // The trailing 5 in the margins separates the timestamp from the row.
        addView(time, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 14, 0, 5));

        RelativeLayout rowContainer = new RelativeLayout(context);
        addView(rowContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout avatarContainer = new RelativeLayout(context);
        // This reuses R.id.note_message_name, the id NoteRightMessageCell also gives its avatar
        // column. The LEFT_OF rule below needs that id as its anchor.
        avatarContainer.setId(R.id.note_message_name);
        avatarContainer.setPadding(0, 0, 0, AndroidUtilities.dp(15));
        RelativeLayout.LayoutParams avatarContainerPa = LayoutHelper.createRelative(38, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 14, 0);
        // isRTL chooses the parent edge for the avatar column. The column is also held to the
        // row's bottom, and its 15 dp of bottom padding keeps the avatar 15 dp above that edge.
        avatarContainerPa.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        avatarContainerPa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rowContainer.addView(avatarContainer, avatarContainerPa);

        avatarContainer.addView(new View(context), LayoutHelper.createLinear(0, 0, 48f, 1));

        avatarView = new AvatarView(context);
        avatarView.setId(R.id.iv_userhead);
        RelativeLayout.LayoutParams avatarViewPa = LayoutHelper.createRelative(38, 38);
        // Within its column the avatar is held to the same edge and to the bottom, so it lines up
        // with the last line of the bubble.
        avatarViewPa.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        avatarViewPa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        avatarContainer.addView(avatarView, avatarViewPa);

        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // The content column always goes LEFT_OF the avatar column, whatever isRTL says. It wraps
        // its content, so the bubble stays as narrow as its text.
        rowContainer.addView(contentContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LEFT_OF, avatarContainer.getId()));

        bubble = new LinearLayout(context);
        bubble.setBackgroundResource(R.drawable.im_bubble_right);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        // The bubble has weight 1 and CENTER_VERTICAL gravity inside the content column. Its
        // margins give a 50 gap on one side, matching the 15 top and bottom used for the avatar.
        contentContainer.addView(bubble, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f, Gravity.CENTER_VERTICAL, 50, 15, 10, 15));

        LinearLayout nameContainer = new LinearLayout(context);
        nameContainer.setOrientation(LinearLayout.HORIZONTAL);
        nameContainer.setGravity(Gravity.CENTER_VERTICAL);
        bubble.addView(nameContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 0f, 5f));

        img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nameContainer.addView(img, LayoutHelper.createLinear(32, 32));

        sayHiCount = new TextView(context);
        sayHiCount.setTextColor(-12303019);
        sayHiCount.setTypeface(Theme.typeface);
        sayHiCount.setTextSize(18);
        sayHiCount.setSingleLine();
        sayHiCount.setEllipsize(TextUtils.TruncateAt.END);
        // The counter is set to MATCH_PARENT inside a WRAP_CONTENT header, so its width follows
        // whatever space that header ends up giving it.
        nameContainer.addView(sayHiCount, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 6f, 0f, 0f, 0f));

        sayHiContent = new TextView(context);
        sayHiContent.setTextColor(-12303019);
        sayHiContent.setTypeface(Theme.typeface);
        sayHiContent.setTextSize(14);
        sayHiContent.setMaxLines(5);
        sayHiContent.setEllipsize(TextUtils.TruncateAt.END);
        sayHiContent.setLineSpacing(AndroidUtilities.dp(7), 1);
        bubble.addView(sayHiContent, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The order is text, count, then icon. Each part is written independently, so a failure to
     * find an image does not block the text.
     */
    public void setContent(String content, int count, int type) {
        sayHiContent.setText(content);
        setCount(count);
        setColorImg(type);
    }

    public void setCount(int count) {
        // An example: setCount(12) shows " x12".
        sayHiCount.setText(" x" + count);
    }

    /**
     * Only 1 and 2 map to face images. Every other type passes 0 to setImageResource.
     */
    public void setColorImg(int type) {
        int tmpId = 0;
        if (type == 1) {
            tmpId = R.mipmap.ic_profile_face_m;
        } else if (type == 2) {
            tmpId = R.mipmap.ic_profile_face_w;
        }
        img.setImageResource(tmpId);
    }

    public void setAvatar(String imgUrl) {
        avatarView.setImageResource(imgUrl);
    }

    public AvatarView getAvatar() {
        return avatarView;
    }

    /**
     * Always sets the formatted time, with no check against earlier messages.
     */
    public void setTime(long t) {
        String tmpTime = TimeUtils.timeEM(t);
        time.setText(tmpTime);
    }

    public void setAvatarClickListener(OnClickListener avatarClickListener) {
        avatarView.setOnClickListener(avatarClickListener);
    }

    /**
     * The long-click goes on the bubble, not on the avatar.
     */
    public void setBuddleClick(OnLongClickListener longClickListener) {
        bubble.setOnLongClickListener(longClickListener);
    }
}
