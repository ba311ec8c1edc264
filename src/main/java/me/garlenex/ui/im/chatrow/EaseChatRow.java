/*
 * Base view for one chat message row: subclasses build their content through the abstract hooks,
 * and this class handles the shared parts, which are the time label, sender avatar and name, send
 * status, bubble background and a burn-after-read countdown. One constructor inflates a left or
 * right row layout, chosen by message direction and layout direction, and calls onInflatView at
 * once. The other constructor only stores its arguments and leaves building to initView, which
 * adds a status strip below the content. setUpView binds a message and listener, then runs
 * setUpBaseView, onSetUpView and setClickListener in that order. Later, the send callback and the
 * burn-time notifications refresh the row through onUpdateView or the countdown handler.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatRowCallback;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.MessageStatus;
import me.garlenex.ui.im.adapter.ChatMessageAdapter;
import me.garlenex.ui.im.view.ChatMessageList;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;
import me.garlenex.utils.TimeUtils;

public abstract class EaseChatRow extends LinearLayout implements NotificationCenter.NotificationObserver {

    static final String TAG = EaseChatRow.class.getSimpleName();

    Context context;
    BaseActivity baseActivity;
    BaseAdapter adapter;
    LayoutInflater inflater;
    /**
     * Message currently shown by the row; setUpView replaces it each time the row is bound again.
     */
    ChatMessage message;
    /**
     * Position in the list; 0 forces the time label to show in setUpBaseView.
     */
    int position;

    private TextView timeView; //时间
    private AvatarView avatarView;  //头像
    private TextView nicknameView; //名字
    protected FrameLayout contentView; //内容
    protected View bubbleLayout;  //气泡
    TextView statusView; //状态
    ProgressBar progressBar; //发送中
    TextView deliveredView; //已送达
    TextView percentageView; //上传进度
    /**
     * Set only by the fragment-based constructor.
     */
    ChatRowCallback chatRowCallback;
    private TextView burnIcon;  //阅后即焚小计数
    /**
     * Receives bubble, resend, avatar and delete events; it stays null until setUpView supplies
     * it.
     */
    ChatMessageList.ChatMessageListener itemListener;
    /**
     * Matters only when the adapter is not a ChatMessageAdapter: then a sent message's status
     * stays visible only on the row marked last.
     */
    private boolean isLast = false;
    /**
     * Read from a ChatMessageAdapter in the inflating constructor; it stays false for other
     * adapters, so avatar and name are then never filled from the sender.
     */
    private boolean isShowAvatar;

    /**
     * Conversation peer; a GroupInfo instance centres the time label and keeps an end gap on the
     * status label.
     */
    ContactInfo chatUnit;  //是单聊还是群聊

    EaseChatRow(Context context) {
        super(context);
    }

    EaseChatRow(Context context, ChatMessage message, int position, BaseAdapter adapter, ContactInfo chatUnit, BaseActivity baseActivity) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.chatUnit = chatUnit;
        this.baseActivity = baseActivity;
        inflater = LayoutInflater.from(context);

        // In right-to-left locales the layouts swap, so received messages still sit on the leading
        // side and sent ones on the trailing side.
        if (LocaleController.isRTL) {
            inflater.inflate(message.getDirect() == MessageDirect.RECEIVE ? R.layout.ease_row_right : R.layout.ease_row_left, this);
        } else {
            inflater.inflate(message.getDirect() == MessageDirect.RECEIVE ? R.layout.ease_row_left : R.layout.ease_row_right, this);
        }
        timeView = (TextView) findViewById(R.id.iv_time);
        avatarView = (AvatarView) findViewById(R.id.iv_uservatar);
        nicknameView = (TextView) findViewById(R.id.tv_username);
        contentView = (FrameLayout) findViewById(R.id.iv_content);
        burnIcon = (TextView) findViewById(R.id.iv_burnIcon);
        statusView = (TextView) findViewById(R.id.iv_status);
        // Kept disabled until setUpBaseView enables it for a failed send, so the status label does
        // not fire its click listener before then.
        if (statusView != null) {
            statusView.setEnabled(false);
        }
        // Runs inside this superclass constructor, before the subclass constructor body, so the
        // hook can add children to contentView but must not rely on state the subclass constructor
        // sets.
        onInflatView();
        if (adapter instanceof ChatMessageAdapter) {
            isShowAvatar = ((ChatMessageAdapter) adapter).isShowAvatar();
            // Hiding the avatar also collapses its size and margins to zero so the bubble sits
            // flush; INVISIBLE alone would still reserve its space.
            if (!isShowAvatar) {
                avatarView.setVisibility(INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
                layoutParams.height = 0;
                layoutParams.width = 0;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                avatarView.setLayoutParams(layoutParams);
                if (contentView != null && contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                    contentParams.setMargins(0, 0, 0, 0);
                    contentView.setLayoutParams(contentParams);
                }
                // In group chats the status label gets an 8dp right margin after the other margins
                // are cleared.
                if (statusView != null && statusView.getLayoutParams() instanceof RelativeLayout.LayoutParams && chatUnit instanceof GroupInfo) {
                    RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
                    statusParams.setMargins(0, 0, AndroidUtilities.dp(8), 0);
                    statusView.setLayoutParams(statusParams);
                }

            } else {
                // The nickname starts visible here; setUpBaseView hides it again for sent
                // messages.
                avatarView.setVisibility(VISIBLE);
                nicknameView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * a row built from its own cells: it inflates its views in initView()
     */
    EaseChatRow(Context context, ChatMessage message, int position, BaseAdapter adapter, ChatRowCallback chatRowCallback, BaseFragment2 fragment) {
        // No layout is inflated and chatUnit stays null; timeView is never found on this path, so
        // setUpBaseView skips its whole body for rows built this way, and callers must run
        // initView before use.
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.chatRowCallback = chatRowCallback;
        this.baseActivity = fragment;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    /**
     * Order matters: onInflatView builds the cells, onFindViewById lets the subclass locate its
     * views, and R.id.percentage is looked up only if the subclass left percentageView unset.
     */
    void initView() {
        onInflatView();
        onFindViewById();
        if (percentageView == null) {
            percentageView = (TextView) findViewById(R.id.percentage);
        }
        // A status strip is appended under the content, aligned to the end for sent messages and
        // the start for received ones; it holds a 16dp spinner, a resend label and a delivered
        // tick, all hidden at first.
        LinearLayout statusLayout = new LinearLayout(context);
        statusLayout.setGravity(Gravity.CENTER_VERTICAL | (message.getDirect() == MessageDirect.SEND ? Gravity.END : Gravity.START));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        statusLayout.addView(progressBar, new LinearLayout.LayoutParams(AndroidUtilities.dp(16), AndroidUtilities.dp(16)));
        statusView = new TextView(context);
        statusView.setVisibility(GONE);
        statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_chat_resend, 0);
        statusLayout.addView(statusView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        deliveredView = new TextView(context);
        deliveredView.setVisibility(GONE);
        deliveredView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_status_send, 0);
        statusLayout.addView(deliveredView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        statusLayout.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        addView(statusLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This new statusView replaces any earlier one, so resend clicks go through this listener.
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onResendClick(message);
                }
            }
        });
    }

    /**
     * find the views of the inflated row
     */
    protected void onFindViewById() {
    }

    /**
     * 设置行为已读
     */
    public void setAsRead() {
        // Without a sender nothing is marked and the view is not refreshed.
        if (message.getFromUser() != null) {
            // Only unacked messages are reported as read to IMController.
            if (!message.isAcked()) {
                IMController.getInstance().markAsRead(message.getFromUser().getId(), message);
            }
            if (message.isBurnAfterRead()) {
                // This flag makes readedBurnAfterRead true for a received message, which starts
                // its countdown when the row is rebound just below.
                message.getEMMessage().setAttribute("readed_burnafterread", true);
                IMController.getInstance().updateMessage(message.getFromUser().getId(), message);
            }
            // Rebinds the shared views and then the subclass content, so the new read state shows
            // at once.
            setUpBaseView();
            onSetUpView();
        }
    }

    /**
     * 阅后即焚消息状态
     */
    public boolean readedBurnAfterRead() {
        // True for sent burn messages and for received ones flagged as opened; e.g. a received,
        // unopened burn message gives false, so its countdown stays hidden.
        return message.isBurnAfterRead() && (message.getBooleanAttr("readed_burnafterread") || message.getDirect() == MessageDirect.SEND);
    }

    /**
     * set property
     */
    public void setUpView(ChatMessage message, int position, ChatMessageList.ChatMessageListener itemListener) {
        // Base views are set first, then the subclass content, then click handlers on contentView,
        // statusView and avatarView.
        this.message = message;
        this.position = position;
        this.itemListener = itemListener;
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    /**
     * Created once per row by setMessageListener and attached again to each sent message bound
     * later.
     */
    private ChatMessage.MessageCallback listener;

    private void setUpBaseView() {
        if (timeView != null) {
            if (chatUnit instanceof GroupInfo) {
                timeView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // 消息时间
            if (position == 0) {
                // The first row always shows its time.
                timeView.setText(TimeUtils.timeEM(message.getTime()));
                timeView.setVisibility(View.VISIBLE);
            } else {
                // On later rows the time is hidden only when the message's selected flag is set.
                if (message.selected) {
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setText(TimeUtils.timeEM(message.getTime()));
                    timeView.setVisibility(View.VISIBLE);
                }
            }
            // 设置用户 nickname & avatar
            if (isShowAvatar && message.getFromUser() != null) {
                // Avatar and nickname are filled from the sender only when avatars are shown.
                message.getFromUser().into(avatarView, nicknameView, false);
            }
            // For sent messages the status label is reset first (no icon, empty text, grey,
            // disabled) so nothing carries over from an earlier binding, then one state is
            // applied.
            if (message.getDirect() == MessageDirect.SEND) {
                nicknameView.setVisibility(View.GONE);
                setMessageListener();   //消息监听器
                statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                statusView.setText("");
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(0xFFA9A9B3);
                statusView.setEnabled(false);
                // CREATE and INPROGRESS show the sending text; SEND_FAIL turns red, shows the
                // resend icon and becomes clickable; any other status counts as sent.
                switch (message.getMessageStatus()) {
                    case CREATE:
                    case INPROGRESS: //正在发送
                        statusView.setText(LocaleController.getString(R.string.sending));
                        break;
                    case SEND_FAIL: //发送失败
                        statusView.setTextColor(0xFFFF2C2C);
                        statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_chat_resend, 0);
                        statusView.setEnabled(true);
                        break;
                    default:
                        //发送成功
                        if (adapter instanceof ChatMessageAdapter) {
                            // With a ChatMessageAdapter the icon shows read when acked and sent
                            // otherwise.
                            if (message.isAcked()) {
                                statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_status_read, 0);
                            } else {
                                statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_status_send, 0);
                            }
                        } else {
                            // With other adapters the status shows only on the row marked last via
                            // setIsLast.
                            if (!isLast) {
                                statusView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

            } else {
                if (isShowAvatar) {
                    nicknameView.setVisibility(View.VISIBLE);
                }

                // Received messages never show a status label.
                statusView.setVisibility(View.GONE);
            }

            //设置消息方向图片
            if (message.getDirect() == MessageDirect.SEND) {
                // Subclasses supply bubbleLayout; burn messages get the burn variant of the bubble
                // on the side matching their direction.
                if (bubbleLayout != null) {
                    if (message.isBurnAfterRead()) {
                        bubbleLayout.setBackgroundResource(R.drawable.im_burn_bubble_right);
                    } else {
                        bubbleLayout.setBackgroundResource(R.drawable.im_bubble_right);
                    }
                }
            } else if (message.getDirect() == MessageDirect.RECEIVE) {
                if (bubbleLayout != null) {
                    if (message.isBurnAfterRead()) {
                        bubbleLayout.setBackgroundResource(R.drawable.im_burn_bubble_left);
                    } else {
                        bubbleLayout.setBackgroundResource(R.drawable.im_bubble_left);
                    }
                }
            }


            //阅后即焚
            if (readedBurnAfterRead()) {
                // The remaining time is stored in milliseconds and shown in whole seconds; e.g.
                // 5500 shows 5 with the normal icon, while 3000 shows 3 with the warning icon.
                burnIcon.setVisibility(VISIBLE);
                int left = message.getIntAttr("burn_after_time") / 1000;
                burnIcon.setText(String.valueOf(left));
                if (left > 3) {
                    burnIcon.setBackgroundResource(R.mipmap.burn_after_time);
                } else {
                    burnIcon.setBackgroundResource(R.mipmap.ic_burn_warn_time);
                }
                // Removing before adding keeps a single registration per row even when
                // setUpBaseView runs repeatedly.
                NotificationCenter.getInstance().removeObserver(this, NotificationCenter.burnTimeNotification);
                NotificationCenter.getInstance().addObserver(this, NotificationCenter.burnTimeNotification);
            } else {
                burnIcon.setVisibility(GONE);
                // A row bound to a non-burn or unopened message stops listening, so it no longer
                // counts down.
                NotificationCenter.getInstance().removeObserver(this, NotificationCenter.burnTimeNotification);
            }
        }
    }

    /**
     * On success it plays the send sound and refreshes; on failure it reports and logs the code,
     * then refreshes with that code.
     */
    void setMessageListener() {
        if (listener == null) {
            listener = new ChatMessage.MessageCallback() {
                @Override
                public void onSuccess() {
                    PushController.getInstance().playSendMessageSound();
                    // -1 matches neither special error code, so only onUpdateView runs.
                    updateView(-1);
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String error) {
                    ApplicationLoader.ddSendMessageError(code, error);
                    baseActivity.dd("Error", "Send" + code);
                    Logger.logDebug("MESSAGE ERROR", code + ": " + error);
                    updateView(code);
                }
            };
        }
        // Attached on every bind, so the message bound now is the one that reports back.
        message.setMessageListener(listener);
    }

    ;

    /**
     * set callback for item click
     *
     * @param view
     */
    protected void passClickListener(View view) {
        // Same bubble handling as setClickListener but on a view the subclass picks; a long press
        // also tags that view "LongClick".
        if (contentView != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // If the listener returns false, the click falls through to the subclass's
                        // onBubbleClick; with no listener nothing happens.
                        if (!itemListener.onBubbleClick(message)) {
                            //消息被点击
                            onBubbleClick();
                        }
                    }
                }

            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.setTag("LongClick");
                    if (itemListener != null) {
                        itemListener.onBubbleLongClick(message);
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    private void setClickListener() {
        // Every handler here, including those on statusView and avatarView, is set only when
        // contentView exists.
        if (contentView != null) {
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        if (!itemListener.onBubbleClick(message)) {
                            //消息被点击
                            onBubbleClick();
                        }
                    }

                }

            });
            contentView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onResendClick(message);
                    }

                }
            });

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onUserAvatarClick(message.getFromUser());
                    }
                }
            });

            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return itemListener.onAvatarLongClick(message.getFromUser(), message);
                }
            });

        }
    }

    /**
     * 更新view状态
     */
    private void updateView(final int errorCode) {
        // The work is posted to the main handler, so the toast and onUpdateView run on that
        // handler's thread whichever thread reported the send result.
        ApplicationLoader.mainHandler.post(new Runnable() {
            public void run() {
                // Toasts appear only when the status is already SEND_FAIL; e.g. code 602 shows the
                // not-in-group text, while any other code only refreshes the row.
                if (message.getMessageStatus() == MessageStatus.SEND_FAIL) {
                    // 501: invalid content, 602: not in the group
                    if (errorCode == 501) {
                        Toast.makeText(context, LocaleController.getString(R.string.err_send_invalid_content), Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 602) {
                        Toast.makeText(context, LocaleController.getString(R.string.err_send_not_in_the_group), Toast.LENGTH_SHORT).show();
                    }

                }
                onUpdateView();
            }

            ;
        });
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // Each burnTimeNotification takes 1000 ms off the stored remaining time.
        if (id == NotificationCenter.burnTimeNotification) {
            // Sent messages count down only once their status is SEND_READ; received ones count
            // down as soon as they are flagged as opened.
            if (message != null && readedBurnAfterRead() && (message.getDirect() != MessageDirect.SEND || message.getMessageStatus() == MessageStatus.SEND_READ)) {
                int msec = message.getIntAttr("burn_after_time");
                msec -= 1000; //减一秒减少计算
                // Example: 800 becomes -200, so the row stops observing and asks the listener to
                // delete the message; 4000 becomes 3000, which shows 3 with the warning icon.
                if (msec < 0) {
                    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.burnTimeNotification);
                    if (itemListener != null) {
                        itemListener.onDelete(message);
                    }
                } else {
                    burnIcon.setText(String.valueOf(msec / 1000));
                    if (msec > 3000) {
                        burnIcon.setBackgroundResource(R.mipmap.burn_after_time);
                    } else {
                        burnIcon.setBackgroundResource(R.mipmap.ic_burn_warn_time);
                    }
                    // The reduced time is written back and saved through the chat manager, so a
                    // rebind shows the current value.
                    message.getEMMessage().setAttribute("burn_after_time", msec);
                    EMClient.getInstance().chatManager().updateMessage(message.getEMMessage());
                }
            }
        }
    }

    /**
     * on bubble clicked
     */
    protected abstract void onBubbleClick();

    /**
     * on create view
     */
    protected abstract void onInflatView();

    /**
     * on update view
     */
    protected abstract void onUpdateView();

    /**
     * set views
     */
    protected abstract void onSetUpView();


    /**
     * Frame that clips its children to a rounded rectangle: 20dp corners, except 2dp on the right
     * side when isLeft is true and 2dp on the left side otherwise.
     */
    public static class CornerLayout extends FrameLayout {

        private boolean isLeft;

        public CornerLayout(Context context, boolean isLeft) {
            super(context);
            this.isLeft = isLeft;
            // Starts with a light grey rounded background.
            AndroidUtilities.setCornerBackground(this, 20, 20, 20, 20, 0xFFEEEEEE);
        }

        /**
         * Replaces the background with a stroked outline with 20dp corners, drawn in the given
         * colour and stroke width.
         */
        public void drawBorder(int color, int width) {
            float[] rids = new float[]{AndroidUtilities.dp(20),
                    AndroidUtilities.dp(20),
                    AndroidUtilities.dp(20),
                    AndroidUtilities.dp(20),
                    AndroidUtilities.dp(20),
                    AndroidUtilities.dp(20),
                    AndroidUtilities.dp(20),
                    AndroidUtilities.dp(20)};

            RoundRectShape rectSahpe = new RoundRectShape(rids, null, null);
            ShapeDrawable bgDr = new ShapeDrawable(rectSahpe);
            bgDr.getPaint().setColor(color);
            bgDr.getPaint().setAntiAlias(true);
            bgDr.getPaint().setStrokeWidth(width);
            bgDr.getPaint().setStyle(Paint.Style.STROKE);
            setBackgroundDrawable(bgDr);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The clip path is rebuilt on every draw from the measured size.
            Path path = new Path();
            if (isLeft) {
                float[] rids = new float[]{AndroidUtilities.dp(20),
                        AndroidUtilities.dp(20),
                        AndroidUtilities.dp(2),
                        AndroidUtilities.dp(2),
                        AndroidUtilities.dp(2),
                        AndroidUtilities.dp(2),
                        AndroidUtilities.dp(20),
                        AndroidUtilities.dp(20)};
                path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), rids, Path.Direction.CW);
            } else {

                float[] rids = new float[]{AndroidUtilities.dp(2),
                        AndroidUtilities.dp(2),
                        AndroidUtilities.dp(20),
                        AndroidUtilities.dp(20),
                        AndroidUtilities.dp(20),
                        AndroidUtilities.dp(20),
                        AndroidUtilities.dp(2),
                        AndroidUtilities.dp(2)};
                path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), rids, Path.Direction.CW);
            }
            // clipPath can throw UnsupportedOperationException on some hardware-accelerated
            // canvases; the children are then drawn unclipped.
            try {
                canvas.clipPath(path, Region.Op.INTERSECT);
            } catch (UnsupportedOperationException e) {
            }

            super.dispatchDraw(canvas);
        }
    }
}
