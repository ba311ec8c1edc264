/*
 * Builds a row for an incoming "say hi" message. It shows a timestamp, an avatar, and a left
 * bubble that wraps its content, with a face icon and a " xN" counter above a message body of up
 * to five lines. setContent fills the body, the counter and the icon in one call. setCount and
 * setColorImg can also be called on their own to update just that part. The views are the only
 * state.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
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

public class SayhiMessageLeftCell extends LinearLayout {

    private final TextView time;
    private final AvatarView avatarView;
    private final TextView sayHiContent;
    private final TextView sayHiCount;
    private final ImageView img;
    private final LinearLayout bubble;

    public SayhiMessageLeftCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        time = new TextView(context);
        time.setPadding(14, 4, 14, 2);
        time.setTextColor(-5658189);
        time.setTypeface(Theme.typeface);
        time.setTextSize(12);
        // The 5 in this margin leaves a little extra space between the timestamp and the row
        // below.
        addView(time, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 14, 0, 5));
        LinearLayout rowContainer = new LinearLayout(context);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(rowContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        avatarView = new AvatarView(context);
        avatarView.setId(R.id.iv_userhead);
        rowContainer.addView(avatarView, LayoutHelper.createLinear(38, 38, 10f, 15f, 0f, 0f));

        bubble = new LinearLayout(context);
        bubble.setBackgroundResource(R.drawable.im_bubble_left);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        // Unlike the note cells, this bubble is WRAP_CONTENT, so it shrinks to fit its text rather
        // than spanning the row.
        rowContainer.addView(bubble, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10f, 15f, 50f, 15f));

        LinearLayout nameContainer = new LinearLayout(context);
        nameContainer.setOrientation(LinearLayout.HORIZONTAL);
        nameContainer.setGravity(Gravity.CENTER_VERTICAL);
        bubble.addView(nameContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 0f, 5f));

        img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nameContainer.addView(img, LayoutHelper.createLinear(32, 32, Gravity.CENTER_VERTICAL));

        sayHiCount = new TextView(context);
        sayHiCount.setTextColor(-12303019);
        sayHiCount.setTypeface(Theme.typeface);
        // The counter is larger, at 18, than the 14 used for the body, so the count stands out
        // beside the icon.
        sayHiCount.setTextSize(18);
        sayHiCount.setSingleLine();
        sayHiCount.setEllipsize(TextUtils.TruncateAt.END);
        nameContainer.addView(sayHiCount, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 6f, 0f, 0f, 0f));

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
     * Sets the body text first, then the counter, then the icon. None of the steps depends on
     * another, so a caller may also update only one part through the single setters.
     */
    public void setContent(String content,int count,int type){
        sayHiContent.setText(content);
        setCount(count);
        setColorImg(type);
    }

    public void setCount(int count){
        // The leading space separates the count from the icon: setCount(3) shows " x3", and a
        // negative count such as -2 shows " x-2".
        sayHiCount.setText(" x"+count);
    }
    /**
     * A type of 1 selects ic_profile_face_m and 2 selects ic_profile_face_w. Any other value
     * leaves tmpId at 0, and that 0 is passed as the resource id.
     */
    public void setColorImg(int type) {
        int tmpId=0;
        if (type==1){
            tmpId = R.mipmap.ic_profile_face_m;
        }else  if (type==2){
            tmpId= R.mipmap.ic_profile_face_w;
        }
        img.setImageResource(tmpId);
    }
    /**
     * The URL string is handed to AvatarView unchanged.
     */
    public void setAvatar(String imgUrl) { avatarView.setImageResource(imgUrl);}

    public AvatarView getAvatar(){
        return avatarView;
    }
    /**
     * Always shows formatted text; this cell never hides the label.
     */
    public void setTime(long t){
        String tmpTime = TimeUtils.timeEM(t);
        time.setText(tmpTime);
    }

    public void setAvatarClickListener(OnClickListener avatarClickListener){
        avatarView.setOnClickListener(avatarClickListener);
    }
    /**
     * The long-press applies to the whole bubble, including the icon and counter header.
     */
    public void setBuddleClick(OnLongClickListener longClickListener){
        bubble.setOnLongClickListener(longClickListener);
    }
}
