/*
 * Draws one row of the conversation list: an avatar with an unread-count badge in its corner, a
 * title and a last-message preview, and a right-hand column with the time and a send-failure
 * notice. Callers set each part through the setters. resume hides the badge and the failure text,
 * so a reused cell starts clean before those are set again. Avatar side, badge corner and time
 * column all mirror when LocaleController reports a right-to-left layout. The preview runs text
 * through EmojiManager and adds an icon chosen from the last message's type.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.ui.im.MessageStatus;
import me.garlenex.ui.im.MessageType;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class ChatDialogCell extends LinearLayout{

    private final AvatarView avatarView;
    private final TextView countView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView timeView;
    private final TextView statusView;

    public ChatDialogCell(Context context) {
        super(context);

        // Fixes the row at 90 units; the inner layout below is one unit shorter, so the white
        // outer background shows as a strip at the bottom.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(90)));
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        RelativeLayout linearLayout = new RelativeLayout(context);
        // The selector drawable goes on the inner layout, so the pressed highlight covers the
        // 89-unit area and not the bottom strip.
        linearLayout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        addView(linearLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 89));


        FrameLayout frameLayout = new FrameLayout(context);
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(66, 66, Gravity.CENTER, 0, 0, 0);
        // Avatar block pinned to the start edge: the right side in RTL, the left otherwise.
        layoutParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        linearLayout.addView(frameLayout, layoutParams);

        avatarView = new AvatarView(context);
        frameLayout.addView(avatarView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        countView = new TextView(context);
        countView.setSingleLine(true);
        countView.setTextSize(12);
        countView.setTextColor(Color.WHITE);
        countView.setBackgroundResource(R.drawable.bg_im_newmsg);
        countView.setGravity(Gravity.CENTER);
        countView.setTypeface(UiStyles.boldTypeface);
        countView.setMinWidth(AndroidUtilities.dp(20));

        // The badge is 20 units tall and at least 20 wide, so short counts render as a round badge
        // and longer ones widen it.
        FrameLayout.LayoutParams layoutParams1 = LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, 20);
        // Badge corner mirrors the avatar: top-left in RTL, top-right otherwise.
        if (LocaleController.isRTL) {
            layoutParams1.gravity = Gravity.TOP | Gravity.LEFT;
        } else {
            layoutParams1.gravity = Gravity.TOP | Gravity.RIGHT;
        }

        frameLayout.addView(countView, layoutParams1);


        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // The 93-unit start margin clears the 66-unit avatar, and the 40-unit end margin leaves
        // room for the time column.
        RelativeLayout.LayoutParams textParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 93, 0, 40, 0);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        linearLayout.addView(textLayout, textParams);

        LinearLayout timeLayout = new LinearLayout(context);
        timeLayout.setOrientation(LinearLayout.VERTICAL);
        timeLayout.setGravity(Gravity.END);
        timeLayout.setMinimumHeight(AndroidUtilities.dp(40));
        RelativeLayout.LayoutParams timeParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 12, 0);
        timeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Time column sits on the end opposite the avatar.
        timeParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        linearLayout.addView(timeLayout, timeParams);



        titleView = new NickNameView(context);
        titleView.setTextSize(20);
        titleView.setMaxWidth(AndroidUtilities.dp(240));

        textLayout.addView(titleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 0f, 70f, 0f));

        subtitleView = new TextView(context);
        subtitleView.setSingleLine(true);
        subtitleView.setTextSize(14);
        subtitleView.setTextColor(0xFFB8B3B4);
        subtitleView.setTypeface(UiStyles.regularTypeface);
        subtitleView.setGravity(Gravity.START);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        textLayout.addView(subtitleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 3f, 0, 0));


        timeView = new TextView(context);
        timeView.setSingleLine(true);
        timeView.setTextSize(12);
        timeView.setTypeface(UiStyles.regularTypeface);
        timeView.setTextColor(0xFFC5C5CA);

        timeLayout.addView(timeView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        statusView = new TextView(context);
        statusView.setTextSize(12);
        statusView.setTextColor(0xFFFF2C2C);
        timeLayout.addView(statusView,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0f,10f,0f,0f));

    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }


    /**
     * Resets only the badge and failure text; title, subtitle, avatar and time are expected to be
     * overwritten by the caller.
     */
    public void resume(){
        countView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    //====================================== set info ===========================================

    public void setAvatar(String avatar) {
        avatarView.setImageResource(avatar);
    }

    public void setAvatar(boolean gender, String avatar) {
        avatarView.setImageResource(avatar);
    }

    public void setAvatar(int defImg) {
        avatarView.setImageResource(defImg);
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * With no last message, the text is set as given with no emoji processing or icon, and
     * visibility is not changed. With a last message, a null message hides the line; otherwise
     * emoji are replaced and the line is hidden when the result is empty or only whitespace.
     */
    public void setSubtitle(CharSequence message,ChatMessage lastMessage){

        if (lastMessage != null){

            MessageType messageType = lastMessage.getMessageType();

            if (subtitleView != null) {

                if (message == null){

                    subtitleView.setVisibility(View.GONE);

                }else {

                    subtitleView.setVisibility(View.VISIBLE);
                    // Emoji images are sized from the subtitle's own font metrics so they line up
                    // with the text.
                    CharSequence text = EmojiManager.getInstance().replaceEmoji(message, subtitleView.getPaint().getFontMetricsInt(), null);
                    subtitleView.setText(text);

                    // Whitespace counts as empty: a preview of "  " hides the line.
                    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim())){
                        subtitleView.setVisibility(View.GONE);
                    }else {
                        subtitleView.setVisibility(View.VISIBLE);
                    }

                    subtitleView.setCompoundDrawablePadding(AndroidUtilities.dp(5));

                    
                    // Burn-after-read takes priority over the message type, so a burn-after-read
                    // voice message shows the whisper icon, not the voice icon.
                    if (lastMessage.isBurnAfterRead()){
                        subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_whisper_img,0, 0, 0);
                    }else if (MessageType.VOICE == messageType) {

                        subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_msgtype_voice,0, 0, 0);

                    } else if (MessageType.VIDEO == messageType) {

                        subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_msgtype_video,0, 0, 0);

                    } else if (MessageType.LOCATION == messageType) {

                        subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_msgtype_loc,0, 0, 0);

                    } else if (MessageType.IMAGE == messageType) {

                        subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_msgtype_img,0, 0, 0);

                    }else {

                        subtitleView.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
                    }

                }
            }

        }else {
            subtitleView.setText(message);
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        }



    }

    /**
     * A timestamp of 0 hides the time; any other value is formatted by TimeUtils.timeEM.
     */
    public void setTime(long milliseconds){

        if (milliseconds == 0){

            timeView.setVisibility(View.GONE);
        }else {

            timeView.setVisibility(View.VISIBLE);

            String conversionTime =  TimeUtils.timeEM(milliseconds);

            timeView.setText(conversionTime);

        }
    }

    /**
     * Shows whatever count is given, including 0 or negative values; hiding the badge is left to
     * resume.
     */
    public void setUnreadCount(int count) {

        countView.setText(String.valueOf(count));
        countView.setVisibility(View.VISIBLE);

    }

    /**
     * Only SEND_FAIL shows the localized failure text; every other status hides it.
     */
    public void setMessageStatus(MessageStatus messageStatus){
        if (messageStatus==MessageStatus.SEND_FAIL) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(LocaleController.getString(R.string.send_failure));
        }else {
            statusView.setVisibility(View.GONE);
        }
    }

}
