/*
 * Full-screen overlay that stacks notice items for gift and say-hi messages in a bottom-anchored
 * vertical column, kept 120dp above the bottom edge. notice() pulls pending messages from the
 * MessageManager singleton and creates one NoticeItemView per qualifying message. addView reveals
 * each item after a 300 ms delay and starts its animation. When the animation ends it deletes the
 * message, removes the item and calls notice() again, so new messages are fetched only once the
 * column is empty. Clicking an item opens a ChatFragment on the topmost fragment of the
 * ActionBarLayout stack.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Vector;

import me.garlenex.ApplicationLoader;
import me.garlenex.PushController;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.base.ActionBarLayout;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.NoticeItemView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.MessageManager;
import me.garlenex.ui.im.MessageType;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.utils.AndroidUtilities;

public class NoticeViewFactory extends FrameLayout {

    private Context context;
    private final LinearLayout container;
    private ActionBarLayout actionBarLayout;

    public NoticeViewFactory(Context context, ActionBarLayout actionBarLayout) {
        super(context);

        this.context = context;
        this.actionBarLayout = actionBarLayout;


        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setPadding(0, 0, 0, AndroidUtilities.dp(120));

        container = new LinearLayout(context);

        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));


    }


    /**
     * Returns the last entry of the fragment stack, the one on top, or null when the stack is
     * empty.
     */
    public BaseActivity getActivity() {

        return actionBarLayout.fragmentsStack.size() != 0 ? actionBarLayout.fragmentsStack.get(actionBarLayout.fragmentsStack.size() - 1) : null;

    }

    /**
     * Does nothing unless there are fetched messages; gift messages become gift items, and
     * messages flagged "sayhi" become say-hi items.
     */
    public void notice() {

        Vector<ChatMessage> messages = null;

        // Messages are fetched only while the manager reports emptyState and no item is on screen;
        // otherwise messages stays null and the loop below is skipped.
        if (MessageManager.getInstance().emptyState && container.getChildCount() == 0) {
            messages = MessageManager.getInstance().getMessages();

        }
        if (messages != null && !messages.isEmpty()) {
            for (final ChatMessage message : messages) {
                String flag = message.getStringAttr("flag");
                // The GIFT type is checked first, so a gift message gets a gift item even if it
                // also carries a flag.
                if (message.getMessageType() == MessageType.GIFT) {
                    addGiftView(message);
                } else if (!TextUtils.isEmpty(flag)) {

                    // The say-hi sound plays for every "sayhi" message, but a view is added only
                    // when f_chatid is non-empty.
                    if ("sayhi".equals(flag)) {
                        PushController.getInstance().playSayhi();
                        if (!TextUtils.isEmpty(message.getStringAttr("f_chatid"))) {
                            addSayhiView(message);
                        }
                    }


                }
            }
        }


    }

    /**
     * Builds a gift item; tapping it opens a chat with the sender, found by id, and takes the item
     * out of the column.
     */
    public void addGiftView(final ChatMessage message) {

        final NoticeItemView itemView = new NoticeItemView(context, true);

        itemView.setSource(message);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A message without a sender makes the tap do nothing, and the item stays until
                // its animation ends.
                if (message.getFromUser() != null) {

                    ChatFragment chatFragment = ChatFragment.instance(new UserInfo(message.getFromUser().getId()));

                    getActivity().presentFragment(chatFragment);

                    if (container.getChildCount() > 0) {
                        container.removeView(itemView);
                    }


                }

            }
        });

        addView(itemView, message);


    }

    /**
     * Builds a say-hi item; tapping it opens a chat keyed by f_chatid and gives the fragment a
     * received text message holding sayhi_content.
     */
    public void addSayhiView(final ChatMessage message) {

        final NoticeItemView itemView = new NoticeItemView(context, false);
        itemView.setSource(message);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sayhi_content = message.getStringAttr("sayhi_content");
                String fid = message.getStringAttr("f_chatid");


                // Both attributes are required; if either is empty the tap is ignored and the item
                // stays until its animation ends.
                if (!TextUtils.isEmpty(sayhi_content) && !TextUtils.isEmpty(fid)) {
                    ChatFragment fragment = ChatFragment.instance(new UserInfo(fid));

                    fragment.setSayhiMessage(ChatMessage.buildTxtReceiveMessage(new UserInfo(fid, 0, "", ""), sayhi_content));

                    getActivity().presentFragment(fragment);

                    if (container.getChildCount() > 0) {
                        container.removeView(itemView);
                    }

                }
            }
        });
        addView(itemView, message);

    }

    /**
     * Adds the item to the column hidden, then starts its animation 300 ms later on the main
     * handler.
     */
    private void addView(final NoticeItemView itemView, final ChatMessage message) {

        container.addView(itemView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 20f, 0f, 0f));

        // The item stays invisible until the animation's onStart, so it never shows in its resting
        // state before animating.
        itemView.setVisibility(View.INVISIBLE);

        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemView.startAnim(new NoticeItemView.AnimationCallback() {
                    @Override
                    public void onStart() {
                        itemView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onEnd() {
                        // The message is deleted before notice() runs, so when the column is empty
                        // the same message is not shown again.
                        MessageManager.getInstance().deleteMessage(message);
                        container.removeView(itemView);
                        notice();
                    }
                });

            }
        }, 300);

    }
}
