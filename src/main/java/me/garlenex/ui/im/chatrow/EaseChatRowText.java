/*
 * Renders a chat row whose bubble is a single TextView holding a text message body. onInflatView
 * builds the view and makes it the bubble, and onSetUpView then fills it. Setup picks either the
 * burn-after-read text or the plain body and lets the auto-link mask find web URLs. It restyles
 * each URL and lays a LinkClickSpan over it, then swaps emoji in. Incoming non-burn messages are
 * reported read when not yet acked. A bubble click on a burn-after-read message hands off to
 * setAsRead.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;

import me.garlenex.LocaleController;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;

public class EaseChatRowText extends EaseChatRow{

	/**
	 * Null until onInflatView runs. onSetUpView and the unsupported-message subclass write to it,
	 * so setup depends on inflation having happened.
	 */
	TextView textView;

	public EaseChatRowText(Context context, ChatMessage message, int position, BaseAdapter adapter, ContactInfo chatUnit, BaseActivity baseActivity) {
		super(context, message, position, adapter, chatUnit, baseActivity);
	}

	protected void onInflatView() {
		FrameLayout linearLayout=new FrameLayout(context);
		textView = new TextView(context);
		textView.setBackgroundColor(0xffcccccc);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// With this mask, setText in onSetUpView attaches URLSpans to web addresses, which the
		// span loop later restyles.
		textView.setAutoLinkMask(Linkify.WEB_URLS);
		// Caps the bubble at the screen width minus 80dp so long text wraps. For example, a 1080px
		// screen at density 3 gives 1080 - 240 = 840px.
		textView.setMaxWidth(AndroidUtilities.getRealScreenSize().x-AndroidUtilities.dp(80));
		textView.setLineSpacing(2.0f, 1.1f);
		LayoutHelper.setPadding(textView, AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
		if (message.getDirect() == MessageDirect.RECEIVE) {
			textView.setTextColor(0xff2d2d34);
		} else {
			textView.setTextColor(0xffffffff);
		}
		textView.setTextSize(16);
		textView.setTypeface(UiStyles.regularTypeface);
		linearLayout.addView(textView, LayoutHelper.createFrame(-2, -2f));
		bubbleLayout=textView;
		contentView.addView(linearLayout, 0);
		passClickListener(textView);
	}

	protected void onSetUpView() {
		// Incoming burn-after-read text turns white, overriding the dark color chosen at
		// inflation. Other incoming messages stay dark and are reported read through IMController
		// when not yet acked. Outgoing colors are left as inflated.
		if(message.getDirect() == MessageDirect.RECEIVE){
			if(message.isBurnAfterRead()){
				textView.setTextColor(0xffffffff);
			}else{
				textView.setTextColor(0xff2d2d34);
				if(!message.isAcked()){
					IMController.getInstance().markAsRead(message.getFromUser().getId(), message);
				}
			}
		}
		EMMessageBody msgBody = message.getMessageBody();
		if (msgBody instanceof EMTextMessageBody) {
			String txt = ((EMTextMessageBody) msgBody).getMessage();
			String burnAfterContent = "";
			// For burn-after-read the body is replaced. Once readedBurnAfterRead reports it read,
			// the burn_after_content attribute is shown; otherwise the localized whisper prompt
			// and click hint are shown, joined by a space.
			if(message.isBurnAfterRead()){//阅后即焚
				if(readedBurnAfterRead()){
					burnAfterContent = message.getStringAttr("burn_after_content");
				}else{
					burnAfterContent = LocaleController.getString(R.string.whisper)+" "+LocaleController.getString(R.string.whisper_click);
				}
				txt = burnAfterContent;
			}
			textView.setText(txt);
			CharSequence span = textView.getText();
			// When links were found, the stored text is a Spannable carrying URLSpans; otherwise
			// emoji replacement works on the plain CharSequence.
			if (span instanceof Spannable) {
				Spannable s = (Spannable) span;
				URLSpan[] urls = s.getSpans(0, span.length(), URLSpan.class);
				// Each URLSpan keeps its range and gets a text color matching the message
				// direction plus a LinkClickSpan over the same range. The original URLSpan is not
				// removed. An exception on one link skips only that link.
				for (URLSpan urlSpan : urls) {
					try {
						LinkClickSpan myURLSpan = new LinkClickSpan(urlSpan.getURL());
						ColorStateList colorStateList;
						if (message.getDirect() == MessageDirect.RECEIVE) {
							colorStateList = ColorStateList.valueOf(0xff2d2d34);
						} else {
							colorStateList = ColorStateList.valueOf(0xFFFFFFFF); //the link color be custom as your want
						}
						s.setSpan(new TextAppearanceSpan(null, 0, AndroidUtilities.dp(16), colorStateList, colorStateList), s.getSpanStart(urlSpan), s.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						s.setSpan(myURLSpan, s.getSpanStart(urlSpan), s.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}catch (Exception e){
					}
				}
				// Emoji replacement runs last, on the span-decorated text, sized by the TextView's
				// current font metrics. The null argument passes no language.
				Spannable result=EmojiManager.getInstance().replaceEmoji(s, textView.getPaint().getFontMetricsInt(), null);
				textView.setText(result);
			}else{
				Spannable result=EmojiManager.getInstance().replaceEmoji(span, textView.getPaint().getFontMetricsInt(), null);
				textView.setText(result);
			}
		}
	}

	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only burn-after-read messages react to a bubble click; plain text bubbles do nothing here.
	 */
	protected void onBubbleClick() {
		//文字消息阅后即焚点击事件
		if(message.isBurnAfterRead()){
			setAsRead();
		}
	}

	/**
	 * Click target laid over each detected URL. It uses the enclosing row's baseActivity to open
	 * the link through PushController.
	 */
	public class LinkClickSpan extends ClickableSpan {

		private final String url;

		public LinkClickSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View view) {
			// A non-null tag on the view consumes exactly one click: the tag is cleared and
			// navigation is skipped, so whatever set the tag suppresses the next link tap.
			if(view.getTag()!=null){
				view.setTag(null);
				return;
			}
			PushController.getInstance().go(baseActivity,url);
		}

	}

}
