/*
 * Shows a localized notice in place of messages the chat cannot render, reusing the text row's
 * bubble.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;

public class EaseChatRowUnsupport extends EaseChatRowText{

	public EaseChatRowUnsupport(Context context, ChatMessage message, int position, BaseAdapter adapter,ContactInfo chatUnit, BaseActivity baseActivity) {
		super(context, message, position, adapter,chatUnit, baseActivity);
	}

	@Override
	public void onSetUpView() {
		// Parent setup still runs, including read reporting and burn-after-read handling, before
		// its text is replaced.
		super.onSetUpView();
		textView.setText(LocaleController.getString(R.string.tip_im_no_support), TextView.BufferType.SPANNABLE);
	}



}
