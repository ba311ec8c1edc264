/*
 * Runs one voice chat room screen: it loads the room's details from the server, joins the matching
 * voice channel, and keeps the seat grid, listener strip, chat log and option bar in step with
 * channel events. Two independent starts must both finish before joining. createView checks audio
 * permissions and then creates the VoiceRoom, whose user-count callback sets isUserCountReady.
 * onBecomeFullyVisible loads the room details, which sets isDetailLoaded. Once joined, room
 * behaviour is driven by small text command messages ("role", "playgift", "request", "close",
 * "getout", "ad") that go over the channel. The owner also runs a periodic server sync and closes
 * the room once it stays empty.
 */
package me.garlenex.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ads.VideoAdManager;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.RoomStatusParams;
import me.garlenex.models.EmojiModel;
import me.garlenex.models.Gift;
import me.garlenex.models.Room;
import me.garlenex.models.User;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ViewUtils;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.CustomToast;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.im.emoji.activity.ExpressionStoreFragment;
import me.garlenex.ui.modules.VerticalLayout;
import me.garlenex.ui.room.BaseRoom;
import me.garlenex.ui.room.RoomUser;
import me.garlenex.ui.room.VoiceRoom;
import me.garlenex.ui.room.views.RoomActionBar;
import me.garlenex.ui.room.views.RoomAvatarView;
import me.garlenex.ui.room.views.RoomExitView;
import me.garlenex.ui.room.views.RoomLoadingView;
import me.garlenex.ui.room.views.RoomMessageView;
import me.garlenex.ui.room.views.RoomMicroView;
import me.garlenex.ui.room.views.RoomMiniAvatarView;
import me.garlenex.ui.room.views.RoomOptionBar;
import me.garlenex.ui.room.views.RoomUserList;
import me.garlenex.ui.room.views.RoomUsersView;
import me.garlenex.ui.views.GiftDialog;
import me.garlenex.ui.views.GiftPlayView;
import me.garlenex.utils.AndroidUtilities;

/**
 * Listens to NotificationCenter for expression-pack and room-detail updates. The observers are
 * registered in onFragmentCreate and removed in onFragmentDestroy.
 */
public class RoomFragment extends BaseActivity implements NotificationCenter.NotificationObserver {
    /**
     * Room id taken from the "room_id" argument. It is used both for the server calls and to build
     * the voice channel id.
     */
    private int roomId;
    private Context context;

    /**
     * Server-side room record. It stays null until loadRoomDetail succeeds, which is why several
     * callbacks check it before use.
     */
    private Room room;

    /**
     * Set in joinRoomIfReady by comparing the room creator with the current user. Before that call
     * it is false for everyone, including the owner.
     */
    private boolean isOwner = false;

    private FrameLayout contentLayout;
    private LinearLayout panelLayout;
    private RoomLoadingView loadingView;
    private RoomMessageView messageView;
    private RoomActionBar actionBar;
    private RoomUserList userList;
    private GiftPlayView giftPlayView;
    private RoomExitView exitView;
    private RoomMiniAvatarView miniAvatarView;
    private GiftTipView giftTip;

    /**
     * The two readiness flags that joinRoomIfReady requires together. The first is set by
     * loadRoomDetail and the second by the voice listener's onUserCount. onBackPressed also
     * refuses to leave until both are true.
     */
    private boolean isDetailLoaded = false;
    private boolean isUserCountReady = false;

    /**
     * enterTime and adClickCount are read together in onFragmentDestroy. They decide whether a
     * video ad is shown on leaving after a long stay with no ad clicks.
     */
    private long enterTime = 0l;
    private int adClickCount = 0;

    private VideoAdManager adManager;

