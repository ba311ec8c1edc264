/*
 * Reacts to an upload-finished broadcast whose "type" extra is "topic" or "moment". It first posts
 * a NotificationCenter event for that kind of content. Then, if an IM user is signed in, it builds
 * a local text message to that user's own IM name, carrying a localized success string and type
 * attributes, and passes it to MessageHandler. Any other type, including a missing one, does
 * nothing.
 */
package me.garlenex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import me.garlenex.LocaleController;
import me.garlenex.MessageHandler;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.im.ChatMessage;

/**
 * 话题、动态上传成功的通知
 */
public class UpLoadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("topic".equals(type)) {
            NotificationCenter.getInstance().postNotification(NotificationCenter.topicUpdated, "create_subTopic");
            // A missing id defaults to 0, which skips the message; the topic notification above is
            // still posted either way.
            int id = intent.getIntExtra("id", 0);
            if (id > 0 && UserSession.getCurrentUserIM() != null) {
                ChatMessage msg = ChatMessage.buildTxtSendMessage(UserSession.getCurrentUserIM().imUsername, false, LocaleController.getString(R.string.topic_post_success));
                msg.setMessageAttr("type", "topic");
                msg.setMessageAttr("id", id);
                MessageHandler.getInstance().onNewMsg(msg, true);
            }
        } else if ("moment".equals(type)) {
            String groupid = intent.getStringExtra("chatid");
            String url = intent.getStringExtra("url");
            String photoid = intent.getStringExtra("photoid");
            String momentid = intent.getStringExtra("momentid");

            // Extras are forwarded as read, so any of them may be null when the sender omitted it.
            NotificationCenter.getInstance().postNotification(NotificationCenter.momentUpdated, "add", groupid, url, photoid, momentid);
            if (UserSession.getCurrentUserIM() != null) {
                ChatMessage msg = ChatMessage.buildTxtSendMessage(UserSession.getCurrentUserIM().imUsername, false, LocaleController.getString(R.string.moment_post_success));
                msg.setMessageAttr("type", "moment");
                // A null, empty or "0" chatid counts as no group. For example, chatid "12" marks
                // the message as a group moment post, while "0" leaves the attribute unset.
                if (!TextUtils.isEmpty(groupid) && !"0".equals(groupid)) {
                    msg.setMessageAttr("postGroupMoment", true);
                }
                MessageHandler.getInstance().onNewMsg(msg, true);
            }
        }
    }
}
