/*
 * Renders a call record as a chat row. onInflatView builds a padded text bubble that turns web
 * addresses into links. onSetUpView then fills that bubble with the call text and a voice or video
 * icon. Both the text colour and the icon set depend on whether the message was received or sent,
 * so setup must run after inflation with the same message.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.im.CallMessage;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.utils.AndroidUtilities;

/**
 * 消息类型row类
 *
 */
public class EaseChatRowCall extends EaseChatRow {

    TextView textView;

    public EaseChatRowCall(Context context, ChatMessage message, int position, BaseAdapter adapter, ContactInfo contactInfo, BaseActivity baseActivity) {
        super(context, message, position, adapter, contactInfo, baseActivity);
    }

    @Override
    protected void onInflatView() {
        FrameLayout bubble = new FrameLayout(context);
        textView = new TextView(context);
        // Only web URLs become links; other patterns such as phone numbers stay plain text.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxWidth(AndroidUtilities.dp(240));
        textView.setLineSpacing(2.0f, 1.1f);
        LayoutHelper.setPadding(textView, AndroidUtilities.dp(15), AndroidUtilities.dp(5), AndroidUtilities.dp(15), AndroidUtilities.dp(5));
        // Received bubbles get dark text and sent bubbles get white text; the colour is fixed here
        // at inflation and is not updated during setup.
        if (message.getDirect() == MessageDirect.RECEIVE) {
            textView.setTextColor(0xff2d2d34);
        } else {
            textView.setTextColor(0xffffffff);
        }
        textView.setTextSize(16);
        textView.setTypeface(UiStyles.regularTypeface);
        textView.setCompoundDrawablePadding(AndroidUtilities.dp(6));
        bubble.addView(textView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        // The bubble is kept in the inherited bubbleLayout field and inserted at index 0, so it
        // comes before any other child of contentView.
        bubbleLayout = bubble;
        contentView.addView(bubble, 0, LayoutHelper.createFrame(-2, 46.0f));
    }


    @Override
    protected void onSetUpView() {
        // A null parse result leaves the text and icon as they were inflated, so an unparsable
        // payload shows an empty bubble.
        CallMessage call = message.parseCallMessage();
        if (call != null) {
            if (message.getDirect() == MessageDirect.RECEIVE) {
                textView.setText(call.getMessage());
                // Any call type other than VOICE falls through to the video icon; the _l icons are
                // used for received rows and the _r icons for sent rows.
                if (call.getCallType() == CallMessage.CallType.VOICE)
                    LayoutHelper.setBounds(textView, R.mipmap.ic_chat_voice_l, 0, 0, 0);
                else
                    LayoutHelper.setBounds(textView, R.mipmap.ic_chat_video_l, 0, 0, 0);
            } else {
                textView.setText(call.getMessage());
                if (call.getCallType() == CallMessage.CallType.VOICE)
                    LayoutHelper.setBounds(textView, R.mipmap.ic_chat_voice_r, 0, 0, 0);
                else
                    LayoutHelper.setBounds(textView, R.mipmap.ic_chat_video_r, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

    }
}
