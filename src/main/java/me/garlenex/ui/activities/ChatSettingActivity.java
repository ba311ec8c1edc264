/*
 * Builds a gray vertical list of four white setting cells, all wired to this fragment's onClick,
 * which tells them apart by identity. The contact and chat type come only from instance, which
 * sets the fields directly rather than through arguments, so a fragment made any other way keeps a
 * null contact and ignores every click. The profile opens in the host's vertical layout; the other
 * cells push a new fragment or show a confirm dialog.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.SettingCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;

/**
 * The settings of a one-to-one chat (GroupChatSettingFragment is the group one): the friend's profile (where
 * block and report are), a group chat started with the friend, the chat background and clearing the history.
 */
public class ChatSettingActivity extends BaseFragment2 implements View.OnClickListener {

    private ContactInfo chatUnit;
    private ChatType chatType;

    private SettingCell profileCell, addFriendsCell, chatBgCell, clearHistoryCell;

    @Override
    public String Tag() {
        // Also the log tag for the clear-history click.
        return "ChatSettingActivity";
    }

    /**
     * Both values may be null; a null contact makes onClick return at once, and chatType is only
     * read when the history is cleared.
     */
    public static ChatSettingActivity instance(ContactInfo chatUnit, ChatType chatType) {
        ChatSettingActivity fragment = new ChatSettingActivity();
        fragment.chatUnit = chatUnit;
        fragment.chatType = chatType;
        return fragment;
    }

    @Override
    protected View onCreateView(Context context) {
        // Right-to-left locales get the mirrored back arrow; other locales keep the action bar's
        // default image.
        if (LocaleController.isRTL) {
            actionBar.setBackButtonImage(R.mipmap.nav_back_rtl);
        }
        setTitle(LocaleController.getString(R.string.settings));

        LinearLayout settingLayout = new LinearLayout(context);
        settingLayout.setOrientation(LinearLayout.VERTICAL);
        settingLayout.setBackgroundColor(0xfff5f5f5);

        profileCell = new SettingCell(context, LocaleController.getString(R.string.view_profile));
        addFriendsCell = new SettingCell(context, LocaleController.getString(R.string.add_friends));
        chatBgCell = new SettingCell(context, LocaleController.getString(R.string.chat_bg));
        clearHistoryCell = new SettingCell(context, LocaleController.getString(R.string.clear_chat_history));
        // The cells are added in this order, so it is the order shown on screen; each spans the
        // full width and wraps its height.
        for (SettingCell cell : new SettingCell[]{profileCell, addFriendsCell, chatBgCell, clearHistoryCell}) {
            cell.setBackgroundColor(0xffffffff);
            cell.setOnClickListener(this);
            settingLayout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        return settingLayout;
    }

    @Override
    public void onClick(View view) {
        // Without a contact no cell does anything, including the profile.
        if (chatUnit == null) {
            return;
        }
        if (view == profileCell) {
            // The profile is only shown for a UserInfo contact, and only when a host vertical
            // layout exists; any other contact type does nothing here.
            if (chatUnit instanceof UserInfo && getVerticalLayout() != null) {
                getVerticalLayout().setProfileData(((UserInfo) chatUnit).getUid(), chatUnit.getAvatar());
                getVerticalLayout().showProfile();
            }
        } else if (view == addFriendsCell) {
            // a new group chat with this friend already chosen; creating it closes the chat and this screen
            ChatSelectActivity selectFragment = ChatSelectActivity.instance(true);
            selectFragment.setAddFriendType(ChatSelectActivity.AddFriendType.NEWCHAT);
            selectFragment.setChatUnit(chatUnit);
            presentFragment(selectFragment);
        } else if (view == chatBgCell) {
            ChatBackGroundActivity bgActivity = new ChatBackGroundActivity();
            bgActivity.setChatArgs(chatUnit);
            presentFragment(bgActivity);
        } else if (view == clearHistoryCell) {
            // Closing or choosing the secondary button does nothing; only the primary button
            // clears the history.
            getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onPrimary() {
                    // The conversation is deleted first; a new message built for this contact and
                    // chat type is then saved, the historyCleared notification is posted, and a
                    // toast is shown.
                    IMController.getInstance().deleteConverstion(chatUnit.getId(), true);
                    ChatMessage chatMessage = ChatMessage.buildFriendMessage(chatUnit.getId(), chatType);
                    IMController.getInstance().saveMessage(chatMessage);
                    NotificationCenter.getInstance().postNotification(NotificationCenter.historyCleared);
                    showToast(LocaleController.getString(R.string.success), Toast.LENGTH_LONG);
                }

                @Override
                public void onSecondary() {
                }
            }).show(LocaleController.getString(R.string.tip_delete_history));
            // Logged as soon as the dialog opens, before and whether or not the user confirms.
            dd(Tag(), "Clear History");
        }
    }
}
