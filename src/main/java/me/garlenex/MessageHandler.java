package me.garlenex;

import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.IMController;

/**
 * Puts a message that the app made itself (a notice to the user) into the chat, as if it had come in.
 */
public class MessageHandler {
    private static volatile MessageHandler instance = null;

    public static MessageHandler getInstance() {
        MessageHandler localInstance = instance;
        if (localInstance == null) {
            synchronized (MessageHandler.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MessageHandler();
                }
            }
        }
        return localInstance;
    }

    /**
     * @param save keep the message in the local conversation store
     */
    public void onNewMsg(final ChatMessage message, boolean save) {
        if (message == null) {
            return;
        }
        if (save) {
            IMController.getInstance().saveMessage(message);
        }
        ApplicationLoader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String chatId = message.getToUser() != null ? message.getToUser().getId() : null;
                NotificationCenter.getInstance().postNotification(NotificationCenter.newMessage, message.getMessageId(), chatId);
                NotificationCenter.getInstance().postNotification(NotificationCenter.conversationsChanged);
            }
        });
    }
}
