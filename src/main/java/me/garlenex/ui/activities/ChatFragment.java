/*
 * Runs a single conversation screen for either a one-to-one chat or a group chat. The screen has a
 * header, a scrolling message list over an optional background, and an input bar. The static
 * factory fixes the conversation and its type before any view exists. onCreateView then attaches
 * the listener fields declared here to the header, list and input, and the outgoing text, image,
 * voice, video, location, expression and gift messages all pass through sendMessage. Updates reach
 * the list from two sources: the IM SDK listener, held only between onResume and onPause, and
 * app-wide notifications observed from onFragmentCreate until onFragmentDestroy. Drafts are saved
 * on pause, back and header close, and are restored when the screen becomes fully visible, where
 * messages queued by the opener are also saved or sent.
 */
package me.garlenex.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.ChatMessageParams;
import me.garlenex.apis.elements.SayHiElement;
import me.garlenex.apis.elements.TranslateParams;
import me.garlenex.models.Account;
import me.garlenex.models.EmojiModel;
import me.garlenex.models.Gift;
import me.garlenex.models.MyWealth;
import me.garlenex.models.Profile;
import me.garlenex.models.Translate;
import me.garlenex.storage.ImDBManager;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.storage.SayhiDbManager;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.MessageType;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.cell.VoiceRecorderView;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.ui.im.emoji.activity.ExpressionStoreFragment;
import me.garlenex.ui.im.model.VideoEntity;
import me.garlenex.ui.im.ui.GaoDeMapFragment;
import me.garlenex.ui.im.ui.ShareLocationFragment;
import me.garlenex.ui.im.view.ChatHeader;
import me.garlenex.ui.im.view.ChatInput;
import me.garlenex.ui.im.view.ChatMessageList;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.AddressLocator;
import me.garlenex.utils.IntentUtils;
import me.garlenex.utils.Logger;

/**
 * Implements NotificationObserver so that didReceivedNotification receives the ten notification
 * ids registered in onFragmentCreate.
 */
public class ChatFragment extends BaseFragment2 implements NotificationCenter.NotificationObserver {

    /**
     * Assigned in onCreateView and used later for dialogs, toasts, the clipboard and permission
     * checks, so it is null until the view has been built.
     */
    private Context context;
    /**
     * Conversation target. Its getId() keys the stored draft, the background preference, the
     * per-conversation burn timer and the matching of incoming SDK messages.
     */
    private ContactInfo chatUnit;
    private ImageView backgroundView;
    /**
     * Set only in instance(): Chat when the target is a UserInfo, GroupChat for any other
     * ContactInfo. Several paths (typing, robot, gifts, say-hi records) run only for Chat.
     */
    private ChatType chatType;
    private ChatHeader header;
    private ClipboardManager clipboard;
    private ChatInput chatInput;

    /**
     * Outgoing message supplied by the opener. It is addressed to this conversation and sent 300
     * ms after the screen becomes fully visible, then cleared so it goes out once.
     */
    private ChatMessage prepareMessage;
    /**
     * Incoming message supplied by the opener. It is saved locally, not sent, 300 ms after full
     * visibility, then cleared.
     */
    private ChatMessage prepareReceivedMessage;
    /**
     * Pending greeting. It is shown when the conversation loads, and is saved and reported by
     * sendPendingSayhi when the first message is sent, after which it is null.
     */
    private ChatMessage sayhiMessage;

    /**
     * The fragment gets no argument bundle; the target and its chat type are written straight into
     * the fields. A null target fails the instanceof test and is therefore typed as GroupChat.
     */
    public static ChatFragment instance(ContactInfo chatUnit) {
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.chatUnit = chatUnit;
        chatFragment.chatType = chatUnit instanceof UserInfo ? ChatType.Chat : ChatType.GroupChat;
        return chatFragment;
    }

    public ContactInfo getChatUnit() {
        return chatUnit;
    }

    public void setPrepareMessage(ChatMessage message) {
        this.prepareMessage = message;
    }

    public void setSayhiMessage(ChatMessage sayhiMessage) {
        this.sayhiMessage = sayhiMessage;
    }

    public void setPrepareReceivedMessage(ChatMessage prepareReceivedMessage) {
        this.prepareReceivedMessage = prepareReceivedMessage;
    }

    /**
     * The same string is used as the log tag for exceptions caught in this class.
     */
    @Override
    public String Tag() {
        return "ChatActivity";
    }

