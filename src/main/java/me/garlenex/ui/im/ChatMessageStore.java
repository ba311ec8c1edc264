/*
 * Searches locally stored chat history for text. Each conversation the chat SDK holds is scanned
 * from its newest message backwards. The first text message containing the key, ignoring case,
 * becomes one SearchMsg. It carries the conversation id and, when the sender is known, their uid,
 * avatar and nickname. An empty key or a logged-out client gives an empty list, and an exception
 * ends the search with the hits found so far.
 */
package me.garlenex.ui.im;

import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.garlenex.models.SearchMsg;
import me.garlenex.utils.Logger;

/**
 * 在本地保存的聊天记录中搜索文字消息.
 */
public class ChatMessageStore {

    /**
     * 每个含有 key 的会话给出一条结果: 该会话中最近一条含有 key 的文字消息(阅后即焚消息不参与搜索)
     */
    public static List<SearchMsg> getSearchMsgList(String key) {
        List<SearchMsg> result = new ArrayList<>();
        if (TextUtils.isEmpty(key) || !IMController.getInstance().isLogined()) {
            return result;
        }
        // Key and text are both lowered with the default locale, so the match ignores case.
        String lowerKey = key.toLowerCase(Locale.getDefault());
        try {
            Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
            for (EMConversation conversation : conversations.values()) {
                List<EMMessage> messages = conversation.getAllMessages();
                if (messages == null) {
                    continue;
                }
                // Scanning backwards makes the hit the newest match. The break after it means a
                // conversation yields at most one result.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    ChatMessage message = ChatMessage.parse(messages.get(i));
                    // Only text messages that are not burn-after-read are searched; this check is
                    // also what lets the body be cast to a text body below.
                    if (message.getMessageType() != MessageType.TXT || message.isBurnAfterRead()) {
                        continue;
                    }
                    String text = ((EMTextMessageBody) message.getMessageBody()).getMessage();
                    if (text != null && text.toLowerCase(Locale.getDefault()).contains(lowerKey)) {
                        SearchMsg item = new SearchMsg();
                        item.setChatMessage(message);
                        item.setChatUsername(conversation.conversationId());
                        // Uid, avatar and nickname stay unset when the sender cannot be resolved.
                        UserInfo from = message.getFromUser();
                        if (from != null) {
                            item.setUid(from.getUid());
                            item.setAvatar(from.getAvatar());
                            item.setNickname(from.getNickname());
                        }
                        result.add(item);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("ChatMessageStore", e);
        }
        return result;
    }
}
