/*
 * Lets the user pick where a chat message goes, or pick contacts for a new group or an existing
 * one; the boolean "addFriend" argument chooses between these two modes. In share mode a search
 * header is shown, and confirming a tapped row sends the pending ChatMessage and opens that chat.
 * In add mode, tapping rows toggles entries in selectedUsers and menu item 1 sends them to the
 * server, either to create a group or to join the current group, as addFriendType says. The
 * setters for chatUnit, groupMembers, addFriendType and chatMessage must be called before the view
 * is built, because loadChatData reads them only once, inside onCreateView.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.GroupParams;
import me.garlenex.models.Group;
import me.garlenex.models.User;
import me.garlenex.ui.adapters.UserListAdapter;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.ActionBarMenu;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.cells.FriendHeaderCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class ChatSelectActivity extends BaseFragment2 {
    /**
     * The conversation this screen was opened from: a UserInfo is preselected in add mode, and a
     * GroupInfo is the group that addUserToGroup joins users to.
     */
    private ContactInfo chatUnit;
    /**
     * Chat ids to hide from the list when adding users to an existing group.
     */
    private List<String> groupMembers;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    private List<ContactInfo> chatUnits;
    private Context context;
    private boolean addFriend;
    private RelativeLayout emptyLayout;
    private ChatMessage chatMessage;
    private final List<ContactInfo> allChatUnits = new ArrayList<ContactInfo>();
    /**
     * Users picked in add mode, matched by chat username; the same list object is handed to
     * SearchActivity.
     */
    private List<User> selectedUsers = new ArrayList<User>();
    private ActionBarMenu actionBarMenu;
    private AddFriendType addFriendType;

    /**
     * When this is left null, menu item 1 does nothing.
     */
    public enum AddFriendType {
        NEWCHAT,//创建新聊天
        ADD_USER_GROUP    // 群组
    }

    public void setGroupMems(List<String> members) {
        this.groupMembers = members;
    }

    public void setAddFriendType(AddFriendType type) {
        this.addFriendType = type;
    }

    public void setChatUnit(ContactInfo chatUnit) {
        this.chatUnit = chatUnit;
    }

    /**
     * Private, so screens are built only through the instance factories, which always supply an
     * arguments bundle.
     */
    private ChatSelectActivity(Bundle args) {
        super(args);
    }


    /**
     * Builds the screen with no "addFriend" key, so onFragmentCreate reads false and it opens in
     * share mode.
     */
    public static ChatSelectActivity instance() {
        Bundle args = new Bundle();
        return new ChatSelectActivity(args);
    }

    public static ChatSelectActivity instance(boolean addFriend) {
        Bundle args = new Bundle();
        args.putBoolean("addFriend", addFriend);
        return new ChatSelectActivity(args);
    }


    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    @Override
    public String Tag() {
        return "ChatSelectActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // getBoolean returns false when the key is absent.
        addFriend = arguments.getBoolean("addFriend");
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        requestFullscreen(false);
    }

    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        if (!addFriend) {
            setTitle(LocaleController.getString(R.string.send_to));
        } else {
            setTitle(LocaleController.getString(R.string.add_friends));
        }

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // -1 finishes the fragment; 1 is the menu item that is added below only in add
                // mode.
                if (id == -1) {
                    finishFragment();
                }
                else if(id == 1){
                    if(addFriendType == AddFriendType.ADD_USER_GROUP){
                        addUserToGroup();
                    }
                    else if(addFriendType == AddFriendType.NEWCHAT){
                        createGroup();
                    }
                }
            }

        });

        // actionBarMenu is created only here, so it stays null in share mode; the add-mode click
        // path and loadChatData depend on that.
        if (addFriend) {
            actionBarMenu = actionBar.createMenu();
            actionBarMenu.addItem(1, R.mipmap.ic_chat_select_no);
        }


        RelativeLayout fragmentView = new RelativeLayout(context);
        emptyLayout = new RelativeLayout(context);
        emptyLayout.setVisibility(View.GONE);
        // -1 means match parent; the empty-state box is 200dp tall.
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, AndroidUtilities.dp(200)));
        DefaultCell box = new DefaultCell(context);
        box.hideView();
        box.setDefaultText(LocaleController.getString(R.string.no_data));
        emptyLayout.addView(box, LayoutHelper.createRelative(-1, -2, RelativeLayout.CENTER_IN_PARENT));


        recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams recyclerViewLayout = LayoutHelper.createRelative(-1, -1);
        fragmentView.addView(recyclerView, recyclerViewLayout);


        adapter = new UserListAdapter(context);

        adapter.setListener(itemClickListener);

        recyclerView.setAdapter(adapter);
        SwipeLoadAdapter swipeLoadAdapter = new SwipeLoadAdapter(adapter);
        // The SwipeLoadAdapter wraps the list adapter and replaces it on the RecyclerView, so that
        // header views can be placed above the rows.
        recyclerView.setAdapter(swipeLoadAdapter);


        if (!addFriend) {
            // 初始化搜索框
            FriendHeaderCell headerCell = new FriendHeaderCell(context);
            headerCell.setId(R.id.chat_select_head);
            headerCell.setSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity fragment = new SearchActivity();

                    // This branch runs only in share mode, so the search screen gets true, false,
                    // plus the same selection list and pending message.
                    fragment.setArgs(!addFriend, addFriend, selectedUsers, chatMessage);
                    presentFragment(fragment);
                }
            });
            swipeLoadAdapter.addHeaderView(headerCell);
        } else {
            View view = new View(context);
            // In add mode an 8dp blank header takes the place of the search box.
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, AndroidUtilities.dp(8)));
            swipeLoadAdapter.addHeaderView(view);
        }

        loadChatData();
        return fragmentView;
    }


    private void createGroup(){
        // Does nothing when no user is selected; a failed server result is also ignored, with no
        // dialog.
        if(!selectedUsers.isEmpty()){
            GroupParams params = new GroupParams();
            params.setMembers(selectedUsers);
            ApiClient client = ApplicationLoader.apiClient(classGuid);

            client.doGroup(params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    if (result.isOk()) {
                        // Posts the finishFragments notification with these fragment tags before
                        // the new group chat is opened.
                        NotificationCenter.getInstance().postNotification(NotificationCenter.finishFragments ,"ChatActivity","ChatSettingActivity");
                        Logger.logDebug("ChatSelectActivity" ,"createGroup success ...");
                        Group group = (Group) result.getData();
                        if (group != null) {
                            // The true argument asks the chat SDK to create the local group
                            // conversation if it does not exist yet, so the chat screen finds one.
                            EMClient.getInstance().chatManager().getConversation(group.getId(), EMConversation.EMConversationType.GroupChat, true);
                            // Opens the group chat through the main handler after 300 ms rather
                            // than straight from the callback.
                            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    ChatFragment chatActivity = ChatFragment.instance(new GroupInfo(group.getId()));
                                    presentFragment(chatActivity, true, true);
                                }
                            }, 300);

                        }
                    }
                }
            });
        }
    }

    private void addUserToGroup(){
        // Needs both a non-empty selection and a GroupInfo chat unit; the group id sent to the
        // server comes from chatUnit.
        if(!selectedUsers.isEmpty() && chatUnit != null && chatUnit instanceof GroupInfo){
            GroupParams params = new GroupParams();
            params.setMembers(selectedUsers);
            params.setId(chatUnit.getId());
            getLoadingDialog().show();
            ApiClient client = ApplicationLoader.apiClient(classGuid);
            client.AddUserToChatGroup(params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    // The loading dialog is hidden on every response, success or error.
                    getLoadingDialog().hide();
                    if(result.isOk()){
                        Logger.logDebug("ChatSelectActivity","addUser2Group success ...");
                        ChatFragment chatFragment = ChatFragment.instance(new GroupInfo(chatUnit.getId()));
                        presentFragment(chatFragment, true, true);
                    }
                    else{
                        // The server message is shown only when handlerError reports that it did
                        // not handle the error number itself.
                        if(!handlerError(result.getErrno()))
                            getAlertDialog().show(result.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);
    }


    /**
     * 分享
     */
    private void sendMessageTo(final ContactInfo chatUnit) {

        // Returns silently when the adapter has nothing selected, so no message is sent and no
        // chat opens.
        if (adapter.getSelected() == null || adapter.getSelected().size() < 1)
            return;
        // The recipient id is the first entry in the adapter's selection, while the chat type and
        // the chat that is opened come from the tapped item.
        String chatUsername = adapter.getSelected().get(0);


        NotificationCenter.getInstance().postNotification(NotificationCenter.finishFragments, "ChatActivity", "PhotoActivity", "PhotoSelectActivity", "CameraActivity", "ProcessActivity");
        if (chatMessage != null) {

            // Defaults to a single chat; it changes to GroupChat only when the item is a
            // GroupInfo.
            chatMessage.setChatType(ChatType.Chat);
            if (chatUnit != null) {
                if (chatUnit instanceof UserInfo) {
                    chatMessage.setChatType(ChatType.Chat);
                } else if (chatUnit instanceof GroupInfo) {
                    chatMessage.setChatType(ChatType.GroupChat);
                }
            }

            chatMessage.setMessageTo(chatUsername);
            IMController.getInstance().sendMessage(chatMessage);

            // After 50 ms the chat for the tapped item is opened; the second argument is true only
            // for a user chat.
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presentFragment(ChatFragment.instance(chatUnit), chatUnit instanceof UserInfo);
                }
            }, 50);

        }
    }


    private final UserListAdapter.ItemClickListener itemClickListener = new UserListAdapter.ItemClickListener() {
        @Override
        public void onClickItem(final ContactInfo item) {
            if (addFriend) {
                boolean isRemoved = false;
                // Removes every selected user whose chat username equals the tapped id, which
                // toggles the row off. Example: with [u1] selected, tapping u1 empties the list.
                for (final Iterator<User> iterator = selectedUsers.iterator(); iterator.hasNext(); ) {
                    User user = iterator.next();
                    if (user != null && user.getChatUsername().equals(item.getId())) {
                        iterator.remove();
                        isRemoved = true;
                    }
                }

                // Only users can be added. Tapping a group row in add mode changes nothing except
                // refreshing the icon.
                if (!isRemoved) {
                    if (item instanceof UserInfo) {
                        User user = new User();
                        user.setUid(((UserInfo) item).getUid());
                        user.setChatUsername(item.getId());
                        selectedUsers.add(user);
                    }
                }

                // The menu icon shows whether at least one user is selected, and so whether item 1
                // has anything to submit.
                if (!selectedUsers.isEmpty()) {
                    actionBarMenu.changeItemResource(1, R.mipmap.ic_chat_select);
                } else {
                    actionBarMenu.changeItemResource(1, R.mipmap.ic_chat_select_no);
                }
            } else {

                // Nothing is sent until the user picks the primary button of the confirm dialog;
                // closing it or choosing the secondary button does nothing.
                getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onPrimary() {
                        sendMessageTo(item);
                    }

                    @Override
                    public void onSecondary() {

                    }
                }).show(LocaleController.getString(R.string.send_tip));
            }

        }
    };

    private void loadChatData() {
        // The addFriend flag is passed on, so the chat data depends on which mode the screen is
        // in.
        chatUnits = IMController.getInstance().getChatData(addFriend);
        allChatUnits.addAll(chatUnits);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // 去除群组中已存在成员
        if (null != chatUnits &&
                chatUnits.size() > 0) {
            // Group members are removed before the list goes to the adapter, so they never show as
            // rows.
            if(addFriendType == AddFriendType.ADD_USER_GROUP)
                removeGroupMembers();
            adapter.setList(chatUnits);
            // Preselects the user of the current one-to-one chat once. Example: opened from a chat
            // with user "bob", a new group starts with bob selected; isSelectedUser keeps a second
            // tap-free copy from being added.
            if(!isSelectedUser()){
                User user = new User();
                if(chatUnit instanceof UserInfo){
                    UserInfo userInfo = (UserInfo)chatUnit;
                    user.setChatUsername(userInfo.getId());
                    user.setUid(userInfo.getUid());
                    selectedUsers.add(user);
                }
            }

            adapter.setisAddFriend(addFriend);
            adapter.setCurChatUnit(chatUnit);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Brings the icon in line with any preselection made above; in share mode there is no menu
        // to update.
        if (null != actionBarMenu) {
            if (!selectedUsers.isEmpty()) {
                actionBarMenu.changeItemResource(1, R.mipmap.ic_chat_select);
            } else {
                actionBarMenu.changeItemResource(1, R.mipmap.ic_chat_select_no);
            }
        }
    }

    /**
     * Every id in groupMembers is compared with every item in chatUnits, and matches are removed
     * in place through the iterator. Example: members ["a","b"] and units [a,c,b] leave [c].
     */
    private void removeGroupMembers() {
        if (null != groupMembers && !groupMembers.isEmpty()) {
            for (int j = 0; j < groupMembers.size(); j++) {
                for (Iterator<ContactInfo> iterator = chatUnits.iterator(); iterator.hasNext(); ) {
                    ContactInfo item = iterator.next();
                    if (groupMembers.get(j).equals(item.getId())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns true when any selected user's chat username equals chatUnit's id; an empty selection
     * returns false without reading chatUnit.
     */
    private boolean  isSelectedUser(){
        if(selectedUsers != null && !selectedUsers.isEmpty()){
            for(Iterator<User> iterator = selectedUsers.iterator() ; iterator.hasNext();){
                User user = iterator.next();
                if(chatUnit.getId().equals(user.getChatUsername()))
                    return true;
            }
        }
        return false;
    }
}
