/*
 * Builds a row for incoming shared content. It shows a timestamp, an avatar, and a fixed-size card
 * holding a thumbnail beside a one-line title over a type label. There are two setTime overloads.
 * One always shows the time. The other reads the adapter's previous item and hides the label when
 * TimeUtils.timeCloseEnough reports that the two times are close, so a run of nearby messages
 * shows one timestamp. The card takes both a tap, through setDetailClick, and a long-press,
 * through setBuddleClick. setImage loads the thumbnail from a URL through
 * ApplicationLoader.glideManager.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class ShareMessageLeftCell extends LinearLayout {

    private final RoundedImageView imageView;
    private final AvatarView avatarView;
    private final LinearLayout bubble;
    private final TextView title;
    private final TextView type;
    private final TextView time;

    public ShareMessageLeftCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        time = new TextView(context);
        // Only this cell gives its timestamp an id, R.id.timestamp, so the label can be found by
        // that id.
        time.setId(R.id.timestamp);
        time.setPadding(14, 4, 14, 2);
        time.setTextColor(-5658189);
        time.setTypeface(Theme.typeface);
        time.setTextSize(12);
        addView(time, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 14, 0, 0));

        LinearLayout rowContainer = new LinearLayout(context);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(rowContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        avatarView = new AvatarView(context);
        avatarView.setId(R.id.iv_userhead);
        rowContainer.addView(avatarView, LayoutHelper.createLinear(38, 38, 10f, 10f, 0f, 0f));

        bubble = new LinearLayout(context);
        bubble.setBackgroundResource(R.drawable.bg_sharemessage_selector);
        bubble.setOrientation(LinearLayout.VERTICAL);
        // The card has a fixed 240 by 66 size. Its height equals the 66-square thumbnail, so the
        // image fills the card from top to bottom.
        rowContainer.addView(bubble, LayoutHelper.createLinear(240, 66, 10f,10f,0f,0f));

        LinearLayout nameContainer = new LinearLayout(context);
        nameContainer.setOrientation(LinearLayout.HORIZONTAL);
        bubble.addView(nameContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new RoundedImageView(context);
        // Under RTL the 20 dp radius moves to the other pair of arguments, so the rounded side of
        // the thumbnail flips with the layout direction.
        if (LocaleController.isRTL)
        imageView.setCornerRadius(0,AndroidUtilities.dp(20),0,AndroidUtilities.dp(20));
        else
        imageView.setCornerRadius(AndroidUtilities.dp(20),0,AndroidUtilities.dp(20),0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nameContainer.addView(imageView, LayoutHelper.createLinear(66, 66));

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The text column takes the card's full height, so its CENTER_VERTICAL gravity centres the
        // title and type against the thumbnail.
        nameContainer.addView(textContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 10f, 0f, 0f, 0f));

        title = new TextView(context);
        title.setTextSize(14);
        title.setTextColor(-13816524);
        title.setLineSpacing(2, 1.2f);
        title.setGravity(Gravity.START);
        // The title stays on one line and ends with an ellipsis, because the card's width is
        // fixed.
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        textContainer.addView(title, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 5f, 3f));

        type = new TextView(context);
        type.setTextSize(12);
        type.setGravity(Gravity.START);
        type.setTextColor(-5658189);
        textContainer.addView(type, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 3f, 0f, 0f));
    }

    public void setAvatarClickListener(OnClickListener avatarClickListener) {
        avatarView.setOnClickListener(avatarClickListener);
    }

    public void setAvatarView(String s) {
        avatarView.setImageResource(s);
    }

    public AvatarView getAvatar() {
        return avatarView;
    }

    // Hides the timestamp when the previous message in the adapter is close enough in time
    public void setTime(long timestamp, BaseAdapter adapter, int currentPosition) {
        // Position 0 has no earlier item, so its time is always shown and the adapter is not read.
        if (currentPosition == 0) {
            String tmpTime = TimeUtils.timeEM(timestamp);
            time.setText(tmpTime);
            time.setVisibility(View.VISIBLE);
            return;
        }

        // Whatever getItem(currentPosition - 1) returns is cast to ChatMessage, so a different
        // item type there throws ClassCastException. A null item skips the comparison and the time
        // is shown.
        ChatMessage nextMessage = (ChatMessage) adapter.getItem(currentPosition - 1);
        if (nextMessage != null && TimeUtils.timeCloseEnough(timestamp, nextMessage.getTime())) {
            // GONE rather than INVISIBLE, so the hidden label takes up no space in the row.
            time.setVisibility(View.GONE);
        } else {
            // Both branches set the visibility explicitly. A label that an earlier call hid is
            // therefore shown again when the times are not close.
            String tmpTime = TimeUtils.timeEM(timestamp);
            time.setText(tmpTime);
            time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This overload sets the text but not the visibility. If the adapter-aware overload hid the
     * label earlier, it stays GONE after this call.
     */
    public void setTime(long tp) {
        String tmpTime = TimeUtils.timeEM(tp);
        time.setText(tmpTime);
    }

    public void setBuddleClick(OnLongClickListener longClickListener) {
        bubble.setOnLongClickListener(longClickListener);
    }

    public void setDetailClick(OnClickListener detailClickListener) {
        // The tap listener shares the bubble with the long-press from setBuddleClick; Android
        // delivers a tap and a long-press as separate events.
        bubble.setOnClickListener(detailClickListener);
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    public void setType(String typeStr) {
        type.setText(typeStr);
    }

    public void setImage(String imgUrl){
        // TextUtils.isEmpty is true for null and for "", so both skip the load and the view keeps
        // its current drawable. Otherwise Glide loads the URL without its fade animation and sets
        // the result on imageView.
        if (!TextUtils.isEmpty(imgUrl))
        ApplicationLoader.glideManager.load(imgUrl)
                           .dontAnimate()
                           .into(imageView);
    }
    /**
     * Returns the RoundedImageView typed as a plain ImageView, so callers can set images on it
     * directly.
     */
    public ImageView getImageView(){
        return imageView;
    }
}