    /**
     * Owner-only periodic job. It first runs 3 s after joining (see onJoined) and then every 60 s.
     */
    private Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            syncRoom();
            // Removing any pending copy before re-posting keeps at most one syncTask queued on the
            // main handler. This holds even if onJoined has also posted it.
            ApplicationLoader.mainHandler.removeCallbacks(syncTask);
            ApplicationLoader.mainHandler.postDelayed(syncTask, 60000);
        }
    };

    /**
     * Fires 2 s after a non-VIP user joins. It injects a synthetic "ad" command straight into the
     * local listener, so the ad loading path in onMessaged runs without any network message.
     */
    private Runnable adTask = new Runnable() {
        @Override
        public void run() {
            if (messageView != null) {
                BaseRoom.Msg m = new BaseRoom.Msg();
                m.type = "command";
                m.content = "ad";
                if (voiceListener != null) {
                    voiceListener.onMessaged(m);
                }
            }
        }
    };


    /**
     * syncCount counts syncRoom runs and drives the ad cadence. emptyRoundCount counts consecutive
     * syncs that saw fewer than two users in the channel.
     */
    private int syncCount = 0;
    private int emptyRoundCount = 0;
    /**
     * Posted by syncRoom after three empty rounds in a row. It is cancelled in onFragmentDestroy
     * and, while the owner is alone, in onUserListChange.
     */
    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            closeRoom();
        }
    };

    private RoomAvatarView avatarView;
    private RoomUsersView usersView;
    private RoomMicroView microView;
    private RoomOptionBar optionBar;
    private VoiceRoom voiceRoom;

    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            hideGiftTip();
        }
    };


    /**
     * Central handler for VoiceRoom events. It drives the join sequence (onInited leads to
     * onUserCount, then joinRoomIfReady, then onJoined) and maps channel membership and command
     * messages onto the views.
     */
    VoiceRoom.VoiceRoomListener voiceListener = new VoiceRoom.VoiceRoomListener() {
        @Override
        public void onInited() {
            super.onInited();
            // Asks the channel for its current head count. The answer arrives in onUserCount,
            // which is the second readiness gate for joining.
            voiceRoom.queryUserNumber();
        }

        @Override
        public void onUserCount(int count) {
            isUserCountReady = true;
            // The capacity check here only applies when details arrived first. If details arrive
            // later, loadRoomDetail does the same check using voiceRoom.getUsernumber().
            if (isDetailLoaded && room.maxnum <= count) {
                loadingView.showNumberLimit();
            } else {
                joinRoomIfReady();
            }
        }

        @Override
        public void onJoinFail() {
            loadingView.showSomethingErr();
        }

        @Override
        public void onJoined() {
            // Joined: the loading overlay is replaced by the main panel, which createView left
            // GONE.
            super.onJoined();
            loadingView.close();
            panelLayout.setVisibility(View.VISIBLE);

            // The security tip is sent as a notice addressed to the current user. The owner then
            // gets an admin welcome containing the room id, while other users broadcast a welcome
            // with their own name.
            String msg = LocaleController.getString(R.string.tip_security);
            voiceRoom.sendMessageNotice(UserSession.getCurrentUser().userId, msg);

            if (isOwner) {
                msg = LocaleController.getString(R.string.room_welcome_admin, String.valueOf(room.room_id));
                voiceRoom.sendMessageNotice(UserSession.getCurrentUser().userId, msg);
            } else {
                msg = LocaleController.getString(R.string.room_welcome, UserSession.getCurrentUser().userName);
                voiceRoom.sendMessageWelcome(0, msg);
            }

            // Only the owner starts the server sync loop and gets the admin mic status in the
            // option bar.
            if (isOwner) {
                ApplicationLoader.mainHandler.removeCallbacks(syncTask);
                ApplicationLoader.mainHandler.postDelayed(syncTask, 3000);
                optionBar.setStatus(RoomOptionBar.MIC_STATUS.ADMIN);
            }

            // Non-VIP users get the first ad prompt 2 s after joining. Later prompts come from the
            // owner's syncRoom broadcasting "ad".
            if (DataController.getInstance().isVip() == false) {
                ApplicationLoader.mainHandler.postDelayed(adTask, 2000);
            }

            // Non-owners see the gift hint bubble, which hides itself after 10 s.
            if (isOwner == false) {
                showGiftTip();
            }
        }

        @Override
        public void onUserListChange() {
            super.onUserListChange();

            // Rebuilds both user strips from the channel's uid list. Uids with no RoomUser record
            // yet are skipped.
            if (voiceRoom != null) {
                List<RoomUser> list = new ArrayList<>();
                List<Integer> uids = voiceRoom.getUids();
                for (int i = 0; i < uids.size(); i++) {
                    RoomUser ru = voiceRoom.getUser(uids.get(i));
                    if (ru != null) {
                        list.add(ru);
                    }
                }

                // Sorts by RoomUser.time in descending order, so the largest time comes first.
                // Equal times compare as 0, and Collections.sort keeps their existing order.
                Collections.sort(list, new Comparator<RoomUser>() {
                    @Override
                    public int compare(RoomUser lhs, RoomUser rhs) {
                        int val = 0;
                        if (lhs.time == rhs.time) {
                            val = 0;
                        } else if (lhs.time > rhs.time) {
                            val = -1;
                        } else {
                            val = 1;
                        }

                        return val;
                    }
                });

                // hearers takes the first 10 users of the sorted list, whatever their role.
                // broadcasters takes users with role 1 or 99, with the creator forced to index 0.
                // Each other broadcaster is inserted at index 1 once the creator is placed, or at
                // index 0 before that. Trace with sorted order A, creator B, C: the list goes from
                // [A] to [B, A] to [B, C, A].
                List<RoomUser> broadcasters = new ArrayList<>();
                List<RoomUser> hearers = new ArrayList<>();
                boolean ownerAdded = false;
                for (int i = 0; i < list.size(); i++) {
                    RoomUser ru = list.get(i);
                    if (hearers.size() < 10) hearers.add(ru);
                    if (ru.role == 1 || ru.role == 99) {
                        if (ru.getUid() == room.create_uid) {
                            broadcasters.add(0, ru);
                            ownerAdded = true;
                        } else {
                            broadcasters.add(ownerAdded ? 1 : 0, ru);
                        }
                    }

                }

                // At most 8 mic seats are kept. Every broadcaster from index 8 onward is sent a
                // "role" command with "0" to take them off the mic. They still appear in the list
                // passed to microView on this pass.
                if (broadcasters.size() > 8) {
                    for (int i = 8; i < broadcasters.size(); i++) {
                        voiceRoom.sendCommandMessage(broadcasters.get(i).getUid(), "role", "0");
                    }
                }


                // The full sorted list size is passed on, so the counter shows all users while
                // only 10 avatars are shown.
                usersView.setList(hearers, list.size());
                microView.setList(broadcasters);

                // For non-owners, the option bar follows the current user's own role: 1 means on
                // the mic, anything else means idle.
                if (isOwner == false) {
                    RoomUser user = voiceRoom.getUser(UserSession.getCurrentUser().userId);
                    if (user.role == 1) {
                        optionBar.setStatus(RoomOptionBar.MIC_STATUS.MIC);
                    } else {
                        optionBar.setStatus(RoomOptionBar.MIC_STATUS.IDLE);
                    }
                }
                // For the owner, more than one uid resets the empty-round counter. When the owner
                // is the only uid, a pending closeTask is cancelled.
                if (isOwner) {
                    if (uids.size() > 1) {
                        emptyRoundCount = 0;
                    } else {
                        ApplicationLoader.mainHandler.removeCallbacks(closeTask);
                    }
                }
            }
        }

        @Override
        public void onMessaged(BaseRoom.Msg m) {
            super.onMessaged(m);
            // Command messages are control signals and are never shown in the chat log. Every
            // other type except "leave" is shown, and the current user's own messages are flagged
            // by comparing sender uid.
            if (m.type.equals("command")) {
                if (m.content.equals("role")) {
                    // Role changes are only obeyed when sent by the room creator. The ext value
                    // "1" puts this user on the mic and any other value takes them off.
                    if (room != null && m.from == room.create_uid) {
                        voiceRoom.setUserRole(m.ext.equals("1"));
                    }
                } else if (m.content.equals("playgift")) {
                    // ext carries the gift picture reference that was sent with
                    // sendCommandMessage(0, "playgift", ...).
                    giftPlayView.play(m.ext);
                } else if (m.content.equals("request")) {
                    handleMicRequest(m);
                } else if (m.content.equals("close")) {
                    showAdminClosedTip();
                } else if (m.content.equals("getout")) {
                    // A kick is only obeyed when it comes from the room creator.
                    if (room != null && m.from == room.create_uid) {
                        kickOut();
                    }
                } else if (m.content.equals("ad") && DataController.getInstance().isVip() == false) {
                    // Each "ad" command discards any previous ad manager and loads a fresh one.
                    // onAdClick and onFragmentDestroy later show whichever instance is current.
                    if (adManager != null) {
                        adManager.destory();
                        adManager = null;
                    }
                    adManager = new VideoAdManager(context);
                    adManager.id2Google("YOUR_ADMOB_REWARD_UNIT_ID", "YOUR_ADMOB_REWARD_BACKUP_UNIT_ID");
                    adManager.id2Facebook("YOUR_FACEBOOK_PLACEMENT_ID");
                    adManager.id2Tapsell("YOUR_TAPSELL_ZONE_ID");
                    adManager.setListener(new VideoAdManager.LoadListener() {
                        @Override
                        public void onLoaded() {

                            // When the "guide_room_ad" config is positive and the user is not the
                            // owner, a loaded ad is shown at once through the same path as a user
                            // click. Otherwise only the option bar's ad button is offered, using
                            // room.ads.
                            boolean shouldGuide = ApplicationLoader.getConfig("guide_room_ad") > 0;
                            shouldGuide = isOwner == false && shouldGuide;
                            if (shouldGuide) {
                                if (optionListener != null) optionListener.onAdClick();
                            } else {
                                if (optionBar != null && room != null) {
                                    optionBar.showAds(room.ads);
                                }
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    adManager.load();

                    ApplicationLoader.ddEvent("ADShow", "LoadRoomV");
                }
            } else if (m.type.equalsIgnoreCase("leave") == false) {
                // Falls back to uid 0 when there is no session user, so no real sender matches as
                // "self".
                int uid = UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().userId : 0;
                messageView.addMessage(m, m.from == uid);
            }
        }

        @Override
        public void onUserSound(List<Integer> users) {
            // Each uid reported as speaking triggers the sound animation on its mic seat.
            super.onUserSound(users);
            for (int i = 0; i < users.size(); i++) {
                microView.playSound(users.get(i));
            }
        }

        @Override
        public void onUserJoined(int uid) {
            // Re-broadcasting the lock count on every join lets newcomers receive the owner's
            // current seat locks through onChannelAttr.
            if (isOwner) {
                //有用户加入时，房主向频道发送锁定的麦位数量
                voiceRoom.setChannelAttr("lock", microView.getLockNumber() + "," + System.currentTimeMillis());
            }
        }

        @Override
        public void onUserLeaved(int uid) {
            // Ignored until both the channel and the room details exist.
            if (voiceRoom == null || room == null) return;
            RoomUser ruser = voiceRoom.getUser(uid);
            // When the creator leaves, non-owners get the "admin closed" toast. For any other
            // known user, a "leave" message is built and passed through onMessaged, whose display
            // branch skips that type.
            if (uid == room.create_uid) {
                showAdminClosedTip();
            } else if (ruser != null) {
                BaseRoom.Msg m = new BaseRoom.Msg();
                m.from = ruser.getUid();
                m.avatar = ruser.getAvatar();
                m.nickname = ruser.getNickname();
                m.to = 0;
                m.type = "leave";
                m.content = LocaleController.getString(R.string.room_user_leave, ruser.getNickname());
                m.ext = "";
                onMessaged(m);
            }
        }

        @Override
        public void onChannelAttr(String key, String value) {
            // The "lock" attribute has the form "count,millis", the same format the owner writes.
            // For example "2,12345" sets 2 locked seats, and the part after the comma is ignored
            // here. A value that is not a number would throw NumberFormatException from
            // Integer.valueOf.
            if (key.equals("lock")) {
                String[] values = value.split(",");
                int lockCount = Integer.valueOf(values[0]);
                microView.setLockNumber(lockCount);
            }
        }
    };

    RoomActionBar.RoomActionListener actionListener = new RoomActionBar.RoomActionListener() {
        @Override
        public void onSend(final String msg) {
            // Sending is blocked with an alert when the session is locked or when message sending
            // is disabled for the user. Only otherwise does the text go to the channel and an
            // analytics event get logged.
            if (UserSession.sessionExpired) {
                getAlertDialog().show(LocaleController.getString(R.string.is_locked));
            } else if (UserSession.defaultNoticeReceive == false) {
                getAlertDialog().show(LocaleController.getString(R.string.err_forbidden_message));
            } else {
                voiceRoom.sendMessage(0, msg);
                ApplicationLoader.ddEvent("RoomMessage");
            }
        }

        @Override
        public void onGif(EmojiModel emoji) {
            // Sticker messages carry the remote path of the emoji rather than the image itself.
            voiceRoom.sendMessageExpression(0, emoji.getRemotePath());
        }

        @Override
        public void addMoreGif() {
            presentFragment(new ExpressionStoreFragment());
        }

        @Override
        public void onGift() {
            // Gifts from the action bar always go to the room creator. Nothing happens if the
            // creator is not currently in the channel.
            hideGiftTip();
            RoomUser owner = voiceRoom.getUser(room.create_uid);
            if (owner != null) {
                getGiftDialog().setOnGiftListener(new GiftDialog.OnGiftListener() {
                    @Override
                    public void onDismiss(User u, Gift gift) {
                        // A null gift means the dialog closed without sending. A real gift
                        // produces both a chat entry and a "playgift" command so every client
                        // plays the animation.
                        if (gift != null) {
                            voiceRoom.sendMessageGift(0, "", gift.getPic());
                            voiceRoom.sendCommandMessage(0, "playgift", gift.getPic());
                        }
                    }

                    @Override
                    public void onPurchase() {
                        presentFragment(new PurchaseFragment());
                    }
                }).show(RoomFragment.this, owner);
            }
        }

        @Override
        public void onClose() {
            handleExit();
        }

        @Override
        public void onEmojiShow(boolean show) {
            // The mic grid is hidden while the emoji panel is open, leaving room for it.
            if (show) {
                microView.setVisibility(View.GONE);
            } else {
                microView.setVisibility(View.VISIBLE);
            }
        }
    };

    private boolean autoAcceptMic = false;
    RoomAvatarView.AvatarClickListener avatarListener = new RoomAvatarView.AvatarClickListener() {
        @Override
        public void onAvatarClick(int uid) {
            // Only a click reporting uid 5 sets autoAcceptMic. Nothing in this class clears it
            // again, and handleMicRequest checks it.
            if (uid == 5) {
                autoAcceptMic = true;
                Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
            }
        }
    };

    RoomMicroView.SeatListener microListener = new RoomMicroView.SeatListener() {
        @Override
        public void onClick(final RoomUser seatUser) {
            // A seat with uid -1 is treated as locked. The owner can unlock it if microView allows
            // it, and the new lock count is then broadcast. Otherwise a confirm dialog is shown
            // whose primary action opens RoomInfoFragment for the room.
            if (seatUser.getUid() == -1) {
                if (isOwner) {
                    if (microView.canUnlock()) {
                        microView.unlock();
                        voiceRoom.setChannelAttr("lock", microView.getLockNumber() + "," + System.currentTimeMillis());
                    } else {
                        getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onPrimary() {
                                RoomInfoFragment frg = new RoomInfoFragment();
                                frg.setRoom(room);
                                presentFragment(frg);
                            }

                            @Override
                            public void onSecondary() {

                            }
                        }).show(LocaleController.getString(R.string.room_need_upgrade));
                    }
                }
            } else if (seatUser.getUid() == 0) {
                // A seat with uid 0 is treated as empty. An owner click locks it and broadcasts
                // the new count in "count,millis" form.
                if (isOwner) {
                    microView.lock();
                    voiceRoom.setChannelAttr("lock", microView.getLockNumber() + "," + System.currentTimeMillis());
                }
            } else {
                // An occupied seat offers the owner a choice, unless it is the owner's own seat.
                // Item 1 opens the profile and item 2 sends "role" with "0" to that user. Everyone
                // else just opens the profile.
                if (isOwner && seatUser.getUid() != room.create_uid) {
                    ChoiceDialog dialog = new ChoiceDialog(context, false);
                    dialog.addSubItem(1, LocaleController.getString(R.string.view_profile), 0);
                    dialog.addSubItem(2, LocaleController.getString(R.string.cancel_mic), 0);
                    dialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (position == 1) {
                                if (getVerticalLayout() != null) {
                                    getVerticalLayout().setProfileData(seatUser.getUid(), seatUser.getAvatar());
                                    getVerticalLayout().showProfile(new VerticalLayout.OnGiftListener() {
                                        @Override
                                        public void onGift(User u, Gift gift) {
                                            voiceRoom.sendMessageGift(0, u.getNickname(), gift.getPic());
                                            voiceRoom.sendCommandMessage(0, "playgift", gift.getPic());
                                        }
                                    });
                                }
                            } else if (position == 2) {
                                voiceRoom.sendCommandMessage(seatUser.getUid(), "role", "0");
                            }
                        }
                    });
                    dialog.show();
                } else {
                    if (getVerticalLayout() != null) {
                        getVerticalLayout().setProfileData(seatUser.getUid(), seatUser.getAvatar());
                        getVerticalLayout().showProfile(new VerticalLayout.OnGiftListener() {
                            @Override
                            public void onGift(User u, Gift gift) {
                                voiceRoom.sendMessageGift(0, u.getNickname(), gift.getPic());
                                voiceRoom.sendCommandMessage(0, "playgift", gift.getPic());
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onTouch() {
            actionBar.reset();
        }
    };
    ClipboardManager clipboardManager;
    RoomMessageView.MessageListener messageListener = new RoomMessageView.MessageListener() {
        @Override
        public void onClick(final BaseRoom.Msg msg) {
            // Sender uid 0 is treated as a system message with no profile to open.
            if (msg.from != 0) {
                if (getVerticalLayout() != null) {
                    getVerticalLayout().setProfileData(msg.from, msg.avatar);
                    getVerticalLayout().showProfile(new VerticalLayout.OnGiftListener() {
                        @Override
                        public void onGift(User u, Gift gift) {
                            voiceRoom.sendMessageGift(0, u.getNickname(), gift.getPic());
                            voiceRoom.sendCommandMessage(0, "playgift", gift.getPic());
                        }
                    });
                }
            }
        }

        @Override
        public boolean onLongClick(final BaseRoom.Msg msg) {

            boolean handle = false;
            // Long-pressing your own message does nothing, and false is returned so the view
            // handles the press itself.
            if (UserSession.getCurrentUser() != null && msg.from == UserSession.getCurrentUser().userId) {
                //如果是自己发出的消息
            } else {
                // The owner's menu offers copy, @mention, and kick. Kick sends "getout" with the
                // room id to that sender, who obeys only because it came from the creator (see
                // onMessaged).
                if (isOwner) {
                    handle = true;
                    ChoiceDialog dialog = new ChoiceDialog(context, false);
                    dialog.addSubItem(1, LocaleController.getString(R.string.copy_message), 0);
                    dialog.addSubItem(2, "@" + msg.nickname, 0);
                    dialog.addSubItem(3, LocaleController.getString(R.string.group_kickout), 0);
                    dialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (position == 1) {
                                clipboardManager.setText(msg.content);
                                CustomToast.makeText(context, LocaleController.getString(R.string.content_copy_success), Toast.LENGTH_SHORT).show();
                            } else if (position == 2) {
                                if (actionBar != null) {
                                    actionBar.addEditText(" @" + msg.nickname + " ");
                                }
                            } else if (position == 3) {
                                voiceRoom.sendCommandMessage(msg.from, "getout", String.valueOf(room.room_id));
                                CustomToast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // Non-owners always get the @mention inserted when the nickname is non-empty.
                    // Copying, and the true return, only apply to plain "message" entries.
                    if (!TextUtils.isEmpty(msg.nickname) && actionBar != null) {
                        actionBar.addEditText(" @" + msg.nickname + " ");
                    }

                    if (msg.type.equals("message")) {
                        handle = true;
                        clipboardManager.setText(msg.content);
                        CustomToast.makeText(context, LocaleController.getString(R.string.content_copy_success), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            return handle;
        }
    };


    RoomUsersView.UsersViewListener usersListener = new RoomUsersView.UsersViewListener() {
        @Override
        public void onUserClick(RoomUser user) {
            // Clicks on uid 0 or below are ignored.
            if (user.getUid() > 0) {
                if (getVerticalLayout() != null) {
                    getVerticalLayout().setProfileData(user.getUid(), user.getAvatar());
                    getVerticalLayout().showProfile(new VerticalLayout.OnGiftListener() {
                        @Override
                        public void onGift(User u, Gift gift) {
                            voiceRoom.sendMessageGift(0, u.getNickname(), gift.getPic());
                            voiceRoom.sendCommandMessage(0, "playgift", gift.getPic());
                        }
                    });
                }
            }
        }

        @Override
        public void onCountClick() {
            if (userList != null) {
                userList.setVisibility(View.VISIBLE);
                ArrayList<Object> animators = new ArrayList<>();
                // The list starts off-screen at x equal to the screen width, as set in createView,
                // and slides to 0 in 200 ms. Its contents are filled only after the slide ends.
                animators.add(ObjectAnimatorCompat.ofFloat(userList, "x", AndroidUtilities.getRealScreenSize().x, 0));
                AnimatorSetCompat set = new AnimatorSetCompat();
                set.playTogether(animators);
                set.setDuration(200);
                set.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Object animation) {
                        List<RoomUser> users = new ArrayList<>();
                        for (int i = 0; i < voiceRoom.getUids().size(); i++) {
                            RoomUser ru = voiceRoom.getUser(voiceRoom.getUids().get(i));
                            if (ru != null) {
                                // The creator's entry is given role 99 before display, the same
                                // value onUserListChange accepts as a broadcaster.
                                if (ru.getUid() == room.create_uid) {
                                    ru.role = 99;
                                }
                                users.add(ru);
                            }
                        }
                        userList.setUsers(users);
                    }
                });
                set.start();
            }
        }
    };

    RoomOptionBar.RoomOptionListener optionListener = new RoomOptionBar.RoomOptionListener() {
        @Override
        public boolean onRequestMic() {
            boolean handile = false;
            // A mic request is only sent to the creator when a seat is free. The return value
            // tells the option bar whether the request went out.
            if (microView.hasIdle()) {
                handile = true;
                voiceRoom.sendCommandMessage(room.create_uid, "request", "mic");
            }
            return handile;
        }

        @Override
        public void onCancelMic() {
            voiceRoom.setUserRole(false);
        }

        @Override
        public void onMute(boolean mute) {
            voiceRoom.muteLocalAudio(mute);
        }

        @Override
        public void onAdClick() {
            if (adManager != null) {
                // The click count is used in onFragmentDestroy to skip the exit ad for users who
                // already watched one. Clicks made before an ad manager exists are not counted.
                adClickCount++;
                adManager.show();
                ApplicationLoader.ddEvent("ADShow", "ShowRoomV");
            }
        }
    };
    RoomUserList.UserClickListener userListListener = new RoomUserList.UserClickListener() {
        @Override
        public void onUserClick(RoomUser user) {
            if (getVerticalLayout() != null) {
                getVerticalLayout().setProfileData(user.getUid(), user.getAvatar());
                getVerticalLayout().showProfile(new VerticalLayout.OnGiftListener() {
                    @Override
                    public void onGift(User u, Gift gift) {
                        voiceRoom.sendMessageGift(0, u.getNickname(), gift.getPic());
                        voiceRoom.sendCommandMessage(0, "playgift", gift.getPic());
                    }
                });
            }
        }
    };

    public RoomFragment(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return "RoomActivity";
    }

    /**
     * If a room screen is currently minimized, that same instance is returned and roomId and admin
     * are ignored. Otherwise a new fragment is built with the "room_id" and "from_admin"
     * arguments.
     */
    public static RoomFragment instance(BaseActivity baseActivity, int roomId, boolean admin) {
        BaseActivity fragment = null;
        if (baseActivity != null && baseActivity.getMiniFragment() != null) {
            fragment = baseActivity.getMiniFragment();
        }

        if (fragment != null && fragment instanceof RoomFragment) {
            return (RoomFragment) fragment;
        }

        Bundle args = new Bundle();
        args.putInt("room_id", roomId);
        args.putBoolean("from_admin", admin);
        return new RoomFragment(args);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean onFragmentCreate() {
        // The entry time is recorded here for the 10-minute exit-ad rule in onFragmentDestroy.
        super.onFragmentCreate();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.EXPRESS_UPDATED);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.ROOM_DETAIL_UPDATED);
        ApplicationLoader.ddEvent("Room", "Detail");
        roomId = arguments.getInt("room_id");
        enterTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The role is dropped before leaving the channel and destroying it.
        if (voiceRoom != null) {
            voiceRoom.setUserRole(false);
            voiceRoom.leave(true);
            voiceRoom.destroy();
        }
        if (miniAvatarView != null) {
            miniAvatarView.stopAnim();
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.EXPRESS_UPDATED);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.ROOM_DETAIL_UPDATED);
        // All four delayed runnables are removed so none of them runs against this fragment after
        // it is gone.
        ApplicationLoader.mainHandler.removeCallbacks(syncTask);
        ApplicationLoader.mainHandler.removeCallbacks(adTask);
        ApplicationLoader.mainHandler.removeCallbacks(hideTipTask);
        ApplicationLoader.mainHandler.removeCallbacks(closeTask);
        // An owner closes the room on the server whenever the screen is destroyed. This also
        // happens after closeRoom has already sent the same request.
        if (isOwner) {
            requestCloseRoom();
        }

        if (optionBar != null) optionBar.onDestroy();
        if (messageView != null) messageView.destroy();

        // The exit ad is shown only if the stay exceeded 600000 ms (10 min), no ad was clicked,
        // and an ad manager was loaded.
        if (System.currentTimeMillis() - enterTime > 10 * 60 * 1000 && adClickCount == 0 && adManager != null) {
            adManager.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Exiting continues only while the base class, userList.hide() and
        // actionBar.onBackPressed() each return true. Short-circuiting means the later calls are
        // skipped once one returns false.
        boolean back = super.onBackPressed();

        if (back) {
            back = back && (userList != null ? userList.hide() : false);
            back = back && (actionBar != null ? actionBar.onBackPressed() : false);
            if (back) {
                //资源没加载好之前禁止关闭当前页面
                if (isDetailLoaded == false || isUserCountReady == false) {
                    // Back is consumed until both the details and the user count have arrived.
                    return true;
                }
                // Exiting goes through handleExit, which may show the exit view instead of
                // leaving, so false is returned here.
                handleExit();
                back = false;
            }
        }

        return back;
    }

    @Override
    public void onMax() {
        // Full-screen mode shows the room content and stops the mini avatar animation. Minimized
        // mode does the reverse.
        contentLayout.setVisibility(View.VISIBLE);
        miniAvatarView.setVisibility(View.GONE);
        miniAvatarView.stopAnim();
        AndroidUtilities.requestAdjustResize(getParentActivity());
        AndroidUtilities.setTransparentStatusBar(getParentActivity());
    }

    @Override
    public void onMin() {
        contentLayout.setVisibility(View.GONE);
        miniAvatarView.setVisibility(View.VISIBLE);
        miniAvatarView.startAnim();
        AndroidUtilities.setWhiteStatusBar(getParentActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The white status bar is restored for whatever screen shows next. onResume turns the
        // transparent bar back on.
        AndroidUtilities.setWhiteStatusBar(getParentActivity());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {
        super.onResume();
        AndroidUtilities.requestAdjustResize(getParentActivity());
        AndroidUtilities.setTransparentStatusBar(getParentActivity());
    }


    @Override
    public void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        // Details are fetched the first time the screen is fully visible. Later refreshes come
        // from ROOM_DETAIL_UPDATED.
        if (isDetailLoaded == false) {
            loadRoomDetail();
        }
    }

    @Override
    public void onKeyboardVisible(boolean visible, int keyboardHeight) {
        if (actionBar != null) actionBar.onKeyboardVisible(visible);
    }

    /**
     * Below API 16 the room cannot open, and dismissing the tip closes it. On API 23 and above,
     * audio permissions are checked at runtime, and a missing one triggers a request whose result
     * arrives in onRequestPermissionsResultFragment. Older devices start directly.
     */
    private void checkPermissionsAndStart() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                @Override
                public void onClose() {
                    finishFragment();
                }
            }).show(LocaleController.getString(R.string.version_tip));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int recordAudioPermission = getParentActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            int modifyAudioPermission = getParentActivity().checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            boolean granted = recordAudioPermission == PackageManager.PERMISSION_GRANTED;
            granted = granted && modifyAudioPermission == PackageManager.PERMISSION_GRANTED;
            if (granted == false) {
                // Request code 999 is matched in onRequestPermissionsResultFragment.
                getParentActivity().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.MODIFY_AUDIO_SETTINGS}, 999);
            } else {
                initVoiceRoom();
            }
        } else {
            initVoiceRoom();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        if (requestCode == 999) {
            // Only the first result is checked, which belongs to RECORD_AUDIO because it is first
            // in the requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initVoiceRoom();
            } else {
                Toast.makeText(context, LocaleController.getString(R.string.err_request_permission), Toast.LENGTH_LONG).show();
                finishFragment();
            }
        }
    }

    @Override
    protected View createView(Context context) {
        // The context is stored here and used by the later dialogs, ad manager and toasts, so
        // createView must run before them.
        this.context = context;
        super.actionBar.setVisibility(View.GONE);
        hasCustomView = true;

        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // The root frame holds the mini avatar, shown only when minimized, and the full-screen
        // content.
        FrameLayout layout = new FrameLayout(context);
        miniAvatarView = new RoomMiniAvatarView(context);
        miniAvatarView.setVisibility(View.GONE);
        layout.addView(miniAvatarView, LayoutHelper.createFrame(-2, -2.0f, 21, 0, 0, -30, 0));


        contentLayout = new FrameLayout(context);
        contentLayout.setBackgroundResource(R.mipmap.bg_room);
        layout.addView(contentLayout, LayoutHelper.createFrame(-1, -1.0f));


        // Child order in contentLayout sets stacking: the loading view at index 0, then the panel,
        // the user list, the gift animation layer and the exit view on top. showGiftTip inserts
        // its bubble at index 2, between the panel and the user list.
        loadingView = new RoomLoadingView(context, this);
        contentLayout.addView(loadingView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        panelLayout = new LinearLayout(context);
        panelLayout.setVisibility(View.GONE);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        // From API 22 the panel is padded by the status bar height, so content is not drawn under
        // the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            panelLayout.setPadding(0, AndroidUtilities.getStatusBarHeight(context), 0, 0);
        }

        contentLayout.addView(panelLayout, LayoutHelper.createFrame(-1, -1.0f));


        userList = new RoomUserList(context);
        userList.setOnListener(userListListener);
        userList.setVisibility(View.GONE);
        contentLayout.addView(userList, LayoutHelper.createFrame(-1, -1.0f));
        // The list is parked just off the right edge of the screen. onCountClick slides it in.
        ViewUtils.setX(userList, AndroidUtilities.getRealScreenSize().x);


        giftPlayView = new GiftPlayView(context);
        contentLayout.addView(giftPlayView, LayoutHelper.createFrame(-1, -1.0f));


        exitView = new RoomExitView(context);
        exitView.setOnListener(new RoomExitView.ExitListener() {
            @Override
            public void onExit() {
                closeRoom();
            }

            @Override
            public void onMinimize() {
                minimizeFragment();
            }
        });
        exitView.setVisibility(View.GONE);
        contentLayout.addView(exitView, LayoutHelper.createFrame(-1, -1.0f));


        // The top row holds the room avatar and the listener strip. Below it come the mic grid, a
        // weighted footer with the chat log and option bar, and the input bar at the bottom.
        LinearLayout infoLayout = new LinearLayout(context);
        panelLayout.addView(infoLayout, LayoutHelper.createLinear(-1, -2, 7, 7, 7, 7));

        avatarView = new RoomAvatarView(context, this);
        avatarView.setOnListener(avatarListener);
        infoLayout.addView(avatarView, LayoutHelper.createLinear(-2, -1, 0, 0, 7, 0));

        usersView = new RoomUsersView(context);
        usersView.setOnListener(usersListener);
        infoLayout.addView(usersView, LayoutHelper.createLinear(0, -1, 48.0f, Gravity.CENTER_HORIZONTAL));


        microView = new RoomMicroView(context);
        microView.setOnListener(microListener);
        panelLayout.addView(microView, LayoutHelper.createLinear(-1, -2));


        FrameLayout footLayout = new FrameLayout(context);
        panelLayout.addView(footLayout, LayoutHelper.createLinear(-1, 0, 1.0f, Gravity.LEFT));


        messageView = new RoomMessageView(context);
        messageView.setOnListener(messageListener);
        footLayout.addView(messageView, LayoutHelper.createFrame(-1, -1.0f, Gravity.BOTTOM, 0, 20, 80, 10));


        optionBar = new RoomOptionBar(context, this);
        optionBar.setOnListener(optionListener);
        // In right-to-left locales the option bar goes to the bottom-left, otherwise to the
        // bottom-right.
        if (LocaleController.isRTL) {
            footLayout.addView(optionBar, LayoutHelper.createFrame(-2, -2.0f, Gravity.BOTTOM | Gravity.LEFT, 10f, 10f, 10f, 10f));
        } else {
            footLayout.addView(optionBar, LayoutHelper.createFrame(-2, -2.0f, Gravity.BOTTOM | Gravity.RIGHT, 10f, 10f, 10f, 10f));
        }

        actionBar = new RoomActionBar(context, this);
        actionBar.setOnListener(actionListener);
        panelLayout.addView(actionBar, LayoutHelper.createLinear(-1, -2));

        // The loading animation differs for an owner opening the room and a user entering it.
        boolean fromAdmin = arguments.getBoolean("from_admin");
        if (fromAdmin) {
            loadingView.startOpenning();
        } else {
            loadingView.startIntering();
        }

        // The voice setup starts at the end, once every view the callbacks touch already exists.
        checkPermissionsAndStart();
        return layout;
    }


    private void initVoiceRoom() {
        voiceRoom = new VoiceRoom(context, true);
        // The channel id is "vo" followed by the room id; for example, room 42 joins channel
        // "vo42".
        voiceRoom.setId("vo" + String.valueOf(roomId));
        voiceRoom.setUser(RoomUser.parse(UserSession.getCurrentUser()));
        voiceRoom.setOnVoiceListener(voiceListener);
        // init leads to onInited, which queries the user count, the second step of the join
        // sequence.
        voiceRoom.init();
    }

    //获取房间资料
    private void loadRoomDetail() {
        ApplicationLoader.apiClient(requestTag).RoomDetail(roomId, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // On success the record replaces any earlier one. A non-creator stops at the
                // closed screen if the room is closed, and so does anyone who was kicked earlier,
                // tracked by a persisted "ROOM_KIKOUT_" + room id flag.
                if (result.isOk()) {
                    room = (Room) result.getData();

                    //如果房间已关闭，不等下去
                    if (room.create_uid != UserSession.getCurrentUser().userId && room.closed) {
                        loadingView.showClosed();
                    } else if (PrefsHelper.getBoolean("ROOM_KIKOUT_" + room.room_id)) {
                        loadingView.showClosed();
                    } else {
                        //资料没加载过的话，需要判断房间人数问题
                        if (isDetailLoaded == false) {
                            // The capacity checks run only on the first successful load. Both the
                            // server's usercount and the channel's live count (if known) must stay
                            // below maxnum.
                            if (room.usercount >= room.maxnum) {
                                loadingView.showNumberLimit();
                                return;
                            }
                            if (isUserCountReady && voiceRoom.getUsernumber() >= room.maxnum) {
                                loadingView.showNumberLimit();
                                return;
                            }
                        }

                        // Binds the room to every view that needs it, then tries to join. The join
                        // proceeds only if the user count has already arrived.
                        isDetailLoaded = true;
                        actionBar.setRoom(room);
                        avatarView.setData(room);
                        miniAvatarView.setData(room);
                        microView.setRoom(room);
                        joinRoomIfReady();
                    }
                } else {
                    // Errors not handled by handlerError are shown as an alert with the server's
                    // message.
                    if (handlerError(result.getErrno()) == false) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }


    /**
     * A second call while the exit view is open just closes it. Otherwise a non-owner who is not
     * on a mic leaves straight away. Owners and users on a mic get the exit view, which offers
     * exit or minimize.
     */
    private void handleExit() {
        if (exitView.isShown()) {
            exitView.setVisibility(View.GONE);
        } else {
            boolean leave = true;
            if (microView != null && UserSession.getCurrentUser() != null) {
                List<RoomUser> users = microView.getList();
                int uid = UserSession.getCurrentUser().userId;
                boolean onMic = false;

                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).getUid() == uid) {
                        onMic = true;
                        break;
                    }
                }
                if (onMic) {
                    leave = false;
                }
            }

            //没在麦上的普通用户允许直接关闭房间
            leave = leave && isOwner == false;
            if (leave) {
                closeRoom();
            } else {
                exitView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * An owner with other users present must confirm first. Closing then tells the server,
     * broadcasts "close", plays the closing animation and finishes after 2 s. Non-owners finish at
     * once without affecting the room.
     */
    private void closeRoom() {
        if (isOwner) {
            if (voiceRoom.getUids().size() > 1) {
                getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onPrimary() {
                        requestCloseRoom();
                        voiceRoom.sendCommandMessage(0, "close", "");
                        loadingView.startClose();
                        panelLayout.setVisibility(View.GONE);
                        hideGiftTip();
                        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishFragment(false);
                            }
                        }, 2000);
                    }

                    @Override
                    public void onSecondary() {
                    }
                }).show(LocaleController.getString(R.string.room_admin_exit));
            } else {
                requestCloseRoom();
                voiceRoom.sendCommandMessage(0, "close", "");
                loadingView.startClose();
                panelLayout.setVisibility(View.GONE);
                hideGiftTip();
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishFragment(false);
                    }
                }, 2000);
            }
        } else {
            finishFragment(false);
        }
    }

    /**
     * Only non-owners see this toast. The owner triggers the close themselves.
     */
    private void showAdminClosedTip() {
        if (isOwner == false) {
            CustomToast.makeText(context, LocaleController.getString(R.string.room_admin_close), Toast.LENGTH_LONG).show();
        }
    }

    private void kickOut() {
        if (voiceRoom != null && room != null) {
            // The kick is saved in preferences, so loadRoomDetail shows the room as closed on
            // every later visit.
            PrefsHelper.setBoolean("ROOM_KIKOUT_" + room.room_id, true);
            voiceRoom.setUserRole(false);
            voiceRoom.leave(true);
            // Both this fragment and any minimized fragment are finished once the alert is
            // dismissed.
            getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                @Override
                public void onClose() {
                    finishFragment(false);
                    finishMiniFragment();
                }
            }).show(LocaleController.getString(R.string.tip_group_exited));
        }
    }

    /**
     * Runs from both readiness paths and only proceeds after both have completed.
     */
    private void joinRoomIfReady() {
        if (isDetailLoaded == false || isUserCountReady == false) {
            return;
        }

        isOwner = room.create_uid == UserSession.getCurrentUser().userId;
        // An empty uid list means not yet in the channel, so repeated calls such as detail reloads
        // do not join again. The owner joins with the broadcaster role and others without it.
        if (voiceRoom.getUids().size() == 0) {
            voiceRoom.setUserRole(isOwner);
            voiceRoom.join(true);
        }
    }

    /**
     * Reports the room state to the server. This local RoomStatusParams hides the room field, so
     * this.room is used below for the creator and the room type.
     */
    private void syncRoom() {
        RoomStatusParams room = new RoomStatusParams();
        room.roomId = roomId;
        room.userCount = voiceRoom.getUids().size();

        // Up to 3 avatars are sent, taken from the first entries of the mic seat list.
        List<String> avatars = new ArrayList<>();
        for (int i = 0; i < microView.getList().size(); i++) {
            avatars.add(microView.getList().get(i).getAvatar());
            if (avatars.size() == 3) {
                break;
            }
        }

        room.broadcasters = avatars;
        ApplicationLoader.apiClient(requestTag).RoomSync(room, null);

        syncCount++;

        //需要关闭群聊
        if (room.userCount < 2) {
            // Fewer than 2 users means only the owner is present. Three empty syncs in a row,
            // about 2 minutes after the first sync at 3 s, post an empty-room notice and schedule
            // closeTask 3 s later.
            emptyRoundCount++;
        } else {
            emptyRoundCount = 0;
        }

        if (emptyRoundCount >= 3) {
            String msg = LocaleController.getString(R.string.tip_room_empty);
            voiceRoom.sendMessageNotice(this.room.create_uid, msg);
            ApplicationLoader.mainHandler.postDelayed(closeTask, 3000);
        }

        if (this.room != null) {
            if (this.room.room_type < 2) {
                // For rooms with room_type below 2, an "ad" command is broadcast every adTime
                // syncs. A config value of 0 falls back to 5, giving syncs 5, 10, 15 and so on,
                // about every 5 minutes at the 60 s interval.
                int adTime = ApplicationLoader.getConfig("room_ad_time");
                if (adTime == 0) adTime = 5;

                if (syncCount % adTime == 0 && voiceRoom != null) {
                    voiceRoom.sendCommandMessage(0, "ad", "");
                }
            }
        }
    }

    /**
     * The request is sent with no callback, so its result is not checked.
     */
    private void requestCloseRoom() {
        ApplicationLoader.apiClient(0).RoomClose(roomId, null);
    }

    /**
     * Requests are ignored when no seat is free. With autoAcceptMic set, the requester is put on
     * the mic at once. Otherwise one reused dialog shows the newest request, dismissing any
     * request still on screen.
     */
    private void handleMicRequest(final BaseRoom.Msg m) {
        if (microView.hasIdle()) {
            if (autoAcceptMic) {
                voiceRoom.sendCommandMessage(m.from, "role", "1");
            } else {
                if (micRequestDialog == null) {
                    micRequestDialog = new me.garlenex.ui.room.views.ConfirmDialog(context);
                } else if (micRequestDialog.isShowing()) {
                    micRequestDialog.dismiss();
                }

                micRequestDialog.setOnConfrimListener(new me.garlenex.ui.room.views.ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onPrimary() {
                        voiceRoom.sendCommandMessage(m.from, "role", "1");
                    }

                    @Override
                    public void onSecondary() {
                    }

                    @Override
                    public void onAvatar() {
                    }
                }).show(m.avatar, LocaleController.getString(R.string.room_request_content, m.nickname));
            }
        }
    }

    /**
     * Fully qualified because the imported ConfirmDialog is a different class in the components
     * package.
     */
    private me.garlenex.ui.room.views.ConfirmDialog micRequestDialog;

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.EXPRESS_UPDATED) {
            if (actionBar != null) {
                actionBar.refreshExpress();
            }
        } else if (id == NotificationCenter.ROOM_DETAIL_UPDATED) {
            // Reloading details after the first load skips the capacity checks and rebinds the
            // views. joinRoomIfReady then does nothing if already in the channel.
            loadRoomDetail();
        }
    }

    /**
     * The bubble is added invisible and positioned 10 ms later, once it has been laid out and
     * getWidth() is non-zero. It is hidden 10 s later.
     */
    private void showGiftTip() {
        giftTip = new GiftTipView(context);
        giftTip.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        if (LocaleController.isRTL) {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        params.bottomMargin = AndroidUtilities.dp(40);
        contentLayout.addView(giftTip, 2, params);

        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                giftTip.setVisibility(View.VISIBLE);

                if (LocaleController.isRTL) {
                    ViewUtils.setX(giftTip, AndroidUtilities.dp(122) - giftTip.getWidth() / 2);
                } else {
                    // The bubble is centred dp(122) in from the right edge, or from the left edge
                    // in RTL. For example, a 1080 px screen with dp(122) = 366 and a 200 px bubble
                    // gives x = 1080 - 366 - 100 = 614.
                    ViewUtils.setX(giftTip, AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(122) - giftTip.getWidth() / 2);
                }
            }
        }, 10);
        ApplicationLoader.mainHandler.postDelayed(hideTipTask, 10000);
    }

    /**
     * Only hides the bubble, never removes it. Each showGiftTip call adds a new view.
     */
    private void hideGiftTip() {
        if (giftTip != null) {
            giftTip.setVisibility(View.GONE);
        }
    }

    /**
     * Styled text bubble with centred white 14 sp text inviting the user to send a gift.
     */
    private class GiftTipView extends TextView {
        public GiftTipView(Context context) {
            super(context);
            setBackgroundResource(R.drawable.bg_room_bubble);
            setTextColor(Color.WHITE);
            setTextSize(14);
            setGravity(Gravity.CENTER);
            setText(LocaleController.getString(R.string.tip_room_gift));
        }
    }
}
