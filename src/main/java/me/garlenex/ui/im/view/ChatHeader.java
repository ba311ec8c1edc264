/*
 * Builds and drives the chat screen's action bar header: an avatar, name and description view
 * pinned beside the leading edge, a menu whose items depend on the chat type, and a profile fetch
 * that fills in nickname, avatar and online status. The constructor adds the avatar view and a
 * provisional listener. setChatUnit then swaps in menuItemListener, builds the menu and binds the
 * unit. For one-to-one chats the fetched result is kept in profile. The block checks read it, and
 * checkRestricted uses them before opening settings or starting a call. Callers learn of close and
 * avatar taps through HeaderListener.
 */
package me.garlenex.ui.im.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.params.UserLocationParams;
import me.garlenex.models.Account;
import me.garlenex.models.Location;
import me.garlenex.models.Profile;
import me.garlenex.storage.ImDBManager;
import me.garlenex.ui.activities.ChatSettingActivity;
import me.garlenex.ui.activities.GroupChatSettingFragment;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.ActionBarMenu;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.im.CallManager;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.cell.ChatAvatarView;
import me.garlenex.ui.im.model.VideoStatus;
import me.garlenex.ui.im.ui.VideoCallFragment;
import me.garlenex.ui.im.ui.VoiceCallFragment;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class ChatHeader {

    /**
     * Host used to present fragments, show alerts, read the device location and tag requests; set
     * through setBaseActivity and used without null checks.
     */
    private BaseActivity activity;
    private ChatAvatarView avatarView;
    private ActionBar actionBar;

    private ChatType chatType;
    /**
     * Peer unit, cast to UserInfo for ChatType.Chat and to GroupInfo otherwise; bindChatUnit
     * replaces it with the loaded unit when the uid is still 0.
     */
    private ContactInfo chatUnit;

    /**
     * Last profile from GetProfileMini; it stays null until a successful response, so the block
     * and robot checks report false before then.
     */
    private Profile profile;

    /**
     * Receiver of close and avatar events; it may be null, and every call site checks it.
     */
    private HeaderListener headerListener;

    public void setOnHeaderCallback(HeaderListener callback) {
        headerListener = callback;
    }

    /**
     * The provisional listener reacts only to item id -1, so the header can be closed before
     * setChatUnit installs menuItemListener.
     */
    public ChatHeader(Context context, ActionBar actionBar) {
        this.actionBar = actionBar;
        this.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    if (headerListener != null) {
                        headerListener.onFinish();
                    }
                }
            }
        });
        avatarView = new ChatAvatarView(context);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerListener != null) {
                    headerListener.onAvatarClick(profile);
                }
            }
        });
        // The avatar view takes the full action bar height and is pinned to the bottom with a 45dp
        // inset from the leading side, mirrored for right-to-left locales.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ActionBar.getCurrentActionBarHeight());
        if (LocaleController.isRTL) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.rightMargin = AndroidUtilities.dp(45);
        } else {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.leftMargin = AndroidUtilities.dp(45);
        }
        this.actionBar.addView(avatarView, layoutParams);
    }

    public void setBaseActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * For one-to-one chats, call this after setBaseActivity: bindChatUnit reaches getProfile,
     * which reads the activity's location.
     */
    public void setChatUnit(ContactInfo chatUnit, ChatType chatType) {
        this.chatUnit = chatUnit;
        this.chatType = chatType;
        // The id stays empty when there is no account, so any non-null unit then counts as not
        // being the feedback contact.
        String id = "";
        final Account account = DataController.getInstance().getAccount();
        if (account != null) {
            id = account.getFeedBackId();
        }
        // Setup menu
        this.actionBar.setActionBarMenuOnItemClick(menuItemListener);
        ActionBarMenu menu = actionBar.createMenu();
        // One-to-one chats get a call item with video (24) and voice (25) sub-items, left out for
        // the feedback contact, plus settings item 23; group chats get only settings item 21.
        if (this.chatType == ChatType.Chat) {
            if (chatUnit != null && !chatUnit.getId().equals(id)) { // 不是客服
                ActionBarMenuItem item = menu.addItem(0, R.mipmap.nav_call);
                item.setVisibility(View.GONE);
                item.setVisibility(View.VISIBLE);
                item.addSubItem(24, LocaleController.getString(R.string.video_chat), 0);
                item.addSubItem(25, LocaleController.getString(R.string.voice_chat), 0);
            }
            menu.addItem(23, R.mipmap.ic_explore_setting);
        } else {
            menu.addItem(21, R.mipmap.ic_explore_setting);
        }
        // Passes true to hiddenAvatar for group units and false for everything else.
        this.avatarView.hiddenAvatar(chatUnit instanceof GroupInfo);
        // Bind ChatUnit
        bindChatUnit();
    }

    /**
     * Maps menu ids to actions: -1 closes through the listener, 21 opens group settings, 23 opens
     * chat settings after the restriction checks, and 24 and 25 start outgoing video and voice
     * calls.
     */
    private ActionBar.ActionBarItemClickListener menuItemListener = new ActionBar.ActionBarItemClickListener() {
        @Override
        public void onItemClick(int id) {
            if (id == -1) {
                if (headerListener != null) {
                    headerListener.onFinish();
                }
            } else if (id == 21) {
                GroupChatSettingFragment groupSettingFragment = GroupChatSettingFragment.instance((GroupInfo) chatUnit);
                activity.presentFragment(groupSettingFragment);
            } else if (id == 23) {
                if (!checkRestricted()) {
                    activity.presentFragment(ChatSettingActivity.instance(chatUnit, chatType));
                }
            } else if (id == 24) {// 视频通话
                // Below API 16 the call is refused with a version alert.
                if (Build.VERSION.SDK_INT < 16) {
                    activity.getAlertDialog().show(LocaleController.getString(R.string.version_tip));
                } else {
                    // Stops here when checkVip returns false, or when checkRestricted has already
                    // shown an alert for a restriction.
                    if (!activity.checkVip() || checkRestricted()) {
                        return;
                    }
                    // The channel is the current IM username, or empty when there is no IM user;
                    // the uid falls back to 0 when there is no current user.
                    String channelName = "";
                    if (UserSession.getCurrentUserIM() != null) {
                        channelName = UserSession.getCurrentUserIM().imUsername;
                    }
                    VideoStatus videoStatus = new VideoStatus();
                    videoStatus.setChatType(VideoStatus.ChatType.VIDEO);
                    videoStatus.setStatus(VideoStatus.Status.CALLING);
                    videoStatus.setChatId(chatUnit.getId());
                    videoStatus.setCallType(VideoStatus.CallType.CALL_OUT);
                    videoStatus.setmChannel(channelName);
                    videoStatus.setmUid(UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().userId : 0);
                    // CallManager gets the outgoing CALLING state before the call fragment is
                    // presented.
                    CallManager.getInstance().init(videoStatus);
                    VideoCallFragment fragment = new VideoCallFragment();
                    fragment.setChatUnit(chatUnit);
                    activity.presentFragment(fragment, false, true);
                    activity.dd("Menu", "video");
                }
            } else if (id == 25) {// 语音通话
                if (Build.VERSION.SDK_INT < 16) {
                    activity.getAlertDialog().show(LocaleController.getString(R.string.version_tip));
                } else {
                    if (!activity.checkVip() || checkRestricted()) {
                        return;
                    }
                    String channelName = "";
                    if (UserSession.getCurrentUserIM() != null) {
                        channelName = UserSession.getCurrentUserIM().imUsername;
                    }
                    // Same steps as the video branch, with the VOICE chat type and
                    // VoiceCallFragment.
                    VideoStatus videoStatus = new VideoStatus();
                    videoStatus.setChatType(VideoStatus.ChatType.VOICE);
                    videoStatus.setStatus(VideoStatus.Status.CALLING);
                    videoStatus.setChatId(chatUnit.getId());
                    videoStatus.setCallType(VideoStatus.CallType.CALL_OUT);
                    videoStatus.setmChannel(channelName);
                    videoStatus.setmUid(UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().userId : 0);
                    CallManager.getInstance().init(videoStatus);
                    VoiceCallFragment fragment = new VoiceCallFragment();
                    fragment.setChatUnit(chatUnit);
                    activity.presentFragment(fragment, false, true);
                    activity.dd("Menu", "voice");
                }
            }
        }
    };

    /**
     * Returns true after showing one alert for the first restriction that applies, checked in this
     * order: expired session, message receiving off, isBlocked, isInMyBlock. The feedback contact
     * skips every check. The last two rely on profile, so they pass until it loads.
     */
    private boolean checkRestricted() {
        final Account account = DataController.getInstance().getAccount();
        if (account != null && !TextUtils.isEmpty(account.getFeedBackId()) && account.getFeedBackId().equals(chatUnit.getId())) {
            return false;
        }
        // 是否锁定账号
        if (UserSession.sessionExpired) {
            activity.getAlertDialog().show(LocaleController.getString(R.string.is_locked));
            return true;
        }
        // 是否被屏蔽
        if (!UserSession.defaultNoticeReceive) {// 是否能接收消息
            activity.getAlertDialog().show(LocaleController.getString(R.string.err_forbidden_message));
            return true;
        }
        // 是否阻止对方
        if (isBlocked()) {
            activity.getAlertDialog().show(LocaleController.getString(R.string.refuse_receive_messages));
            return true;
        }
        if (isInMyBlock()) {
            activity.getAlertDialog().show(LocaleController.getString(R.string.in_my_block));
            return true;
        }
        return false;
    }

    /**
     * One-to-one chats bind the known data first, then fetch the profile. A uid of 0 means the
     * unit must load before that, and the callback swaps chatUnit for the loaded unit. Groups make
     * the description view visible and bind with true as the last argument.
     */
    private void bindChatUnit() {
        if (chatType == ChatType.Chat) {
            UserInfo userInfo = (UserInfo) chatUnit;
            chatUnit.into(avatarView.getAvatarView(), avatarView.getNameView(), avatarView.getDescView(), false);
            if (userInfo.getUid() == 0) {
                chatUnit.load(new ContactInfo.LoadCallback() {
                    @Override
                    public void OnCallback(ContactInfo unit) {
                        chatUnit = unit;
                        getProfile();
                    }
                }, true);
            } else getProfile();
        } else {
            avatarView.getDescView().setVisibility(View.VISIBLE);
            chatUnit.into(avatarView.getAvatarView(), avatarView.getNameView(), avatarView.getDescView(), true);
        }
    }

    /**
     * False until a profile has loaded.
     */
    public boolean isBlocked() {
        return profile != null && profile.isIn_blacklist();
    }

    public boolean isInMyBlock() {
        return profile != null && profile.isInMyBlacklist();
    }

    public boolean isRobot() {
        return profile != null && profile.is_answer();
    }

    public boolean isInGroup() {
        // The short-circuit keeps the GroupInfo cast from running for one-to-one chats.
        return chatType == ChatType.GroupChat && ((GroupInfo) chatUnit).isInGroup();
    }

    public boolean isCreater() {
        if (chatType == ChatType.GroupChat) {
            final GroupInfo groupInfo = (GroupInfo) chatUnit;
            // Compares the current IM username with the group owner.
            if (UserSession.getCurrentUserIM().imUsername.equals(groupInfo.getOwner())) {
                return true;
            }
        }
        return false;
    }

    public void setNickname(String nickname, Location location) {
        this.avatarView.setNickname(nickname);
        // Online time is passed on only when a location exists and its time is positive.
        if (null != location && location.getTime() > 0) {
            avatarView.setOnline(location.getTime());
        }
    }

    public void setNickname(String nickname) {
        this.avatarView.setNickname(nickname);
    }

    private void setDistance(String distance) {
        this.avatarView.setDistance(distance);
    }

    /**
     * While typing, the description shows the typing text in one fixed color. When typing stops,
     * the text saved in the view's tag comes back with another color. With a null tag the typing
     * text stays.
     */
    public void setTyping(boolean status) {
        if (status) {
            this.avatarView.getDescView().setText(LocaleController.getString(R.string.typing));
            this.avatarView.getDescView().setTextColor(0xFF51AF27);
        } else {
            if (this.avatarView.getDescView().getTag() != null) {
                String desc = (String) this.avatarView.getDescView().getTag();
                this.avatarView.getDescView().setText(desc);
                this.avatarView.getDescView().setTextColor(0xFFA9A9B3);
            }
        }
    }

    private void setAvatar(String avatar) {
        this.avatarView.setAvatar(avatar);
    }

    /**
     * Sends the peer uid, plus the device location when there is one. On success it stores the
     * profile and writes nickname, avatar and uid to the IM database under the chat unit id, then
     * updates the header. Failed responses or null data leave both unchanged.
     */
    public void getProfile() {
        // 用户头信息
        UserLocationParams params = new UserLocationParams();
        final android.location.Location location = activity.getLocation();
        if (location != null) {
            params.setLatitude(location.getLatitude());
            params.setLongitude(location.getLongitude());
        }
        UserInfo userInfo = (UserInfo) chatUnit;
        params.setUid(userInfo.getUid());
        ApplicationLoader.apiClient(activity.requestTag).GetProfileMini(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    profile = (Profile) result.getData();
                    if (profile != null) {
                        // 插入 nick and avatar
                        ImDBManager.getInstance().updateEaseUser(chatUnit.getId(), profile.getNickname(),
                                profile.getAvatar(), profile.getUid());
                        setNickname(profile.getNickname(), profile.getLocation());
                        setAvatar(profile.getAvatar());
                        // The status line shows the online text when TimeUtils.isOnline accepts
                        // the last time, a formatted last-seen time otherwise, and the hiding text
                        // when there is no location.
                        Location location = profile.getLocation();
                        if (location != null) {
                            long loginTime = location.getTime();
                            if (TimeUtils.isOnline(loginTime)) {
                                setDistance(LocaleController.getString(R.string.online));
                            } else {
                                String time = TimeUtils.time(loginTime);
                                setDistance(LocaleController.getString(R.string.online_time, time));
                            }
                        } else {
                            setDistance(LocaleController.getString(R.string.hiding));
                        }
                    }
                }
            }
        });
    }

    /**
     * Implemented by the chat screen to react to header taps; onAvatarClick receives the cached
     * profile, which may still be null.
     */
    public interface HeaderListener {

        void onAvatarClick(Profile profile);

        void onFinish();
    }
}
