/*
 * Renders a centered system tip with an optional time line above it. Both views are built and
 * filled in the constructor, while the lifecycle hooks do nothing. The tip text gets emoji
 * replaced using the message's native_language attribute. Save-group messages hide both views.
 * Tips-flag messages hide them when the text is blank; otherwise they show both and run setTime,
 * which compares against the previous adapter item.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMTextMessageBody;

import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class EaseChatTIPS extends EaseChatRow {

	private static final String TAG = "EaseChatTIPS";
	private TextView time;
	private TextView tip;

	public EaseChatTIPS(Context context, ChatMessage message, int position, BaseAdapter adapter, ContactInfo chatUnit, BaseActivity baseActivity) {
		// Calls the context-only base constructor and copies every row field by hand, since the
		// overridden hooks below are empty.
		super(context);
		this.context = context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		this.chatUnit = chatUnit;
		this.baseActivity = baseActivity;
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);

		time = new TextView(context);
		// Padding here is in raw pixels, unlike the dp padding on tip.
		time.setPadding(14, 4, 14, 2);
		time.setTextColor(0xffa9a9b3);
		time.setTypeface(UiStyles.regularTypeface);
		time.setTextSize(12);
		addView(time, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 14f, 0f, 0f));

		tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(0xffffffff);
		tip.setTypeface(UiStyles.regularTypeface);
		tip.setTextSize(12);
		tip.setLineSpacing(2.0f, 1.2f);
		tip.setBackgroundResource(R.drawable.im_tips_message_selector);
		tip.setPadding(AndroidUtilities.dp(14), AndroidUtilities.dp(3), AndroidUtilities.dp(14), AndroidUtilities.dp(3));
		addView(tip, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 50f, 10f, 50f, 4f));

		String language = message.getStringAttr("native_language");
		EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getMessageBody();
		tip.setText(textMessageBody.getMessage());
		Spannable result = EmojiManager.getInstance().replaceEmoji(tip.getText(), tip.getPaint().getFontMetricsInt(), language);
		tip.setText(result, TextView.BufferType.SPANNABLE);
		// Messages with neither flag keep both views visible as built, but setTime is not called,
		// so the time view has no text.
		if(message.isSaveGroupFlag()){
			time.setVisibility(View.GONE);
			tip.setVisibility(View.GONE);
		}else if(message.isTipsMessageFlag()){
			// Whitespace-only text counts as empty and hides both views.
			if(TextUtils.isEmpty(textMessageBody.getMessage().trim())){
				time.setVisibility(View.GONE);
				tip.setVisibility(View.GONE);
			}else{
				time.setVisibility(View.VISIBLE);
				tip.setVisibility(View.VISIBLE);
				setTime(message.getTime());
			}
		}
	}

	@Override
	protected void onInflatView() {

	}

	@Override
	protected void onUpdateView() {

	}

	@Override
	protected void onBubbleClick() {

	}

	@Override
	protected void onSetUpView() {

	}

	/**
	 * Replaces the tip with plain text, dropping the emoji spans set in the constructor.
	 */
	public void setText(String str) {
		tip.setText(str);
	}

	private void setTime(long timestamp) {
		// The first row always shows its time. Later rows hide it when TimeUtils judges the
		// message close in time to the previous item; a null previous item shows the time.
		if (position == 0) {
			time.setText(TimeUtils.timeEM(message.getTime()));
			time.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			ChatMessage pre = (ChatMessage) adapter.getItem(position - 1);
			if (pre != null && TimeUtils.timeCloseEnough(timestamp, pre.getTime())) {
				time.setVisibility(View.GONE);
			} else {
				time.setText(TimeUtils.timeEM(timestamp));
				time.setVisibility(View.VISIBLE);
			}
		}
	}

}
