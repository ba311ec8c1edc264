/*
 * Renders a voice-message row in the chat list. It inflates a left or right bubble based on
 * message direction and RTL layout, sizes the bubble by clip length and shows the length in
 * seconds. It switches the icon between a static image and a playing animation using the static
 * state of ChatVoicePlayer. A bubble tap marks the message read when needed and starts a new
 * ChatVoicePlayer. onInflatView must run before onSetUpView, which uses the views it stores.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.EMLog;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.utils.AndroidUtilities;

public class EaseChatRowVoice extends EaseChatRow {

	private ImageView voiceImageView;
	private TextView voiceLengthView;

	public EaseChatRowVoice(Context context, ChatMessage message, int position, BaseAdapter adapter, ContactInfo chatUnit, BaseActivity baseActivity) {
		super(context, message, position, adapter, chatUnit, baseActivity);
	}

	@Override
	protected void onInflatView() {
		View view;
		if (LocaleController.isRTL) {
			// In RTL, sent messages use the left layout and received ones the right, the mirror of
			// the branch below.
			view = inflater.inflate(message.getDirect() != MessageDirect.RECEIVE ? R.layout.ease_row_left_voice : R.layout.ease_row_right_voice, null);
		} else {
			view = inflater.inflate(message.getDirect() != MessageDirect.RECEIVE ? R.layout.ease_row_right_voice : R.layout.ease_row_left_voice, null);
		}
		voiceImageView = ((ImageView) view.findViewById(R.id.iv_voice));
		voiceLengthView = (TextView) view.findViewById(R.id.tv_length);
		// These colors are the defaults; onSetUpView overrides the received color depending on
		// burn-after-read.
		if (message.getDirect() == MessageDirect.RECEIVE) {
			voiceLengthView.setTextColor(0xff2d2d34);
		} else {
			voiceLengthView.setTextColor(0xffffffff);
		}
		// Kept so onSetUpView can resize the bubble and onBubbleClick can pass it to the player.
		bubbleLayout=view;
		contentView.addView(view,0,LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,46f));
	}

	@Override
	protected void onSetUpView() {
		if (message.getDirect() == MessageDirect.RECEIVE) {
			if(message.isBurnAfterRead()){
				voiceLengthView.setTextColor(0xffffffff);
			}else{
				voiceLengthView.setTextColor(0xff2d2d34);
			}
		}
		EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getMessageBody();
		int len = voiceBody.getLength();
		if (len > 0) {
			// Width grows 20dp per second, clamped to 80–200dp. A 3-second clip gives 60dp, raised
			// to 80dp; a 12-second clip gives 240dp, capped at 200dp.
			int max = len * AndroidUtilities.dp(20);
			if(max<AndroidUtilities.dp(80)){
				max = AndroidUtilities.dp(80);
			}
			if(max>AndroidUtilities.dp(200)){
				max = AndroidUtilities.dp(200);
			}
			ViewGroup.LayoutParams params=LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,-2f);
			params.width=max;
			bubbleLayout.setLayoutParams(params);
			voiceLengthView.setTypeface(UiStyles.regularTypeface);
			voiceLengthView.setText(voiceBody.getLength() + "\"");
			voiceLengthView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the label's space in the layout.
			voiceLengthView.setVisibility(View.INVISIBLE);
		}

		// Animates only when the shared player reports this exact message as playing. The cast
		// assumes these drawables are frame animations.
		if (ChatVoicePlayer.playingMessageId != null && ChatVoicePlayer.playingMessageId.equals(message.getMessageId()) && ChatVoicePlayer.isPlaying) {
			if (message.getDirect() == MessageDirect.RECEIVE) {
				voiceImageView.setImageResource(R.drawable.voice_to_icon);
			} else {
				voiceImageView.setImageResource(R.drawable.voice_from_icon);
			}
			AnimationDrawable voiceAnimation = (AnimationDrawable) voiceImageView.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.getDirect() == MessageDirect.RECEIVE) {
				voiceImageView.setImageResource(R.mipmap.im_chat_voice_receive);
			}else{
				voiceImageView.setImageResource(R.mipmap.im_chat_voice_send);
			}
		}

		if (message.getDirect() == MessageDirect.RECEIVE) {
			// For received messages the static icon is chosen again: listened messages get the
			// receive icon, and unlistened ones get the send icon.
			if (ChatVoicePlayer.playingMessageId != null && ChatVoicePlayer.playingMessageId.equals(message.getMessageId()) && ChatVoicePlayer.isPlaying) {
				// keep the playback animation started above
			} else if (message.isListened()) {
				voiceImageView.setImageResource(R.mipmap.im_chat_voice_receive);
			}else{
				voiceImageView.setImageResource(R.mipmap.im_chat_voice_send);
			}
			EMLog.d(TAG, "it is receive msg");
			// The message listener is attached only while the voice file is pending or still
			// downloading.
			if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
					voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
				setMessageListener();
			}
		}
	}
	
	@Override
	protected void onUpdateView() {
		// Refreshes the whole list rather than just this row.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
		// setAsRead is skipped when readedBurnAfterRead returns true.
		if(!readedBurnAfterRead()){
			setAsRead();
		}
		new ChatVoicePlayer(message, voiceImageView, null, adapter, context, this).onClick(bubbleLayout);
	}

	/**
	 * Stops the shared static player whenever it exists, whichever row started playback.
	 */
	public void destory(){
		if(ChatVoicePlayer.player != null){
			ChatVoicePlayer.player.stopPlayVoice();
		}
	}
	
}
