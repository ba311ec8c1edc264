/*
 * Wraps an instant-messaging SDK EMMessage for the chat UI and returns neutral defaults (0, false,
 * empty string, null) whenever no message is wrapped. Instances come only from the static parse
 * methods. The static build* factories create outgoing, incoming or local-only messages, stamp
 * them through private helpers with the sender profile, a burn-after-read flag, a push-title JSON
 * and the locale language, and then wrap them. Custom kinds such as gifs, tips, shares, big
 * expressions, call records and gifts all travel as text messages and are told apart by boolean
 * attributes, which getMessageType checks in a fixed priority order and caches. The parse*
 * instance methods read those same attribute keys back into models, so writers and readers must
 * use identical key spellings.
 */
package me.garlenex.ui.im;

import android.graphics.Point;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.models.EmojiModel;
import me.garlenex.models.Gift;
import me.garlenex.models.ShareMessage;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.ui.im.model.VideoStatus;
import me.garlenex.utils.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {
    public boolean selected;
    /**
     * The wrapped SDK message, assigned only in parse(EMMessage), which rejects null; accessors
     * still check it and fall back to defaults.
     */
    private EMMessage message;
    /**
     * Cached classification, where NONE means not yet resolved; getMessageType recomputes while it
     * stays NONE, and setMessageType can overwrite it.
     */
    private MessageType messageType = MessageType.NONE;
    /**
     * Filled lazily on the first getFromUser call and then reused, so later attribute changes on
     * the message are not reflected.
     */
    private UserInfo fromUser;
    private UserInfo toUser;

    public EMMessage getEMMessage() {
        return message;
    }

    public String getMessageId() {
        return this.message != null ? this.message.getMsgId() : "";
    }

    /**
     * Builds the sender from the message's from id plus the f_uid, f_avatar and f_nick attributes
     * written by setSenderInfo or buildTxtReceiveMessage; missing attributes become 0 or empty.
     * With no wrapped message it returns null and caches nothing.
     */
    public UserInfo getFromUser() {
        if (fromUser == null) {
            if (this.message != null) {
                String fids = this.message.getFrom();
                int fuid = this.message.getIntAttribute("f_uid", 0);
                String fAvatar = this.message.getStringAttribute("f_avatar", "");
                String fnick = this.message.getStringAttribute("f_nick", "");
                this.fromUser = new UserInfo(fids, fuid, fAvatar, fnick);
            }
        }
        return fromUser;
    }

    /**
     * Only the recipient id is available on the message, so uid, avatar and nickname stay 0 and
     * empty; the result is cached like the sender.
     */
    public UserInfo getToUser() {
        if (this.toUser == null) {
            if (this.message != null) {
                String tids = this.message.getTo();
                this.toUser = new UserInfo(tids, 0, "", "");
            }
        }
        return toUser;
    }

    public MessageDirect getDirect() {
        // With no wrapped message the direction defaults to SEND.
        return this.message != null ? MessageDirect.parse(this.message.direct()) : MessageDirect.SEND;
    }

    public boolean isAcked() {
        return this.message != null ? this.message.isAcked() : false;
    }

    public boolean isDelivered() {
        return this.message != null ? this.message.isDelivered() : false;
    }

    public void setUnread(boolean unread) {
        if (this.message != null)
            this.message.setUnread(unread);
    }

    public long getTime() {
        return this.message != null ? this.message.getMsgTime() : 0;
    }

    public String getCmdAction(){
        // The body is cast only after the type check confirms CMD, so other message kinds yield an
        // empty action instead of a cast failure.
        return this.message != null && getMessageType() == MessageType.CMD ? ((EMCmdMessageBody)this.message.getBody()).action() : "";
    }

    public void setTime(long time) {
        if (this.message != null)
            this.message.setMsgTime(time);
    }

    public ChatType getChatType() {
        return this.message != null ? ChatType.parse(this.message.getChatType()) : ChatType.Chat;
    }

    /**
     * For a TXT message the attributes decide the kind. type_attr_gif gives GIF, then
     * type_attr_tips gives TIPS. Otherwise, if flag_attr_custom is set, the first set flag among
     * share, big expression, video call, voice call and gift wins; without the custom flag the
     * message is TXT. For example, a record from buildCallMesssage carries flag_attr_custom and
     * type_attr_voicecall, so it becomes VOICECALL. The other SDK types map one to one, and a type
     * without a case stays NONE.
     */
    public MessageType getMessageType() {
        if (messageType == MessageType.NONE && this.message != null) {
            switch (this.message.getType()) {
                case TXT:
                    boolean isGif = this.message.getBooleanAttribute("type_attr_gif", false);
                    if (isGif) {
                        this.messageType = MessageType.GIF;
                    } else {
                        // Tips are checked before the custom flag, so tip builders that also set
                        // flag_attr_custom still classify as TIPS.
                        boolean isTip = this.message.getBooleanAttribute("type_attr_tips", false);
                        if (isTip) {
                            this.messageType = MessageType.TIPS;
                        } else {  //自定义消息
                            boolean isCustom = this.message.getBooleanAttribute("flag_attr_custom", false);
                            if (isCustom) {

                                //分享
                                boolean isShare = this.message.getBooleanAttribute("flag_attr_share", false);
                                // Each break leaves the whole switch and skips the remaining
                                // checks, so a message carrying both the share and gift flags is
                                // SHARE.
                                if (isShare) {
                                    this.messageType = MessageType.SHARE;
                                    break;
                                }

                                //自定义表情
                                boolean isBigExppression = this.message.getBooleanAttribute("flag_attr_bigexpression", false);
                                if (isBigExppression) {
                                    this.messageType = MessageType.BIGEXPRESSION;
                                    break;
                                }

                                //双人视频通话
                                boolean isVoideCall = this.message.getBooleanAttribute("type_attr_voidecall", false);
                                if (isVoideCall) {
                                    this.messageType = MessageType.VOIDECALL;
                                    break;
                                }

                                //双人语音通话
                                boolean isVoiceCall = this.message.getBooleanAttribute("type_attr_voicecall", false);
                                if (isVoiceCall) {
                                    this.messageType = MessageType.VOICECALL;
                                    break;
                                }

                                //礼物消息
                                boolean isGift = this.message.getBooleanAttribute("type_attr_gift", false);
                                if (isGift) {
                                    this.messageType = MessageType.GIFT;
                                    break;
                                }

                                // A custom text message with no recognised flag stays NONE, so it
                                // is not cached, the chain runs again on every call, and
                                // getMessageDigest takes its default branch.
                                this.messageType = MessageType.NONE;

                            } else {
                                this.messageType = MessageType.TXT;
                            }
                        }
                    }
                    break;
                case IMAGE:
                    this.messageType = MessageType.IMAGE;
                    break;
                case VIDEO:
                    this.messageType = MessageType.VIDEO;
                    break;
                case LOCATION:
                    this.messageType = MessageType.LOCATION;
                    break;
                case VOICE:
                    this.messageType = MessageType.VOICE;
                    break;
                case CMD:
                    this.messageType = MessageType.CMD;
                    break;
                case FILE:
                    this.messageType = MessageType.FILE;
                    break;
            }
        }
        return this.messageType;
    }

    /**
     * For sent messages a read receipt outranks delivery, and delivery outranks the SDK status;
     * for example, a message that is both acked and delivered reports SEND_READ. Every received
     * message reports RECEIVE_READ whatever its unread flag. This method requires a wrapped
     * message.
     */
    public MessageStatus getMessageStatus() {
        if (this.message.direct() == EMMessage.Direct.SEND) {
            if (this.message.isAcked())
                return MessageStatus.SEND_READ;
            else if (this.message.isDelivered())
                return MessageStatus.SEND_DELIVERED;
            else if (this.message.status() == EMMessage.Status.FAIL)
                return MessageStatus.SEND_FAIL;
            else if (this.message.status() == EMMessage.Status.CREATE)
                return MessageStatus.CREATE;
            else if (this.message.status() == EMMessage.Status.INPROGRESS)
                return MessageStatus.INPROGRESS;
            else
                return MessageStatus.SEND;
        } else
            return MessageStatus.RECEIVE_READ;
    }

    /**
     * Maps the wrapper's ChatType onto the SDK enum; any other value leaves the message's chat
     * type unchanged.
     */
    public void setChatType(ChatType chatType) {
        if (this.message != null) {
            if (chatType == ChatType.Chat)
                this.message.setChatType(EMMessage.ChatType.Chat);
            else if (chatType == ChatType.GroupChat)
                this.message.setChatType(EMMessage.ChatType.GroupChat);
            else if (chatType == ChatType.ChatRoom)
                this.message.setChatType(EMMessage.ChatType.ChatRoom);
        }
    }

    public void setMessageCreateStatus() {
        if (this.message != null)
            this.message.setStatus(EMMessage.Status.CREATE);
    }

    public void setMessageType(MessageType type) {
        // Setting NONE here makes the next getMessageType call classify again from the attributes.
        this.messageType = type;
    }

    public void setMessageTo(String id) {
        if (this.message != null)
            this.message.setTo(id);
    }

    public boolean isUnread() {
        return this.message != null ? this.message.isUnread() : false;
    }

    //是否是“阅后即焚”
    public boolean isBurnAfterRead() {
        // Reads the flag written by setBurnAfterRead; the attribute is absent rather than false
        // when the flag was not requested, and both read as false.
        return this.message != null && this.message.getBooleanAttribute("type_attr_burnafterread", false);
    }


    /**
     * Replaces the message's SDK status callback with one that forwards success, the error code
     * and text, and progress to callback. A null callback still installs a listener that does
     * nothing, and without a wrapped message nothing is registered.
     */
    public void setMessageListener(final MessageCallback callback) {
        if (this.message != null) {
            this.message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public void onError(int i, String s) {
                    if (callback != null)
                        callback.onError(i, s);
                }

                @Override
                public void onProgress(int i, String s) {
                    if (callback != null)
                        callback.onProgress(i, s);
                }
            });
        }
    }

    public EMMessageBody getMessageBody() {
        return this.message != null ? this.message.getBody() : null;
    }

    /**
     * Produces the conversation preview text. Location, image, voice and video use bare localized
     * labels, while file, gif, share, big expression, calls and gift wrap their label in brackets.
     * Gif and big expression share the expression label.
     */
    public String getMessageDigest() {
        String digest = "";
        switch (getMessageType()) {
            case LOCATION:
                digest = LocaleController.getString(R.string.location);
                break;
            case IMAGE:
                digest = LocaleController.getString(R.string.photo);
                break;
            case VOICE:
                digest = LocaleController.getString(R.string.voice);
                break;
            case VIDEO:
                digest = LocaleController.getString(R.string.video);
                break;
            case FILE:
                digest = "[" + LocaleController.getString(R.string.file) + "]";
                break;
            case GIF:
                digest = "[" + LocaleController.getString(R.string.expression) + "]";
                break;
            case SHARE:
                digest = "[" + LocaleController.getString(R.string.share) + "]";
                break;
            case BIGEXPRESSION:
                digest = "[" + LocaleController.getString(R.string.expression) + "]";
                break;
            case VOICECALL:
                digest = "[" + LocaleController.getString(R.string.voice_chat) + "]";
                break;
            case VOIDECALL:
                digest = "[" + LocaleController.getString(R.string.video_chat) + "]";
                break;
            case GIFT:
                digest = "[" + LocaleController.getString(R.string.gift) + "]";
                break;
            default:
                // Reached by TXT, TIPS and unclassified custom text. Burn-after-read messages show
                // the bracketed whisper label; all others show the text body.
                digest = isBurnAfterRead() ? "[" + LocaleController.getString(R.string.whisper) + "]" : ((EMTextMessageBody)this.message.getBody()).getMessage();
                break;
        }
        return digest;
    }

    public int progress(){
        return this.message != null ? this.message.progress() : 0;
    }

    public boolean isListened(){
        // Unlike isUnread and isAcked, a missing message reports true here, meaning listened.
        return this.message == null || this.message.isListened();
    }

    public void setListened(boolean v){
        if(this.message != null) {
            this.message.setListened(v);
        }
    }

    /**
     * This is the only way an instance is created. Null input gives null, so callers of the list
     * overload and the builders may receive null.
     */
    public static ChatMessage parse(EMMessage message) {
        if (message == null) return null;
        ChatMessage model = new ChatMessage();
        model.message = message;
        return model;
    }

    /**
     * Returns null rather than an empty list for null or empty input, and skips null elements, so
     * the result can be shorter than the input.
     */
    public static List<ChatMessage> parse(List<EMMessage> messages) {
        List<ChatMessage> models = null;
        if (messages != null && messages.size() > 0) {
            models = new ArrayList<>();
            for (EMMessage msg : messages) {
                ChatMessage model = parse(msg);
                if (model != null) {
                    models.add(model);
                }
            }
        }
        return models;
    }

    /**
     * Rebuilds a new outgoing message of the same kind from src's content, always without
     * burn-after-read. It returns null for a null src and for kinds without a case, such as GIF,
     * TIPS, SHARE, calls, gifts and CMD. The media builders it calls can also return null, for
     * example for an empty path.
     */
    public static ChatMessage buildForwardMessage(String to, ChatMessage src) {
        ChatMessage dest = null;
        if (src != null) {
            MessageType srcType = src.getMessageType();
            switch (srcType) {
                case TXT:
                    // Forwards the visible body text, so a burn-after-read source forwards its
                    // whisper label rather than burn_after_content.
                    dest = buildTxtSendMessage(to, false, ((EMTextMessageBody) src.getMessageBody()).getMessage());
                    break;
                case IMAGE: {
                    EMImageMessageBody msgBody = (EMImageMessageBody) src.getMessageBody();
                    String path = msgBody.getLocalUrl();
                    // If the local original was deleted, the local thumbnail path is used instead;
                    // a null local path is passed through and buildImageMessage then returns null.
                    if (path != null && !new File(path).exists()) {
                        path = msgBody.thumbnailLocalPath();
                    }
                    dest = buildImageMessage(to, false, path);
                    break;
                }
                case LOCATION: {
                    EMLocationMessageBody msgBody = (EMLocationMessageBody) src.getMessageBody();
                    // getStringAttr returns an empty string for a missing key, so a source without
                    // a map type gets the google default before it is copied onto the new message.
                    String mapType = src.getStringAttr("map_type");
                    if(TextUtils.isEmpty(mapType)){
                        mapType = "type_location_google";
                    }
                    dest = buildLocationMessage(to, false, msgBody.getLatitude(), msgBody.getLongitude(), msgBody.getAddress());
                    // buildLocationMessage always returns a wrapper, so dest is non-null here.
                    dest.setMessageAttr("map_type", mapType);
                    break;
                }
                case VOICE: {
                    EMVoiceMessageBody msgBody = (EMVoiceMessageBody) src.getMessageBody();
                    String path = msgBody.getLocalUrl();
                    if (path != null && !new File(path).exists()) {
                        path = msgBody.getRemoteUrl();
                    }
                    dest = buildVoiceMessage(to, false, path, msgBody.getLength());
                    break;
                }
                case VIDEO: {
                    EMVideoMessageBody msgBody = (EMVideoMessageBody) src.getMessageBody();
                    // The video file and its thumbnail fall back to their remote URLs
                    // independently, each only when its own local file is gone.
                    String path = msgBody.getLocalUrl();
                    String thumbPath = msgBody.getLocalThumb();
                    if (path != null && !new File(path).exists()) {
                        path = msgBody.getRemoteUrl();
                    }
                    if (thumbPath != null && !new File(thumbPath).exists()) {
                        thumbPath = msgBody.getThumbnailUrl();
                    }
                    dest = buildVideoMessage(to, false, path, thumbPath, msgBody.getDuration());
                    break;
                }
                case FILE: {
                    EMFileMessageBody msgBody = (EMFileMessageBody) src.getMessageBody();
                    String path = msgBody.getLocalUrl();
                    if (path != null && !new File(path).exists()) {
                        path = msgBody.getRemoteUrl();
                    }
                    dest = buildFileMessage(to, false, path);
                    break;
                }
            }
        }
        return dest;
    }

    /**
     * Creates a text message whose sender is overwritten with one of two fixed ids, choosing the
     * first when the API base URI contains "dev.". No sender profile attributes are set; instead
     * the current user's IM name goes into f_chatid, and type and sayhiContennt go into flag and
     * sayhi_content. Because type_attr_push is not among the flags getMessageType checks and no
     * custom flag is set, the wrapper classifies as TXT.
     */
    public static ChatMessage buildPushMessage(String type, String to, boolean burnAfterRead, String message, String sayhiContennt) {
        EMMessage emMessage = EMMessage.createTxtSendMessage(message, to);
        // The timestamp is set explicitly here, as in buildTxtSendMessage; most other builders
        // keep whatever time the SDK assigned at creation.
        emMessage.setMsgTime(System.currentTimeMillis());
        String api = ApplicationLoader.apiClient(0).getBaseUri();
        if(!TextUtils.isEmpty(api) && api.contains("dev.")){
            emMessage.setFrom("cc.d.u.10070");
        }else {
            emMessage.setFrom("cc.r.u.58742");
        }
        setBurnAfterRead(emMessage, burnAfterRead);
        //设置推送标题
        setPushTitle(emMessage, message);
        setNativeLanguage(emMessage);

        emMessage.setAttribute("type_attr_push", true);
        emMessage.setAttribute("flag", type);
        emMessage.setAttribute("f_chatid", UserSession.getCurrentUserIM() != null ? UserSession.getCurrentUserIM().imUsername : "");
        emMessage.setAttribute("sayhi_content", sayhiContennt);
        return ChatMessage.parse(emMessage);
    }

    /**
     * Builds a CMD message with the action VIDEO_VOICE_PUSH, which getCmdAction reads back,
     * carrying the status and chat type ids, or 0 when either argument is null. It is always a
     * one-to-one chat.
     */
    public static ChatMessage buildCallMessage(String tUser, VideoStatus.Status status, VideoStatus.ChatType chatType){
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("VIDEO_VOICE_PUSH");
        emMessage.setTo(tUser);
        emMessage.addBody(cmdBody);
        setSenderInfo(emMessage);
        setBurnAfterRead(emMessage, false);
        emMessage.setAttribute("chat_status", status != null ? status.id : 0);
        emMessage.setAttribute("chat_type", chatType != null ? chatType.id : 0);
        return ChatMessage.parse(emMessage);
    }

    /**
     * Builds a CMD message with the action TYPEING and only the sender profile attributes. Passing
     * false to setBurnAfterRead adds nothing.
     */
    public static ChatMessage buildTypeMessage(String tUser){
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("TYPEING");
        emMessage.setTo(tUser);
        emMessage.addBody(cmdBody);
        setSenderInfo(emMessage);
        setBurnAfterRead(emMessage, false);
        return ChatMessage.parse(emMessage);
    }

    /**
     * For burn-after-read, the visible body is only the localized whisper label and the real text
     * goes in burn_after_content. As a result, getMessageDigest, forwarding and the push title all
     * expose the label, not the content.
     */
    public static ChatMessage buildTxtSendMessage(String to, boolean burnAfterRead, String message) {
        EMMessage emMessage = null;
        //是否为阅后即焚
        if (burnAfterRead) {
            emMessage = EMMessage.createTxtSendMessage(LocaleController.getString(R.string.whisper), to);
            emMessage.setAttribute("burn_after_content", message);
        } else {
            emMessage = EMMessage.createTxtSendMessage(message, to);
        }
        emMessage.setMsgTime(System.currentTimeMillis());
        //设置发送人信息
        setSenderInfo(emMessage);
        setBurnAfterRead(emMessage, burnAfterRead);
        //设置推送标题
        setPushTitle(emMessage, burnAfterRead ? "[" + LocaleController.getString(R.string.whisper) + "]" : message);
        //设置语言
        setNativeLanguage(emMessage);
        return ChatMessage.parse(emMessage);
    }

    /**
     * Sent as text whose body is a localized "not supported" tip and marked as custom plus big
     * expression, so getMessageType yields BIGEXPRESSION. parseEmojiMessage reads back the keys
     * written below, including the spelling localPaht.
     */
    public static ChatMessage buildGifMessage(String to, boolean burnAfterRead, final EmojiModel model) {
        EMMessage emMessage = null;
        emMessage = EMMessage.createTxtSendMessage(LocaleController.getString(R.string.tip_im_no_support), to);
        emMessage.setAttribute("flag_attr_bigexpression", true);
        emMessage.setAttribute("flag_attr_custom", true);
        setSenderInfo(emMessage);
        setBurnAfterRead(emMessage, burnAfterRead);
        setPushTitle(emMessage, "[" + LocaleController.getString(R.string.expression) + "]");
        setNativeLanguage(emMessage);

        // With a null model only the flags are set, so parseEmojiMessage later returns a model
        // with empty paths, type 0 and zero size.
        if (model != null) {
            emMessage.setAttribute("localPaht", model.getLocalPath());
            emMessage.setAttribute("remotePath", model.getRemotePath());
            // The id attribute is the creation time in milliseconds, so two gifs built in the same
            // millisecond share an id.
            emMessage.setAttribute("id", System.currentTimeMillis());
            emMessage.setAttribute("type", model.getType().getId());
            emMessage.setAttribute("width", model.getWidth());
            emMessage.setAttribute("height", model.getHeight());
        }
        return ChatMessage.parse(emMessage);
    }

    public static ChatMessage buildVoiceMessage(String to, boolean burnAfterRead, String localPath, int length) {
        ChatMessage model = null;
        // This reduces to requiring a non-empty path to an existing file; otherwise the method
        // returns null without building anything.
        if (!TextUtils.isEmpty(localPath) && (TextUtils.isEmpty(localPath) || new File(localPath).exists())) {
            EMMessage emMessage = EMMessage.createVoiceSendMessage(localPath, length, to);
            setSenderInfo(emMessage);
            setBurnAfterRead(emMessage, burnAfterRead);
            setPushTitle(emMessage, "[" + LocaleController.getString(R.string.voice) + "]");
            setNativeLanguage(emMessage);
            model = ChatMessage.parse(emMessage);
        }
        return model;
    }

    public static ChatMessage buildImageMessage(String to, boolean burnAfterRead, String localPath) {
        ChatMessage model = null;
        // Only emptiness is checked, not existence. The SDK result is null-checked before the
        // attributes are added.
        if (!TextUtils.isEmpty(localPath)) {
            EMMessage emMessage = EMMessage.createImageSendMessage(localPath, true, to);
            if (emMessage != null) {
                try {
                    // Width and height are taken from the image file and stored as attributes; if
                    // reading the size throws, they are omitted and the message is still built.
                    Point size = ImageUtils.getBitmapPoint(localPath);
                    emMessage.setAttribute("width", size.x);
                    emMessage.setAttribute("height", size.y);
                } catch (Exception e) {
                }

                setSenderInfo(emMessage);
                setBurnAfterRead(emMessage, burnAfterRead);
                setPushTitle(emMessage, "[" + LocaleController.getString(R.string.photo) + "]");
                setNativeLanguage(emMessage);
                model = parse(emMessage);
            }
        }
        return model;
    }

    /**
     * Same flow as buildImageMessage but without the size attributes or the null check on the SDK
     * result.
     */
    public static ChatMessage buildImageGifMessage(String to, boolean burnAfterRead, String localPath) {
        ChatMessage model = null;
        if (!TextUtils.isEmpty(localPath)) {
            EMMessage emMessage = EMMessage.createImageSendMessage(localPath, true, to);
            setSenderInfo(emMessage);
            setBurnAfterRead(emMessage, burnAfterRead);
            setPushTitle(emMessage, "[" + LocaleController.getString(R.string.photo) + "]");
            setNativeLanguage(emMessage);
            model = ChatMessage.parse(emMessage);
        }
        return model;
    }

    /**
     * Location messages need no file, so this builder never returns null.
     */
    public static ChatMessage buildLocationMessage(String to, boolean burnAfterRead, double latitude, double longitude, String address) {
        EMMessage emMessage = EMMessage.createLocationSendMessage(latitude, longitude, address, to);
        setSenderInfo(emMessage);
        setBurnAfterRead(emMessage, burnAfterRead);
        setPushTitle(emMessage, "[" + LocaleController.getString(R.string.location) + "]");
        setNativeLanguage(emMessage);
        return ChatMessage.parse(emMessage);
    }

    public static ChatMessage buildVideoMessage(String to, boolean burnAfterRead, String videoPath, String thumbPath, int videoLength) {
        ChatMessage model = null;
        // Only the video path is required; thumbPath is handed to the SDK as given, even if empty.
        if (!TextUtils.isEmpty(videoPath)) {
            EMMessage emMessage = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, to);
            setSenderInfo(emMessage);
            setBurnAfterRead(emMessage, burnAfterRead);
            setPushTitle(emMessage, "[" + LocaleController.getString(R.string.video) + "]");
            setNativeLanguage(emMessage);
            model = ChatMessage.parse(emMessage);
        }
        return model;
    }

    public static ChatMessage buildFileMessage(String to, boolean burnAfterRead, String filePath) {
        ChatMessage model = null;
        if (!TextUtils.isEmpty(filePath)) {
            EMMessage emMessage = EMMessage.createFileSendMessage(filePath, to);
            setSenderInfo(emMessage);
            setBurnAfterRead(emMessage, burnAfterRead);
            setPushTitle(emMessage, "[" + LocaleController.getString(R.string.file) + "]");
            setNativeLanguage(emMessage);
            model = ChatMessage.parse(emMessage);
        }
        return model;
    }

    /**
     * Fabricates an incoming, already-read text from uinfo to the current user, or to an empty id
     * when no IM user is logged in. It writes the same f_uid, f_nick and f_avatar keys that
     * getFromUser reads. uinfo must be non-null, and unlike the tip builders the message is not
     * saved locally.
     */
    public static ChatMessage buildTxtReceiveMessage(UserInfo uinfo, String content) {
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setTo(UserSession.getCurrentUserIM() == null ? "" : UserSession.getCurrentUserIM().imUsername);
        msg.setFrom(uinfo.getId());
        msg.addBody(new EMTextMessageBody(content));
        msg.setAttribute("f_uid", uinfo.getUid());
        msg.setAttribute("f_nick", uinfo.getNickname());
        msg.setAttribute("f_avatar", uinfo.getAvatar());
        msg.setUnread(false);
        setNativeLanguage(msg);
        return ChatMessage.parse(msg);
    }

    /**
     * 创建群聊的首条提示消息，并保存到本地
     */
    public static ChatMessage buildGroupFirstTipMessage(ContactInfo contactInfo, String contnet, boolean isTipMessage, boolean isSaveChatGroup, boolean First_tip, long time) {
        // Built as a received group message whose sender is the current user, with a random UUID
        // as its id and the caller's timestamp. The tips and custom flags make getMessageType
        // return TIPS. saveMessage writes it to the local store, so it appears in history without
        // being sent.
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setFrom(UserSession.getCurrentUserIM() == null ? "" : UserSession.getCurrentUserIM().imUsername);
        msg.setChatType(EMMessage.ChatType.GroupChat);
        msg.setTo(contactInfo.getId());
        msg.setMsgId(UUID.randomUUID().toString());
        msg.setMsgTime(time);
        msg.setAttribute("first_tip", First_tip);
        msg.addBody(new EMTextMessageBody(contnet));
        msg.setAttribute("type_attr_tips", true);
        msg.setAttribute("flag_attr_custom", true);
        // isTipsMessageFlag and isSaveGroupFlag read these two attributes back under the same
        // flage_ spelling.
        msg.setAttribute("flage_is_tip_message", isTipMessage);
        msg.setAttribute("flag", "true");
        msg.setAttribute("flage_save_chatgroup", isSaveChatGroup);
        msg.setUnread(true);
        EMClient.getInstance().chatManager().saveMessage(msg);
        return ChatMessage.parse(msg);
    }

    /**
     * 创建在会话窗口内提示信息消息
     */
    public static ChatMessage buildTipMessage(ContactInfo contactInfo, String contnet, boolean isTipMessage, boolean isSaveChatGroup,ChatType chatType) {
        // Uses the same tip attributes as the group variant, but the chat type is chosen by the
        // caller and the time is left as the SDK set it. The message is saved locally, and null is
        // returned instead of a wrapper.
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // applyChatType handles only GroupChat and Chat, so ChatRoom or null leaves the SDK
        // default.
        applyChatType(msg, chatType);
        msg.setTo(contactInfo.getId());
        msg.setFrom(UserSession.getCurrentUserIM() == null ? "" : UserSession.getCurrentUserIM().imUsername);
        msg.setMsgId(UUID.randomUUID().toString());
        msg.addBody(new EMTextMessageBody(contnet));
        msg.setAttribute("type_attr_tips", true);
        msg.setAttribute("flag_attr_custom", true);
        msg.setAttribute("flage_is_tip_message", isTipMessage);
        msg.setAttribute("flag", "true");
        msg.setAttribute("flage_save_chatgroup", isSaveChatGroup);
        msg.setUnread(true);
        EMClient.getInstance().chatManager().saveMessage(msg);
        return null;
    }

    /**
     * Builds an outgoing tip whose body is a single space, with a message time of 0, already read
     * and not saved. The tips flag makes it classify as TIPS, and flage_save_chatgroup is false.
     */
    public static ChatMessage buildFriendMessage(String to, ChatType chatType){
        EMMessage msg = EMMessage.createTxtSendMessage(" ", to);
        applyChatType(msg, chatType);
        msg.setFrom(UserSession.getCurrentUserIM() == null ? "" : UserSession.getCurrentUserIM().imUsername);
        msg.addBody(new EMTextMessageBody(" "));
        msg.setAttribute("type_attr_tips", true);
        msg.setAttribute("flag_attr_custom", true);
        msg.setAttribute("flage_is_tip_message", true);
        msg.setAttribute("flag", "true");
        msg.setMsgTime(0);
        msg.setAttribute("flage_save_chatgroup",false);
        msg.setUnread(false);
        return ChatMessage.parse(msg);
    }

    /**
     * 增加通话记录信息
     */
    public static ChatMessage buildCallMesssage(final CallMessage message) {
        // The call direction decides between a received message from tUser, marked unread, and a
        // sent message to tUser; any other direction returns null. Video and voice set their own
        // flag, and an unknown call type falls back to the voice flag. Marking the message acked
        // and SUCCESS makes getMessageStatus report SEND_READ for outgoing records. No sender
        // profile is attached and nothing is saved.
        ChatMessage msg = null;
        if (message != null) {
            EMMessage emMessage;
            if (message.getCallDirection() == CallMessage.CallDirection.CALL_IN) {
                emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                emMessage.setFrom(message.gettUser());
                emMessage.setUnread(true);
            } else if (message.getCallDirection() == CallMessage.CallDirection.CALL_OUT) {
                emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                emMessage.setTo(message.gettUser());
            } else {
                return msg;
            }
            if (message.getCallType() == CallMessage.CallType.VIDEO) {
                emMessage.setAttribute("type_attr_voidecall", true);
            } else if (message.getCallType() == CallMessage.CallType.VOICE) {
                emMessage.setAttribute("type_attr_voicecall", true);
            } else {
                emMessage.setAttribute("type_attr_voicecall", true);
            }
            applyChatType(emMessage, message.getChatType());
            // A random UUID replaces the SDK id so each call record gets its own id.
            emMessage.setMsgId(UUID.randomUUID().toString());
            emMessage.addBody(new EMTextMessageBody(message.getMessage()));
            emMessage.setMsgTime(System.currentTimeMillis());
            emMessage.setAttribute("flag_attr_custom", true);
            emMessage.setUnread(false);
            emMessage.setAcked(true);
            emMessage.setStatus(EMMessage.Status.SUCCESS);
            msg = ChatMessage.parse(emMessage);
        }
        return msg;

    }

    /**
     * gift must be non-null. The real money value is stored as a string via String.valueOf and
     * parsed back with Double.valueOf in parseGift, under the key spelling releay_money.
     */
    public static ChatMessage buildGiftMessage(String to, boolean burnAfterRead, ChatType chatType, Gift gift) {
        EMMessage emMessage = EMMessage.createTxtSendMessage(LocaleController.getString(R.string.gift), to);
        applyChatType(emMessage, chatType);
        setSenderInfo(emMessage);
        setBurnAfterRead(emMessage, burnAfterRead);
        setNativeLanguage(emMessage);
        setPushTitle(emMessage, "[" + LocaleController.getString(R.string.gift) + "]");
        emMessage.setAttribute("type_attr_gift", true);
        emMessage.setAttribute("flag_attr_custom", true);
        emMessage.setAttribute("m_money", gift.getM_money());
        emMessage.setAttribute("releay_money", String.valueOf(gift.getReal_money()));
        emMessage.setAttribute("gift_url", gift.getPic());
        emMessage.setAttribute("gift_id", gift.getId());
        return ChatMessage.parse(emMessage);
    }


    /**
     * Stores {"em_push_title": "<user name>: <message>"} under em_apns_ext, or just the message
     * when no user is logged in. For example, an image sent by a user named N gets the title "N:
     * [<photo label>]".
     */
    private static void setPushTitle(EMMessage emMessage, String message) {
        String content = null;
        UserSession.CurrentUser user = UserSession.getCurrentUser();
        if (user != null) {
            content = user.userName + ": " + message;
        } else {
            content = message;
        }
        try {
            JSONObject extJSON = new JSONObject().put("em_push_title", content);
            emMessage.setAttribute("em_apns_ext", extJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The attribute is written only for true, so a normal message has no such key and reads as
     * false through the boolean getters.
     */
    private static void setBurnAfterRead(EMMessage emMessage, boolean burnafterread) {
        if (burnafterread)
            emMessage.setAttribute("type_attr_burnafterread", true);
    }

    /**
     * Writes the sender profile keys read by getFromUser; with no logged-in user they become 0 and
     * empty strings rather than being left out.
     */
    private static void setSenderInfo(EMMessage emMessage) {
        if (emMessage != null) {
            UserSession.CurrentUser currentUser = UserSession.getCurrentUser();
            emMessage.setAttribute("f_uid", currentUser == null ? 0 : currentUser.userId);
            emMessage.setAttribute("f_nick", currentUser == null ? "" : currentUser.userName);
            emMessage.setAttribute("f_avatar", currentUser == null ? "" : currentUser.userAvatar);
        }
    }

    private static void setNativeLanguage(EMMessage emMessage) {
        emMessage.setAttribute("native_language", LocaleController.getLocaleLanguage());
    }

    /**
     * Only GroupChat and Chat are applied; ChatRoom or null leave the message's existing chat
     * type.
     */
    private static void applyChatType(EMMessage emMessage,ChatType chatType){
        if (emMessage != null) {
            if (chatType == ChatType.GroupChat)
                emMessage.setChatType(EMMessage.ChatType.GroupChat);
            else if (chatType == ChatType.Chat)
                emMessage.setChatType(EMMessage.ChatType.Chat);
        }
    }

    /**
     * Only String, Integer and Boolean values are stored; any other type, such as Long or Double,
     * is dropped without notice, as is any value when no message is wrapped.
     */
    public void setMessageAttr(String key, Object value) {
        if (this.message != null) {
            if (value instanceof String)
                this.message.setAttribute(key, (String) value);
            else if (value instanceof Integer)
                this.message.setAttribute(key, (int) value);
            else if (value instanceof Boolean)
                this.message.setAttribute(key, (boolean) value);
        }
    }

    /**
     * A missing key and a missing message both read as false, so an absent flag cannot be told
     * apart from a stored false.
     */
    public boolean getBooleanAttr(String key) {
        return this.message != null ? this.message.getBooleanAttribute(key, false) : false;
    }

    /**
     * A missing key reads as an empty string, which buildForwardMessage relies on for its map-type
     * default.
     */
    public String getStringAttr(String key) {
        return this.message != null ? this.message.getStringAttribute(key, "") : "";
    }

    /**
     * A missing key reads as 0, the same as a stored zero.
     */
    public int getIntAttr(String key) {
        return this.message != null ? this.message.getIntAttribute(key, 0) : 0;
    }

    //分享的动态的图片
    public String getMomentUrl() {
        // Looks up the share data for this message through the ShareMessageManager singleton and
        // returns its avatar field, or an empty string when none is found.
        ShareMessage shareMessage = ShareMessageManager.getInstance().getShareMessage(this);
        return shareMessage != null ? shareMessage.getAvatar() : "";
    }

    public boolean isTipsMessageFlag(){
        // Requires a wrapped message; the attribute is written by the tip and friend builders.
        return message.getBooleanAttribute("flage_is_tip_message", false);
    }

    public boolean isSaveGroupFlag(){
        return message.getBooleanAttribute("flage_save_chatgroup", false);
    }

    //解析表情信息
    public EmojiModel parseEmojiMessage() {
        // Returns null unless the big-expression flag is set. It then rebuilds an expression item
        // from the type, localPaht, remotePath, width and height attributes written by
        // buildGifMessage, with missing values read as 0 or empty.
        EmojiModel emojiModel = null;
        if (this.message != null) {
            if (getBooleanAttr("flag_attr_bigexpression")) {
                int emotionType = getIntAttr("type");
                String localPaht = getStringAttr("localPaht");
                String remotePath = getStringAttr("remotePath");
                int width = getIntAttr("width");
                int height = getIntAttr("height");
                ExpressionManager.ExpressionItem item = new ExpressionManager.ExpressionItem();
                item.localPath = localPaht;
                item.remoteUrl = remotePath;
                item.width = width;
                item.height = height;
                emojiModel = new EmojiModel(EmojiModel.Type.parse(emotionType), item);
            }
        }
        return emojiModel;
    }

    //解析通话信息
    public CallMessage parseCallMessage() {
        // Returns null without a message or when neither call flag is set; the video flag is
        // checked first. The body is read as text, which matches the call records built by
        // buildCallMesssage. The caller and callee ids come from getFromUser and getToUser, and
        // the chat type comes from the message.
        CallMessage callMessage = null;
        if (this.message != null) {
            callMessage  = new CallMessage();
            if(getBooleanAttr("type_attr_voidecall")){
                callMessage.setCallType(CallMessage.CallType.VIDEO);
            }else if(getBooleanAttr("type_attr_voicecall")){
                callMessage.setCallType(CallMessage.CallType.VOICE);
            }else
                return null;

            callMessage.setMessage(((EMTextMessageBody)getMessageBody()).getMessage());
            if (getToUser() != null) {
                callMessage.settUser(getToUser().getId());
            }
            if (getFromUser() != null) {
                callMessage.setfUser(getFromUser().getId());
            }
            callMessage.setChatType(getChatType());
        }
        return callMessage;
    }

    public Gift parseGift(){
        // Returns null only without a message. For non-gift messages it returns an empty Gift
        // rather than null.
        Gift gift = null;
        if (this.message != null) {
            gift = new Gift();
            if(getMessageType() != MessageType.GIFT){
                return gift;
            }
            // If a read throws, for example on a non-numeric releay_money, the fields after it
            // stay unset and the partly filled gift is still returned.
            try {
                gift.setM_money(getIntAttr("m_money"));
                String display_money = getStringAttr("releay_money");
                if(!TextUtils.isEmpty(display_money)){
                    gift.setReal_money(Double.valueOf(display_money));
                }
                gift.setPic(getStringAttr("gift_url"));
                gift.setId(getIntAttr("gift_id"));
            }catch (Exception e){

            }
        }
        return gift;
    }

    /**
     * Mirrors the three methods of the SDK status callback; setMessageListener forwards each event
     * here unchanged.
     */
    public interface MessageCallback {
        void onSuccess();

        void onError(int i, String s);

        void onProgress(int i, String s);
    }

}
