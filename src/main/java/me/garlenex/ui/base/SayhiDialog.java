/*
 * Opens an input dialog on the screen's parent activity. When the user enters non-empty text, it
 * sends a text message to the chat username with the message attribute "flag" set to "sayhi", then
 * shows a success toast. The Profile and User overloads only pick the chat username and do nothing
 * for null.
 */
package me.garlenex.ui.base;

import android.text.TextUtils;
import android.widget.Toast;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Profile;
import me.garlenex.models.User;
import me.garlenex.ui.components.InputDialog2;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.IMController;

/**
 * The first greeting to a user without a conversation yet: asks for the text and sends it as a "sayhi" message.
 */
public class SayhiDialog {

    public void show(BaseActivity activity, Profile profile) {
        if (profile != null) {
            show(activity, profile.getChatUsername());
        }
    }

    public void show(BaseActivity activity, User user) {
        if (user != null) {
            show(activity, user.getChatUsername());
        }
    }

    private void show(final BaseActivity activity, final String chatUsername) {
        // Nothing happens without an attached activity or a non-empty username, because the dialog
        // is built on the parent activity.
        if (activity == null || activity.getParentActivity() == null || TextUtils.isEmpty(chatUsername)) {
            return;
        }
        InputDialog2 dialog = new InputDialog2(activity.getParentActivity(), LocaleController.getString(R.string.say_hi), 3);
        dialog.setListener(new InputDialog2.DoneListener() {
            @Override
            public void onDone(String inputStr) {
                // Empty input closes without sending anything.
                if (TextUtils.isEmpty(inputStr)) {
                    return;
                }
                ChatMessage message = ChatMessage.buildTxtSendMessage(chatUsername, false, inputStr);
                message.setMessageAttr("flag", "sayhi");
                IMController.getInstance().sendMessage(message);
                // The toast follows the sendMessage call at once; it does not wait for delivery.
                activity.showToast(LocaleController.getString(R.string.success), Toast.LENGTH_SHORT);
            }
        });
        dialog.show(null);
    }
}
