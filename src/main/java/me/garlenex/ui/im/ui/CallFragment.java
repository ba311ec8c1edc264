/*
 * Runs one call screen against the shared CallManager status. onFragmentCreate registers the
 * fragment as a listener and places the call when it is outgoing. Button taps and the back key
 * send accept, reject or hang-up, and onChange reacts to the peer's answer, rejection or hang-up.
 * The answered flag chooses which button and status text show. The ended flag lets endCall run
 * only once; endCall writes a call record into the conversation, releases the manager and closes
 * the fragment. Subclasses only supply the call type.
 */
package me.garlenex.ui.im.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.im.CallManager;
import me.garlenex.ui.im.CallMessage;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.model.VideoStatus;

/**
 * 通话窗口(视频与语音共用): 显示对方, 呼出时等待对方接听, 呼入时可接听或挂断; 结束时在会话中记下这次通话.
 * 通话状态经 CallManager 以 CMD 消息与对方交换; 本机没有音视频设备, 接通后只显示正在连接.
 */
public abstract class CallFragment extends BaseFragment2 implements CallManager.DataChangeListener {

    /**
     * Must be set through setChatUnit before the fragment is created; if it is null,
     * onFragmentCreate refuses creation.
     */
    private ContactInfo chatUnit;
    private TextView statusView;
    private TextView acceptButton;
    /**
     * answered becomes true on a local accept or on an ANSWER status and is never cleared. ended
     * keeps endCall from running twice, for example when a hang-up tap and a HUNGUP notification
     * both arrive.
     */
    private boolean answered = false;
    private boolean ended = false;

    public void setChatUnit(ContactInfo chatUnit) {
        this.chatUnit = chatUnit;
    }

