/*
 * Turns an outgoing chat message and its recipient id into a string map of request parameters,
 * reading the type, the message id and, for some types, a content string from the wrapped message.
 * setMessage must be called before buildParams, which reads the message on every call.
 */
package me.garlenex.apis.elements;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.HashMap;
import java.util.Map;

import me.garlenex.ui.im.ChatMessage;

/**
 * 聊天消息
 * 
 */
public class ChatMessageParams {
	private int toUid;
	private ChatMessage message;

	public int getTo_uid() {
		return toUid;
	}

	public void setTo_uid(int to_uid) {
		this.toUid = to_uid;
	}

	public ChatMessage getMessage() {
		return message;
	}

	public void setMessage(ChatMessage message) {
		this.message = message;
	}

	/**
	 * 构造数据集
	 */
	public Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("to_uid", String.valueOf(getTo_uid()));
		// The burn-after-read flag is sent as "1" or "0".
		params.put("isburn", message.isBurnAfterRead() ? "1" : "0");
		params.put("msg_id", message.getEMMessage().getMsgId());
		switch (getMessage().getMessageType()) {
		case TXT:
			params.put("type", "text");
			// For burn-after-read text the content comes from the message's "burn_after_content"
			// attribute instead of the text body.
			if (message.isBurnAfterRead())
				params.put("content", message.getStringAttr("burn_after_content"));
			else
				params.put("content", ((EMTextMessageBody)message.getMessageBody()).getMessage());
			break;
		// Voice, image, call and video messages set only the type key; content is sent only for
		// text, big expressions (their remote path) and locations (their address).
		case VOICE:
			params.put("type", "voice");
			break;
		case IMAGE:
			params.put("type", "image");
			break;
		case VOICECALL:
			params.put("type", "voicecall");
			break;
		// The VOIDECALL constant maps to "videocall".
		case VOIDECALL:
			params.put("type", "videocall");
			break;
		case BIGEXPRESSION:
			params.put("type", "bigexpression");
			params.put("content", message.parseEmojiMessage().getRemotePath());
			break;
		case LOCATION:
			params.put("type", "location");
			params.put("content", ((EMLocationMessageBody)message.getMessageBody()).getAddress());
			break;
		case VIDEO:
			params.put("type", "video");
			break;
		// Any other message type is labelled "other" with no content.
		default:
			params.put("type", "other");
			break;
		}
		return params;
	}
}