    /**
     * Swipe-back is allowed before the input bar exists. After that the input bar decides, for
     * example while one of its panels is open.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return chatInput == null || chatInput.canSwipeback();
    }

    /**
     * Each id registered here has a matching removeObserver call in onFragmentDestroy. Any id
     * added here must also be removed there, or the observer outlives the fragment.
     */
    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.nicknameChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.locationSelected);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.groupMembersChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.groupExited);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.groupDestroyed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.messagesUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.expressionsChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileUpdated);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // Observers are dropped first, then the list, the vertical layout's chat state and the
        // input bar are released.
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.nicknameChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.locationSelected);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.groupMembersChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.groupExited);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.groupDestroyed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.messagesUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.expressionsChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileUpdated);

        messageList.destory();
        getVerticalLayout().resetShowChat();
        if (chatInput != null)
            chatInput.destory();
    }

    @Override
    public void onResume() {
        // The background is read again on every resume, so a change made in the background
        // settings screen shows up on return. An empty preference leaves the current image as it
        // is.
        super.onResume();
        requestFullscreen(false);
        messageList.resume();
        String background = PrefsHelper.getString(ChatBackGroundActivity.prefKey(chatUnit));
        if (!TextUtils.isEmpty(background)) {
            ApplicationLoader.glideManager.load(background).into(backgroundView);
        }
        // The SDK listener is added here and removed in onPause, so a paused screen does not
        // refresh its list from SDK callbacks.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        AndroidUtilities.requestAdjustResize(getParentActivity());
    }

    @Override
    public void onKeyboardVisible(boolean show, int keyboardHeight) {
        if (show)
            messageList.hideSecurity();
    }

    @Override
    public void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        if (isOpen && !backward) {
            messageList.loadConversation(sayhiMessage);
        }
    }

    @Override
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        super.onTransitionAnimationEnd(isOpen, backward);
        if (isOpen && !backward) {
            Logger.logDebug("KEVIN", "Begin Refres UI");
            messageList.uiReady();
        }
    }


    @Override
    public void onPause() {
        // The draft is saved before the SDK listener is removed, so text typed up to this moment
        // is kept.
        super.onPause();
        saveDraft();
        messageList.pause();
        if (chatInput != null)
            chatInput.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        restoreDraft();

        // For one-to-one chats only: a stored say-hi record becomes an outgoing text with its
        // original time, marked read, acked and successful. It is saved locally without being
        // sent. The record is then deleted so the replay happens once.
        if (chatType == ChatType.Chat) {
            SayhiDbManager.SayhiRecord record = SayhiDbManager.get(chatUnit.getId());
            if (record != null) {
                ChatMessage msg = ChatMessage.buildTxtSendMessage(chatUnit.getId(), false, record.content);
                msg.setTime(record.time);
                msg.setUnread(false);
                msg.getEMMessage().setAcked(true);
                msg.getEMMessage().setStatus(EMMessage.Status.SUCCESS);
                IMController.getInstance().saveMessage(msg);
                messageList.refresh();
                SayhiDbManager.delete(chatUnit.getId());
            }
        }

        // The 300 ms delay runs on the main handler. The field is cleared inside the runnable, so
        // a second visibility event within that window can queue the same message again.
        if (prepareReceivedMessage != null) {
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IMController.getInstance().saveMessage(prepareReceivedMessage);
                    prepareReceivedMessage = null;
                    messageList.refresh();
                }
            }, 300);
        }

        if (prepareMessage != null) {
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The queued message is readdressed to this conversation before sending, so
                    // the opener can build it without a recipient.
                    prepareMessage.setMessageTo(chatUnit.getId());
                    sendMessage(prepareMessage);
                    prepareMessage = null;
                }
            }, 300);
        }

        // Restores the burn-after-read timer from the per-conversation key that
        // onBurnAfterReadChange writes.
        chatInput.setBurnAfterTS(PrefsHelper.getInteger("BURN_ID_" + chatUnit.getId()));
    }

    @Override
    public boolean onBackPressed() {
        saveDraft();
        return super.onBackPressed() && (chatInput == null || chatInput.onBackPressed());
    }

    private ChatMessageList messageList;
    /**
     * Marker placed between a text's original body and its translation. Whether it is present
     * decides between Translate and Hide translation, and forward and hide split text on it. It is
     * built from the current locale's string, so text translated under another language no longer
     * matches.
     */
    private final String translateSuffix = "\n\n" + LocaleController.getString(R.string.translate) + " : \n";
    /**
     * Handles user actions on message bubbles and avatars in the list.
     */
    private ChatMessageList.ChatMessageListener messageListCallback = new ChatMessageList.ChatMessageListener() {
        @Override
        public void onResendClick(ChatMessage message) {
            // Resending goes through resendMessage, not sendMessage, so the pending greeting is
            // not flushed and the robot is not notified.
            resendMessage(message);

            dd("Message", "Resend");
        }

        @Override
        public boolean onBubbleClick(ChatMessage message) {
            return false;
        }

        @Override
        public void onBubbleLongClick(final ChatMessage message) {
            ChoiceDialog dialog = new ChoiceDialog(context, false);

            switch (message.getMessageType()) {
                case GIF:
                case VOICE:
                case IMAGE:
                case LOCATION:
                    if (!message.isBurnAfterRead())
                        dialog.addSubItem(3, LocaleController.getString(R.string.forward), 0);
                    dialog.addSubItem(1, LocaleController.getString(R.string.delete_message), 0);
                    break;
                case VIDEO:
                case FILE:
                case BIGEXPRESSION:
                    dialog.addSubItem(1, LocaleController.getString(R.string.delete_message), 0);
                    break;
                case TXT:
                    if (!message.isBurnAfterRead())
                        dialog.addSubItem(2, LocaleController.getString(R.string.copy_message), 0);
                    if (!message.isBurnAfterRead())
                        dialog.addSubItem(3, LocaleController.getString(R.string.forward), 0);

                    // Example: a body "hello" offers Translate. After translation the body is
                    // "hello" + suffix + result, so the menu offers Hide translation instead.
                    if (!((EMTextMessageBody) message.getMessageBody()).getMessage().contains(translateSuffix)) {
                        dialog.addSubItem(4, LocaleController.getString(R.string.translate), 0);
                    } else {
                        dialog.addSubItem(5, LocaleController.getString(R.string.hide_translate), 0);
                    }
                    dialog.addSubItem(1, LocaleController.getString(R.string.delete_message), 0);
                    break;
                default:
                    dialog.addSubItem(1, LocaleController.getString(R.string.delete_message), 0);
                    break;
            }
            dialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int type) {
                    switch (type) {
                        case 1://删除
                            messageList.removeMessage(message.getMessageId());
                            messageList.refresh();
                            break;
                        case 2://复制
                            // Copies the whole body, including any appended translation and its
                            // marker.
                            clipboard.setText(((EMTextMessageBody) message.getMessageBody()).getMessage());
                            break;
                        case 3://转发
                            forwardMessage(message);
                            break;
                        case 4://翻译
                            translateMessage(message);
                            break;
                        case 5://隐藏翻译
                        {
                            hideTranslation(message);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            dialog.show();
        }

        @Override
        public void onUserAvatarClick(UserInfo user) {
            if (user != null && getVerticalLayout() != null) {
                getVerticalLayout().setProfileData(user.getUid(), user.getAvatar());
                getVerticalLayout().showProfile(chatUnit instanceof GroupInfo);
            }
        }

        @Override
        public void onDrawDoned(ChatMessage message) {
            if (messageList.getListView().getLastVisiblePosition() == messageList.getListView().getCount() - 1)
                messageList.refreshSelectLast();
        }

        @Override
        public boolean onAvatarLongClick(final UserInfo user, ChatMessage message) {
            final String uid = UserSession.getCurrentUserIM() == null ? "" : UserSession.getCurrentUserIM().imUsername;
            if (user == null || chatUnit == null || ChatType.Chat == chatType || uid.equals(user.getId()))
                return false;

            if (header.isCreater()) {
                ChoiceDialog dialog = new ChoiceDialog(context, false);
                dialog.addSubItem(1, "@" + user.getNickname(), 0);
                dialog.addSubItem(2, LocaleController.getString(R.string.group_kickout), 0);
                dialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int tag) {
                        if (tag == 1)
                            mentionUser(user);
                        else if (tag == 2)
                            removeMember(user);
                    }
                });
                dialog.show();
            } else {
                mentionUser(user);
            }
            return true;
        }

        @Override
        public void onDelete(ChatMessage message) {
            messageList.removeMessage(message.getMessageId());
            messageList.refresh();
        }

        // Inserts "@nickname " ahead of the current input and puts the cursor at the end. Example:
        // input "hi" and nickname "Ann" give "@Ann hi". Mentioning oneself does nothing.
        private void mentionUser(final UserInfo user) {
            if (user.getId().equals(UserSession.getCurrentUserIM().imUsername))
                return;
            final String mention = "@" + user.getNickname() + " ";
            final EditText input = chatInput.getEditText();
            // setOnKeyListener replaces any earlier listener, so only the latest mention is
            // watched. Delete clears the field only when the text is exactly that mention, and
            // returning false lets the key still perform its normal deletion.
            input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_DEL) && input.getText().toString().equals(mention)) {
                        input.setText("");
                    }
                    return false;
                }
            });
            // The extra panel is closed and the keyboard opened before the text is set, so the
            // mention is typed into a visible, focused field.
            chatInput.hideExtendContainer();
            chatInput.showEditTextMore();
            messageList.refreshSelectLast();
            input.requestFocus();
            AndroidUtilities.showKeyboard(input);

            String text = mention;
            if (!TextUtils.isEmpty(input.getText().toString())) {
                text = text + input.getText().toString();
            }
            input.setText(text);
            input.setSelection(text.length());
        }
    };
    /**
     * Handles requests from the input bar. Each send path first checks isSendBlocked, which shows
     * its own alert when it refuses.
     */
    private final ChatInput.ChatInputListener chatInputCallback = new ChatInput.ChatInputListener() {
        @Override
        public void onSendMessage(String message) {
            // Empty text is dropped without feedback. Text containing a sensitive word shows a tip
            // and is not sent, and the draft is left untouched.
            if (!TextUtils.isEmpty(message) && !isSendBlocked()) {

                if (AndroidUtilities.haveSensitiveWord(message)) {
                    getAlertDialog().show(LocaleController.getString(R.string.sensitive_word_tip));
                    return;
                }

                // 发送消息
                sendTextMessage(message);

                dd("Message", "Text");
            }
        }

        @Override
        public void sendExpressionMessage(EmojiModel emojiModel) {
            if (!isSendBlocked()) {
                sendGifMessage(emojiModel);

                dd("Message", "Expression");
            }
        }

        @Override
        public void picClick() {
            if (!isSendBlocked()) {
                // Up to six pictures can be chosen. Each returned path is sent as a separate image
                // message, in list order. A null or empty list sends nothing.
                PhotoSelectFragment fragment = new PhotoSelectFragment(true, new PhotoSelectFragment.PhotoSelectListener() {
                    @Override
                    public void selectPic(List<String> paths, Point imageSize) {
                        if (paths != null && !paths.isEmpty()) {
                            for (String path : paths) {
                                sendImageMessage(path);
                            }
                        }
                    }
                });
                fragment.setMaxChoiceCount(6);
                fragment.setNeedProcess(true);
                presentFragment(fragment);

                dd("Message", "Picture");
            }
        }

        @Override
        public void cameraClick() {
            if (!isSendBlocked()) {
                VideoSelectActivity fragment = VideoSelectActivity.instance(true);
                fragment.setOnVideoItemClick(new OnVideoItemClickListener() {
                    @Override
                    public void click(Object object, int pos) {
                        VideoEntity entity = (VideoEntity) object;
                        // Videos over 10 * 1024 * 1024 = 10,485,760 bytes are refused with a
                        // toast. Smaller ones get a thumbnail file named "thvideo" plus the
                        // current milliseconds in the SDK image directory.
                        if (entity.size > 10 * 1024 * 1024) {
                            Toast.makeText(context, LocaleController.getString(R.string.temporary_does_not), Toast.LENGTH_SHORT).show();
                        } else {
                            int duration = entity.duration;
                            String path = entity.filePath;
                            File thumbPath = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                            FileOutputStream fos;
                            try {
                                fos = new FileOutputStream(thumbPath);
                                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, 3);
                                // When no thumbnail can be made, the file stays empty and the
                                // video is still sent. Any exception while writing is logged and
                                // the video is not sent.
                                if (thumb != null)
                                    thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.close();
                                sendVideoMessage(path, thumbPath.getAbsolutePath(), duration);
                            } catch (Exception e) {
                                Logger.logException("ChatActivity", e);
                            }
                        }
                    }
                });
                presentFragment(fragment);

                dd("Message", "Camera");
            }
        }

        @Override
        public void locationClick() {
            if (!isSendBlocked()) {
                // me stays null when there is no IM session. The map screen is chosen by
                // AddressLocator.useGaode(). The chosen place comes back to this screen through
                // the locationSelected branch of didReceivedNotification.
                UserInfo me = null;

                if (UserSession.getCurrentUserIM() != null) {
                    me = new UserInfo(UserSession.getCurrentUserIM().imUsername);
                }
                if (AddressLocator.useGaode()) {
                    GaoDeMapFragment fragment = new GaoDeMapFragment();
                    fragment.setChatUser(me);
                    presentFragment(fragment);
                } else {
                    ShareLocationFragment fragment = new ShareLocationFragment();
                    fragment.setChatUser(me);
                    presentFragment(fragment);
                }
                dd("Message", "Location");
            }
        }

        @Override
        public void addMoreExpression() {
            presentFragment(new ExpressionStoreFragment());
        }

        @Override
        public void onContainerShow(boolean usePoint) {
        }

        @Override
        public void onGiftClick() {
            // myMoney is -1 until a balance has loaded, so the balance is fetched on gift-panel
            // opens until one succeeds.
            if (myMoney < 0)
                loadMyWealth();
        }

        @Override
        public void onGiftItemClick(final Gift gift) {
            // Gifts work only toward a single user. The amount is the real price when it is
            // non-zero, otherwise the base price: real 0 and base 50 give 50.
            if (isSendBlocked())
                return;

            if (gift == null || !(chatUnit instanceof UserInfo))
                return;

            UserInfo toUser = (UserInfo) chatUnit;
            final int sendMoney = gift.getReal_m_money() != 0 ? gift.getReal_m_money() : gift.getM_money();
            ApplicationLoader.apiClient(classGuid).SendGift(toUser.getUid(), gift.getId(), sendMoney, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult response) {
                    if (response.isOk()) {
                        ApplicationLoader.ddEvent("GiftSend", "chat" + sendMoney);
                        if (chatInput != null) {
                            // The balance is adjusted locally rather than reloaded. Example: 120
                            // minus 50 shows 70, and any result of 0 or less shows "0". The gift
                            // message is sent even when the input bar is gone.
                            myMoney -= sendMoney;
                            chatInput.setMmoney(myMoney > 0 ? String.valueOf(myMoney) : "0");
                        }
                        ChatMessage message = ChatMessage.buildGiftMessage(chatUnit.getId(), false, ChatType.Chat, gift);
                        sendMessage(message);
                    } else {
                        // handlerError gets the first chance at the error. If it does not consume
                        // it, error number 9 offers the purchase screen through a confirm dialog
                        // and any other error shows the server message.
                        if (!handlerError(response.getErrno())) {
                            if (response.getErrno() == 9) {
                                getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onPrimary() {
                                        if (DataController.getInstance().getAccount() != null)
                                            presentFragment(new PurchaseFragment());
                                    }

                                    @Override
                                    public void onSecondary() {

                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                }).show(LocaleController.getString(R.string.no_enough_coin), LocaleController.getString(R.string.recharge), LocaleController.getString(R.string.no));
                            } else {
                                getAlertDialog().show(response.getMessage());
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onRecharge() {
            if (DataController.getInstance().getAccount() != null)
                presentFragment(new PurchaseFragment());
        }

        @Override
        public void onMyGift() {
            presentFragment(new GiftBenefitFragment());
        }

        @Override
        public void onBurnAfterReadChange(int newValue) {
            if (newValue < 0)
                newValue = 0;
            PrefsHelper.setInteger("BURN_ID_" + chatUnit.getId(), newValue);
        }

        @Override
        public void onEditTextChanged() {
            sendTypingCommand();
        }
    };
    //触摸消息列表时隐藏输入法
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        float startY = 0.0f;
        float startX = 0.0f;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = e.getY();
                    startX = e.getX();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float currentY = e.getY();
                    float currentX = e.getX();
                    if (startX == 0 && startY == 0)
                        break;
                    if (Math.abs(currentY - startY) > AndroidUtilities.dp(20) || Math.abs(currentX - startX) > AndroidUtilities.dp(20)) {
                        AndroidUtilities.hideKeyboard(v);
                        if (chatInput != null)
                            chatInput.hideExtendContainer();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    AndroidUtilities.hideKeyboard(v);
                    if (chatInput != null)
                        chatInput.hideExtendContainer();
                    break;
                }
            }
            // Returning false leaves the event to the list, so scrolling and bubble clicks still
            // work.
            return false;
        }
    };

    /**
     * Receives SDK events while the screen is resumed and refreshes the list for the ones that
     * concern it.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // 群聊和聊天室按接收方匹配，单聊按发送方匹配
                String conversationId = message.getChatType() != EMMessage.ChatType.GroupChat
                        && message.getChatType() != EMMessage.ChatType.ChatRoom ? message.getFrom() : message.getTo();
                if (conversationId.equals(chatUnit.getId()) && messageList.getListView() != null) {
                    if (messageList.getListView().getLastVisiblePosition() == messageList.getListView().getCount() - 1)
                        messageList.refreshSelectLast();
                    else
                        messageList.refresh();
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                ChatMessage msg = ChatMessage.parse(message);
                // Only the "TYPEING" command action is acted on, and only when its sender id
                // equals the target's id. The indicator is updated on the UI thread.
                if (msg.getCmdAction().equals("TYPEING") && msg.getFromUser().getId().equals(chatUnit.getId())) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            showTypingState();
                        }
                    });
                }
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            messageList.refresh();
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            messageList.refresh();
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            messageList.refresh();
        }
    };

    /**
     * Sends a finished recording and approves each recording attempt before it starts.
     */
    private VoiceRecorderView.VoiceRecordListener voiceRecordListener = new VoiceRecorderView.VoiceRecordListener() {
        @Override
        public void onVoiceRecordComplete(String filePath, int timeLength) {
            sendVoiceMessage(filePath, timeLength);

            dd("Message", "Voice");
        }

        @Override
        public boolean onCheckPermissioin() {
            if (isSendBlocked())
                return false;
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && packageManager.checkPermission("android.permission.RECORD_AUDIO",
                    context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                getParentActivity().requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 10);
                return false;
            }
            return true;
        }
    };

    /**
     * On success the balance is stored and shown. A failure or empty result leaves myMoney at -1,
     * so the next gift-panel open tries again.
     */
    private void loadMyWealth() {
        // 获取爱币数量
        ApplicationLoader.apiClient(classGuid).GetMyWealth(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult response) {
                if (response.isOk()) {
                    MyWealth myWealth = (MyWealth) response.getData();
                    if (myWealth != null) {
                        myMoney = myWealth.getM_money();
                        if (chatInput != null)
                            chatInput.setMmoney(String.valueOf(myWealth.getM_money()));
                    }
                }
            }
        });
    }

    /**
     * -1 marks "balance not loaded yet".
     */
    private int myMoney = -1;
    private ChatHeader.HeaderListener headerCallback = new ChatHeader.HeaderListener() {
        @Override
        public void onFinish() {
            // The draft is saved before closing, the same as on back and pause.
            saveDraft();
            finishFragment();
        }

        @Override
        public void onAvatarClick(Profile profile) {
            // The keyboard is hidden before the profile panel opens over the chat.
            if (chatInput != null && chatInput.getEditText() != null)
                AndroidUtilities.hideKeyboard(chatInput.getEditText());

            if (profile != null && getVerticalLayout() != null) {
                getVerticalLayout().setProfileData(profile.getUid(), profile.getAvatar());
                getVerticalLayout().showProfile();
            }
        }
    };

    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        header = new ChatHeader(context, actionBar);
        header.setBaseActivity(this);
        header.setOnHeaderCallback(headerCallback);
        header.setChatUnit(chatUnit, chatType);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        messageList = new ChatMessageList(context);
        messageList.setBaseActivity(this);
        messageList.getListView().setOnTouchListener(touchListener);
        messageList.setOnMessageListListener(messageListCallback);
        // The list receives the conversation here, while its messages are loaded later in
        // onTransitionAnimationStart.
        messageList.setChatUnit(chatUnit, chatType, true);
        // the background chosen in the chat's settings, behind the messages
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added at index 0 of the list's own layout, so the background is drawn beneath the rows
        // added later.
        messageList.addView(backgroundView, 0, LayoutHelper.createRelative(-1, -1));
        // Height 0 with weight 1 lets the list fill whatever vertical space the input bar leaves.
        layout.addView(messageList, LayoutHelper.createLinear(-1, 0, 1.0f, Gravity.TOP));

        chatInput = new ChatInput(context, layout);
        chatInput.setBaseActivity(this);
        chatInput.setChatType(chatType);
        chatInput.setOnChatInputListener(chatInputCallback);
        chatInput.setVoiceRecorderViewTouchListener(voiceRecordListener);
        layout.addView(chatInput, LayoutHelper.createLinear(-1, -2));

        return layout;
    }

    /**
     * 恢复会话
     */
    private void restoreDraft() {
        if (chatInput != null) {
            EditText input = chatInput.getEditText();
            if (chatUnit != null) {
                String content = ImDBManager.getInstance().getDraftContent(chatUnit.getId());
                if (!TextUtils.isEmpty(content) && input != null) {
                    int index = 0;
                    try {
                        input.setText("");
                        CharSequence sequence = EmojiManager.getInstance().replaceEmoji(content, input.getPaint().getFontMetricsInt(), null);
                        input.setText(input.getText().insert(index, sequence));
                        index += sequence.length();
                        input.setSelection(index, index);
                    } catch (Exception ex) {
                        Logger.logException("ChatActivity", ex);
                        input.setText(content);

                    }
                }
            }
        }
    }

    /**
     * 保持会话
     */
    private void saveDraft() {
        if (chatInput != null) {
            EditText input = chatInput.getEditText();
            if (input != null && input.getText() != null && chatUnit != null) {
                String content = input.getText().toString();
                if (TextUtils.isEmpty(content.trim())) {
                    ImDBManager.getInstance().clearDraftMessage(chatUnit.getId(), 0);
                } else {
                    // When the conversation has no saved messages, a tip message of two spaces is
                    // saved before the draft, so the draft is never stored for an empty
                    // conversation.
                    List<ChatMessage> list = IMController.getInstance().getMessageList(chatUnit.getId(), chatType, false, false);
                    if (list == null || list.size() == 0) {
                        ChatMessage msgTip = ChatMessage.buildTipMessage(chatUnit, "  ", false, true, chatType);
                        IMController.getInstance().saveMessage(msgTip);
                    }
                    ImDBManager.getInstance().updateDraftMessage(chatUnit.getId(), content.trim(), chatType.getId());
                }
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.nicknameChanged) {
            if (args.length > 0) {
                header.setNickname(args[0]);
            }
        } else if (id == NotificationCenter.locationSelected) {
            // Arguments arrive as longitude, latitude, address and map type, while
            // sendLocationMessage takes latitude first. For example, args {"116.3", "39.9", "A",
            // ""} send latitude 39.9 and longitude 116.3. A non-numeric value throws
            // NumberFormatException.
            double longitude = Double.valueOf(args[0]);
            sendLocationMessage(Double.valueOf(args[1]), longitude, args[2], args[3]);
        } else if (id == NotificationCenter.groupMembersChanged || id == NotificationCenter.conversationChanged) {
            messageList.refresh();
        } else if (id == NotificationCenter.groupDestroyed) {
            // Group ending events carry the group id and close the screen only for this
            // conversation.
            if (chatUnit.getId().equals(args[0])) {
                Toast.makeText(context, R.string.tip_group_destroyed, Toast.LENGTH_SHORT).show();
                finishFragment();
            }
        } else if (id == NotificationCenter.groupExited) {
            if (chatUnit.getId().equals(args[0])) {
                Toast.makeText(context, R.string.tip_group_exited, Toast.LENGTH_SHORT).show();
                finishFragment();
            }
        } else if (id == NotificationCenter.emojiUpdated) {
            if (chatInput != null && chatInput.getEmojiView() != null) {
                chatInput.getEmojiView().invalidateViews();
            }
            messageList.refresh();
        } else if (id == NotificationCenter.messagesUpdated) {
            messageList.refresh();
        } else if (id == NotificationCenter.expressionsChanged) {
            if (chatInput != null)
                chatInput.refreshExpress();
        } else if (id == NotificationCenter.profileUpdated) {
            // Profile changes reload the header profile only for one-to-one chats.
            if (header != null && chatType == ChatType.Chat)
                header.getProfile();
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        // Code 10 is the audio request made by onCheckPermissioin. Empty results or a denial show
        // an alert whose close opens the app's system settings page.
        if (requestCode == 10) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                    @Override
                    public void onClose() {
                        getParentActivity().startActivity(IntentUtils.getAppDetailSettingIntent(context));
                    }
                }).show(LocaleController.getString(R.string.err_request_permission));
            }
        }
    }

    private void sendTextMessage(String text) {
        // The stored draft is cleared before the message goes out, because the typed text has now
        // been sent.
        ImDBManager.getInstance().clearDraftMessage(chatUnit.getId(), 0);
        // Each send helper reads the input bar's current burn-after-read switch, so the flag
        // applies at send time.
        ChatMessage msg = ChatMessage.buildTxtSendMessage(chatUnit.getId(), this.chatInput.isBurnAfterRead(), text);
        sendMessage(msg);
    }

    private void sendGifMessage(EmojiModel emojiModel) {
        ChatMessage msg = ChatMessage.buildGifMessage(chatUnit.getId(), this.chatInput.isBurnAfterRead(), emojiModel);
        sendMessage(msg);
    }

    private void sendVoiceMessage(String filePath, int timeLength) {
        ChatMessage msg = ChatMessage.buildVoiceMessage(chatUnit.getId(), this.chatInput.isBurnAfterRead(), filePath, timeLength);
        sendMessage(msg);
    }

    private void sendImageMessage(String filePath) {
        ChatMessage msg = ChatMessage.buildImageMessage(chatUnit.getId(), this.chatInput.isBurnAfterRead(), filePath);
        // The image builder can return null, and then nothing is sent.
        if (msg != null)
            sendMessage(msg);
    }

    public void sendImageGifMessage(String imagePath) {
        ChatMessage msg = ChatMessage.buildImageGifMessage(chatUnit.getId(), this.chatInput.isBurnAfterRead(), imagePath);
        sendMessage(msg);
    }

    public void sendLocationMessage(double latitude, double longitude, String simpleAddress, String mapType) {
        // The map type is attached only when it is non-empty.
        ChatMessage msg = ChatMessage.buildLocationMessage(chatUnit.getId(), this.chatInput.isBurnAfterRead(), latitude, longitude, simpleAddress);
        if (!TextUtils.isEmpty(mapType)) {
            msg.setMessageAttr("map_type", mapType);
        }
        sendMessage(msg);
    }

    private void sendVideoMessage(String filePath, String thumbFilePath, int timeLength) {
        ChatMessage msg = ChatMessage.buildVideoMessage(chatUnit.getId(), this.chatInput.isBurnAfterRead(), filePath, thumbFilePath, timeLength);
        sendMessage(msg);
    }

    /**
     * Time of the last typing notice, in milliseconds; 0 lets the first edit send one immediately.
     */
    private long lastTypingTime = 0L;

    private void sendTypingCommand() {
        // Sends at most one typing notice per 3000 ms, and only in one-to-one chats. Example:
        // edits at 0, 1000 and 3500 ms send at 0 and 3500. The notice bypasses sendMessage, so it
        // does not flush the greeting or notify the robot.
        if (chatType == ChatType.Chat && System.currentTimeMillis() - lastTypingTime > 3000) {
            ChatMessage msg = ChatMessage.buildTypeMessage(chatUnit.getId());
            msg.setChatType(chatType);
            IMController.getInstance().sendMessage(msg);

            lastTypingTime = System.currentTimeMillis();
        }
    }

    /**
     * A single shared instance, so that removeCallbacks can cancel a reset that is still pending.
     */
    private Runnable typingResetTask = new Runnable() {
        @Override
        public void run() {
            if (header != null)
                header.setTyping(false);
        }
    };

    private void showTypingState() {
        if (header != null)
            header.setTyping(true);
        // Each typing notice restarts the 5000 ms reset, so continuous typing from the peer keeps
        // the indicator on.
        ApplicationLoader.mainHandler.removeCallbacks(typingResetTask);
        ApplicationLoader.mainHandler.postDelayed(typingResetTask, 5000);
    }

    private void sendMessage(ChatMessage message) {
        // Null messages are ignored. Any pending greeting is saved first, so it comes before the
        // outgoing message in the conversation.
        if (message == null) return;

        sendPendingSayhi();

        message.setChatType(chatType);
        // The burn time comes from the global "burn_after_time" preference, not from the
        // per-conversation key the input bar uses.
        message.setMessageAttr("burn_after_time", PrefsHelper.getInteger("burn_after_time"));
        message.setMessageListener(new ChatMessage.MessageCallback() {
            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                // Send failures are reported with their SDK code, and a successful send plays the
                // outgoing sound.
                ApplicationLoader.ddSendMessageError(i, s);
                dd("Error", "Send" + i);
            }

            @Override
            public void onSuccess() {
                PushController.getInstance().playSendMessageSound();
            }
        });
        IMController.getInstance().sendMessage(message);

        notifyRobot(message);
        if (sayhiMessage != null)
            messageList.refreshRemoveSayhi(true);
        else
            messageList.refreshSelectLast();
    }

    private void resendMessage(ChatMessage msg) {
        // The message is put back in its created state before being sent again. Success plays no
        // sound, and the list refreshes without jumping to the bottom.
        msg.setMessageCreateStatus();
        msg.setMessageListener(new ChatMessage.MessageCallback() {
            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                ApplicationLoader.ddSendMessageError(i, s);
                dd("Error", "Send" + i);
            }

            @Override
            public void onSuccess() {
            }
        });
        IMController.getInstance().sendMessage(msg);
        if (sayhiMessage != null)
            messageList.refreshRemoveSayhi(false);
        else
            messageList.refresh();
    }

    private void forwardMessage(ChatMessage message) {
        // The forward copy has no recipient; the selection screen supplies it. A null copy does
        // nothing.
        ChatSelectActivity window = ChatSelectActivity.instance();
        ChatMessage reMsg = ChatMessage.buildForwardMessage(null, message);

        if (reMsg != null) {
            // 翻译消息
            if (reMsg.getMessageType() == MessageType.TXT) {
                String message1 = ((EMTextMessageBody) reMsg.getMessageBody()).getMessage();
                // A translated text has its marker replaced by a single newline, so "hello" +
                // suffix + "hola" is forwarded as "hello\nhola".
                if (!TextUtils.isEmpty(message1) && message1.contains(translateSuffix)) {
                    message1 = message1.replace(translateSuffix, "\n");
                    EMTextMessageBody messageBody = new EMTextMessageBody(message1);
                    reMsg.getEMMessage().addBody(messageBody);
                }
            }

            window.setChatMessage(reMsg);
            presentFragment(window);
        }
    }

    private void translateMessage(final ChatMessage message) {
        // Runs only when checkVip() passes. The original body is captured before the request, so
        // the result is always appended to the text as it was when Translate was tapped.
        if (checkVip()) {
            final String value = ((EMTextMessageBody) message.getMessageBody()).getMessage();
            TranslateParams params = new TranslateParams();
            params.setTranslateValue(value);
            getLoadingDialog().show();
            ApplicationLoader.apiClient(classGuid).Translate(params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult response) {
                    dismissDialog();
                    if (response.isOk()) {
                        Translate translate = (Translate) response.getData();
                        if (translate != null) {
                            // The new body is original + marker + result, and updateMessage stores
                            // it so it survives a reload.
                            EMTextMessageBody displayMessageBody = new EMTextMessageBody(value + translateSuffix + translate.getRes());
                            message.getEMMessage().addBody(displayMessageBody);
                            messageList.updateMessage(message.getEMMessage());
                            messageList.refresh();
                        }
                    } else {
                        if (!handlerError(response.getErrno())) {
                            getAlertDialog().show(response.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void hideTranslation(ChatMessage message) {
        //取消翻译:
        final String value = ((EMTextMessageBody) message.getMessageBody()).getMessage();
        // Cuts at the first marker, so "hello" + suffix + "hola" becomes "hello". A body without
        // the marker is left unchanged.
        if (value.contains(translateSuffix)) {
            int index = value.indexOf(translateSuffix);
            String s = value.substring(0, index);
            EMTextMessageBody messageBody = new EMTextMessageBody(s);
            message.getEMMessage().addBody(messageBody);
            messageList.updateMessage(message.getEMMessage());
            messageList.refresh();
        }
    }

    private void notifyRobot(ChatMessage message) {
        // Only for one-to-one chats whose header reports a robot. The sent message is mirrored to
        // the server without a callback.
        if (chatType == ChatType.Chat && header.isRobot()) {
            ChatMessageParams params = new ChatMessageParams();
            params.setTo_uid(((UserInfo) chatUnit).getUid());
            params.setMessage(message);
            ApplicationLoader.apiClient(0).RobotChat(params, null);
        }
    }

    private boolean isSendBlocked() {
        // The feedback conversation is checked first and is never blocked, which skips every later
        // check.
        Account account = DataController.getInstance().getAccount();
        if (account != null) {
            if (!TextUtils.isEmpty(account.getFeedBackId())) {
                if (account.getFeedBackId().equals(chatUnit.getId()))
                    return false;
            }
        }

        // The remaining checks run in order: expired session, receiving turned off, blocked by the
        // other side, and blocked by me. The first one that fails shows its alert and returns
        // true.
        if (UserSession.sessionExpired) {
            getAlertDialog().show(LocaleController.getString(R.string.is_locked));
            return true;
        }

        if (!UserSession.defaultNoticeReceive) {
            // 关闭接收消息
            getAlertDialog().show(LocaleController.getString(R.string.err_forbidden_message));
            return true;
        }

        if (header.isBlocked()) {
            getAlertDialog().show(LocaleController.getString(R.string.refuse_receive_messages));
            return true;
        }

        if (header.isInMyBlock()) {
            getAlertDialog().show(LocaleController.getString(R.string.in_my_block));
            return true;
        }

        return false;
    }

    private void removeMember(final UserInfo user) {
        // Shows a loading dialog that both outcomes dismiss. On success, groupMembersChanged is
        // posted, which this fragment also observes and answers by refreshing the list.
        getLoadingDialog().show();
        IMController.getInstance().removeUserFromGroup((GroupInfo) chatUnit, user.getId(), new IMController.IMCallback() {
            @Override
            public void success(Object object) {
                dismissDialog();
                ChatMessage.buildTipMessage(chatUnit, LocaleController.getString(R.string.del_f_groupchat, user.getNickname()), true, false, ChatType.GroupChat);
                NotificationCenter.getInstance().postNotification(NotificationCenter.groupMembersChanged);
                Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(int reason) {
                dismissDialog();
                Toast.makeText(context, LocaleController.getString(R.string.err_something), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendPendingSayhi() {
        // Saves the greeting, reloads the list with it, reports its sender, and then clears it so
        // that only the first send does this.
        if (sayhiMessage != null) {
            IMController.getInstance().saveMessage(sayhiMessage);
            if (messageList != null)
                messageList.loadConversation(sayhiMessage);
            loadSayhiSender(sayhiMessage);
            sayhiMessage = null;
        }
    }

    /**
     * Loads the greeting sender's profile, then records that user's uid in the server chat
     * history. chatHistoryUpdated is posted on any response, whether it succeeded or not.
     */
    private void loadSayhiSender(ChatMessage message) {
        if (message == null)
            return;
        UserInfo userInfo = message.getFromUser();
        if (userInfo != null) {
            userInfo.load(new ContactInfo.LoadCallback() {
                @Override
                public void OnCallback(ContactInfo unit) {
                    UserInfo user = (UserInfo) unit;
                    SayHiElement element = new SayHiElement();
                    element.setUid(user.getUid());
                    ApplicationLoader.apiClient(0).addChatHistory(element, new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(CcApiResult response) {
                            NotificationCenter.getInstance().postNotification(NotificationCenter.chatHistoryUpdated);

                        }
                    });
                }
            }, false);
        }
    }
}