    /**
     * VIDEO or VOICE
     */
    protected abstract VideoStatus.ChatType getCallChatType();

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        VideoStatus status = CallManager.getInstance().getVideoStatus();
        // Returning false aborts creation before the listener is registered, so no call is placed
        // when the status or contact is missing.
        if (status == null || chatUnit == null) {
            return false;
        }
        CallManager.getInstance().addDataChangeListener(this);
        // Only the calling side places the call; for an incoming call this side only waits for the
        // user to accept.
        if (status.getCallType() == VideoStatus.CallType.CALL_OUT) {
            if (getCallChatType() == VideoStatus.ChatType.VIDEO) {
                CallManager.getInstance().makeVideoCall();
            } else {
                CallManager.getInstance().makeVoiceCall();
            }
        }
        return true;
    }

    @Override
    protected View onCreateView(Context context) {
        setTitle(LocaleController.getString(getCallChatType() == VideoStatus.ChatType.VIDEO ? R.string.video_chat : R.string.voice_chat));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xff2d2d34);
        // Clickable so taps on the background are consumed by this layout.
        layout.setClickable(true);

        AvatarView avatarView = new AvatarView(context);
        layout.addView(avatarView, LayoutHelper.createLinear(100, 100, Gravity.CENTER_HORIZONTAL, 0, 80, 0, 0));
        TextView nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(20);
        nameView.setGravity(Gravity.CENTER);
        layout.addView(nameView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0));
        chatUnit.into(avatarView, nameView, false);

        statusView = new TextView(context);
        statusView.setTextColor(0xffa9a9b3);
        statusView.setTextSize(14);
        statusView.setGravity(Gravity.CENTER);
        layout.addView(statusView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        layout.addView(buttons, LayoutHelper.createLinear(-1, -2, Gravity.CENTER_HORIZONTAL, 0, 120, 0, 0));

        TextView hangupButton = createButton(context, LocaleController.getString(R.string.hangup), 0xffff2c2c);
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoStatus status = CallManager.getInstance().getVideoStatus();
                // An incoming call that has not been answered yet is rejected rather than hung up.
                // Every other case is hung up, including an outgoing call that is still ringing.
                if (!answered && status != null && status.getCallType() == VideoStatus.CallType.CALL_IN) {
                    CallManager.getInstance().rejectCall();
                } else {
                    CallManager.getInstance().hungUp();
                }
                // The screen closes right after the signal is sent, without waiting for any reply.
                endCall();
            }
        });
        buttons.addView(hangupButton, LayoutHelper.createLinear(100, 44, 20, 0, 20, 0));

        acceptButton = createButton(context, LocaleController.getString(R.string.ok), 0xff4cd964);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallManager.getInstance().acceptCall();
                // Set locally at once, so the accept button hides and the status switches to
                // connecting without waiting for the peer.
                answered = true;
                updateStatus();
            }
        });
        buttons.addView(acceptButton, LayoutHelper.createLinear(100, 44, 20, 0, 20, 0));

        updateStatus();
        return layout;
    }

    private TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(color);
        return button;
    }

    private void updateStatus() {
        // statusView is null until onCreateView runs, so an early onChange only sets the flag; the
        // screen picks it up from the updateStatus call at the end of onCreateView.
        if (statusView == null) {
            return;
        }
        VideoStatus status = CallManager.getInstance().getVideoStatus();
        boolean incoming = status != null && status.getCallType() == VideoStatus.CallType.CALL_IN;
        // The accept button shows only for an incoming call not yet answered; for an outgoing call
        // it is always GONE.
        acceptButton.setVisibility(incoming && !answered ? View.VISIBLE : View.GONE);
        statusView.setText(LocaleController.getString(answered ? R.string.connecting : R.string.waiting));
    }

    @Override
    public void onChange(VideoStatus result) {
        if (result == null) {
            return;
        }
        // ANSWER only updates the screen; REJECTED and HUNGUP end the call; CALLING, NONE and any
        // other status are ignored.
        if (result.getStatus() == VideoStatus.Status.ANSWER) {
            answered = true;
            updateStatus();
        } else if (result.getStatus() == VideoStatus.Status.REJECTED || result.getStatus() == VideoStatus.Status.HUNGUP) {
            endCall();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the call is live, the back key ends it the same way the hang-up button does and
        // returns false; once the call has ended it returns true.
        if (!ended) {
            VideoStatus status = CallManager.getInstance().getVideoStatus();
            if (!answered && status != null && status.getCallType() == VideoStatus.CallType.CALL_IN) {
                CallManager.getInstance().rejectCall();
            } else {
                CallManager.getInstance().hungUp();
            }
            endCall();
            return false;
        }
        return true;
    }

    private void endCall() {
        if (ended) {
            return;
        }
        ended = true;
        // Read before release() is called below; with a null status the record's direction falls
        // back to CALL_OUT.
        VideoStatus status = CallManager.getInstance().getVideoStatus();
        CallMessage record = new CallMessage();
        record.setCallType(getCallChatType() == VideoStatus.ChatType.VIDEO ? CallMessage.CallType.VIDEO : CallMessage.CallType.VOICE);
        record.setCallDirection(status != null && status.getCallType() == VideoStatus.CallType.CALL_IN ? CallMessage.CallDirection.CALL_IN : CallMessage.CallDirection.CALL_OUT);
        record.settUser(chatUnit.getId());
        record.setChatType(ChatType.Chat);
        // The stored text is only the localized call-type label, with no duration or outcome.
        record.setMessage(LocaleController.getString(getCallChatType() == VideoStatus.ChatType.VIDEO ? R.string.video_chat : R.string.voice_chat));
        ChatMessage message = ChatMessage.buildCallMesssage(record);
        // When no message can be built, nothing is saved or posted, but release and finishFragment
        // still run.
        if (message != null) {
            IMController.getInstance().saveMessage(message);
            NotificationCenter.getInstance().postNotification(NotificationCenter.conversationChanged);
        }
        CallManager.getInstance().release();
        finishFragment();
    }
}
