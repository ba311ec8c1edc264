/*
 * Builds the chat screen's input bar: a text field with a send button, a tool row, and an
 * expandable area holding four panels (emoji picker, voice recorder, burn-after-read time choice,
 * gifts), of which the toggle methods show one at a time. Tool taps reach the toggle methods,
 * which hide the soft keyboard and open the area 200 ms later, or switch or close panels when it
 * is already open. Text, emoji, gift, tool and keyboard events go to one ChatInputListener set by
 * the host, including onContainerShow when the area or keyboard opens or closes. The chosen burn
 * time lives in burnTime, is saved to preferences and drives the bar's colours and hint. editText
 * is found 50 ms after construction, so it is null until then.
 */
package me.garlenex.ui.im.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.LocaleController;
import me.garlenex.models.EmojiModel;
import me.garlenex.models.Gift;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.cell.BurnAfterTimeChoice;
import me.garlenex.ui.im.cell.GiftViewCell;
import me.garlenex.ui.im.cell.VoiceRecorderView;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.ui.im.emoji.EmojiView;
import me.garlenex.ui.im.util.KeyboardWatcher;
import me.garlenex.utils.AndroidUtilities;

/**
 * 聊天页面交互Bar
 *
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, KeyboardWatcher.KeyboardListener {

    private static final String TAG = "EaseChatInputMenu";
    private EmojiView emojiView;
    private FrameLayout extendContainer;
    private KeyboardWatcher mKeyboardChangeListener;
    private ChatInputListener listener;
    private LinearLayout inputCon;
    private EditText editText;
    private ImageButton buttonSend;
    private ChatToolView chatToolView;
    /**
     * Created on the constructing thread's looper; only the four toggle methods post through it,
     * while init and showKeyboard use ApplicationLoader.mainHandler.
     */
    private final Handler handler = new Handler();
    private boolean inited;
    private RelativeLayout edittext_layout;
    private VoiceRecorderView voiceRecorderView;
    private BurnAfterTimeChoice burnAfterTimeChoice;
    /**
     * Zero means burn-after-read is off; any positive value turns it on, as isBurnAfterRead shows.
     */
    private int burnTime = 0;
    private GiftViewCell giftViewCell;

    /**
     * Each callback is forwarded to the host listener only when one has been set, so gift taps
     * before setOnChatInputListener are dropped.
     */
    private GiftViewCell.GiftClickListener onGiftClickListener = new GiftViewCell.GiftClickListener() {
        @Override
        public void onRecharge() {
            if (listener != null)
                listener.onRecharge();
        }

        @Override
        public void onMyGift() {
            if (listener != null)
                listener.onMyGift();
        }

        @Override
        public void onItemGift(Gift param) {
            if (listener != null)
                listener.onGiftItemClick(param);
        }
    };

    private final TextWatcher onTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Swaps the send icon by emptiness; onEditTextChanged fires only while text is
            // present, not when the field is cleared.
            if (!TextUtils.isEmpty(s)) {
                buttonSend.setImageResource(R.mipmap.ic_chat_send_pressed);
                if (listener != null)
                    listener.onEditTextChanged();
            } else {
                buttonSend.setImageResource(R.mipmap.ic_chat_send);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private BurnAfterTimeChoice.OnBurnTimeChoiceListener onBurnTimeChoiceListener
            = new BurnAfterTimeChoice.OnBurnTimeChoiceListener() {
        @Override
        public void onTime(int time) {
            // Stores the value, saves it under "burn_after_time", then restyles the bar; the host
            // listener hears the new time in both branches.
            burnTime = time;
            PrefsHelper.setInteger("burn_after_time", time);
            if (burnTime > 0) {
                showBurnAfterBg(true);

                if (editText != null) {
                    // The hint receives the time divided by 1000 as a string, so a choice of 10000
                    // shows "10" and 1500 shows "1" because of integer division.
                    editText.setHint(LocaleController.getString(R.string.input_burn_tip, burnTime / 1000 + ""));
                }

                // Closing the panel only after a positive choice leaves the timer panel open when
                // the feature is switched off.
                hideExtendContainer();
            } else {

                showBurnAfterBg(false);

                if (editText != null) {
                    editText.setHint(LocaleController.getString(R.string.say_something));
                }
            }
            if (listener != null)
                listener.onBurnAfterReadChange(time);
        }
    };

    /**
     * 软键盘发送事件
     */
    private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Matches the keyboard's Send or Done action, or a hardware Enter key press on its
            // down event only, so the matching up event does not send a second time.
            if ((actionId == EditorInfo.IME_ACTION_SEND)
                    || (actionId == EditorInfo.IME_ACTION_DONE)
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (listener != null) {
                    // The text is read before the field is cleared, and it is passed on even when
                    // empty; with no listener the event is still consumed and the text stays.
                    String content = editText.getText().toString();
                    editText.setText("");
                    listener.onSendMessage(content);
                }
                return true;
            }
            return false;
        }
    };

    private final OnTouchListener onTextTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideExtendContainer();
            chatToolView.clearTag();
            // Returning false lets the EditText go on handling the touch for focus and cursor
            // placement after the panel is closed.
            return false;
        }
    };
    private EmojiView.EmojiListener onEmojiListener = new EmojiView.EmojiListener() {

        @Override
        public boolean onBackspace() {
            if (!TextUtils.isEmpty(editText.getText())) {
                // Action 0 is ACTION_DOWN, so dispatching this event makes the field delete one
                // character as a Delete key would; it is skipped on empty text.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                editText.dispatchKeyEvent(event);
            }
            return false;
        }

        @Override
        public void onEmojiSelected(EmojiModel emoji) {
            if (emoji != null) {
                // Plain emoji are inserted into the text, while big expressions and GIFs bypass
                // the text field and go to the host as their own message.
                if (emoji.getType() == EmojiModel.Type.EMOJI) {
                    onEmojiconInputEvent(emoji.getLocalPath());
                    ApplicationLoader.dd("ChatActivity", "Emoji", "Select");
                } else if (emoji.getType() == EmojiModel.Type.BIGEXPRESSION
                        || emoji.getType() == EmojiModel.Type.GIF) {
                    if (listener != null)
                        listener.sendExpressionMessage(emoji);
                    ApplicationLoader.dd("ChatActivity", "big expression", "Select");
                }
            }

        }

        @Override
        public void addMore() {
            if (listener != null)
                listener.addMoreExpression();
        }

        public void onEmojiconInputEvent(CharSequence emojicon) {
            // getSelectionEnd returns -1 when the field has no selection, so the insert point is
            // clamped to the start.
            int start = editText.getSelectionEnd();
            if (start < 0) {
                start = 0;
            }
            try {
                // replaceEmoji receives the field's font metrics; the result is inserted at the
                // cursor and the cursor is moved past it, e.g. text "ab" with the cursor at 2 and
                // a result of length 2 ends with the cursor at 4.
                CharSequence emoji = EmojiManager.getInstance().replaceEmoji(emojicon, editText.getPaint().getFontMetricsInt(), null);
                editText.setText(editText.getText().insert(start, emoji));
                int newStart = start + emoji.length();
                editText.setSelection(newStart, newStart);
            } catch (Exception ignored) {
            }
        }
    };

    private final ChatToolView.ChatToolActionListener onToolClickListener = new ChatToolView.ChatToolActionListener() {

        @Override
        public void emojiClick(boolean same) {
            // When the handler passes true the open panel is closed; otherwise the emoji panel is
            // opened or switched to.
            if (same) {
                hideExtendContainer();
            } else {
                toggleEmojicon();
            }
        }

        @Override
        public void voiceClick(boolean same) {

            if (editText != null) {
                // Focus is dropped and the keyboard hidden before the voice panel toggles, which
                // the emoji branch leaves to toggleEmojicon.
                editText.clearFocus();
            }
            hideKeyboard();

            if (same) {
                hideExtendContainer();
            } else {
                toggleVoice();
            }
        }

        @Override
        public void picClick() {
            if (listener != null)
                listener.picClick();
            // Picture, camera and location do not use a panel; they notify the host and then
            // always collapse the area.
            hideExtendContainer();
        }

        @Override
        public void cameraClick() {
            if (listener != null)
                listener.cameraClick();
            hideExtendContainer();
        }

        @Override
        public void locationClick() {
            if (listener != null)
                listener.locationClick();
            hideExtendContainer();
        }

        @Override
        public void burnAfterClick(boolean same) {

            hideKeyboard();

            if (same) {
                hideExtendContainer();
            } else {
                toggleBurnTime();
            }
        }

        @Override
        public void giftClick(boolean same) {

            // The host hears about the gift tap before the panel state changes, whether the panel
            // then opens or closes.
            if (listener != null)
                listener.onGiftClick();

            hideKeyboard();

            if (same) {
                hideExtendContainer();
            } else {
                toggleGiftCon();
            }
        }
    };

    /**
     * Ignored when the gift cell does not exist.
     */
    public void setMmoney(String money) {
        if (giftViewCell != null) {
            giftViewCell.setMmoney(money);
        }
    }

    public ChatInput(Context context, View keyboardParent) {
        super(context);
        // The layout is inflated before any findViewById call, and keyboardParent is handed to the
        // KeyboardWatcher, which reports back through onKeyboardChange.
        init(context, keyboardParent);
    }

    private void init(Context context, View keyboardParent) {

        LayoutInflater.from(context).inflate(R.layout.ease_chat_input_view, this);

        mKeyboardChangeListener = new KeyboardWatcher(keyboardParent);
        mKeyboardChangeListener.setKeyBoardListener(this);

        inputCon = (LinearLayout) findViewById(R.id.input_con);
        edittext_layout = (RelativeLayout) findViewById(R.id.edt_layout);
        buttonSend = (ImageButton) findViewById(R.id.edt_send);
        buttonSend.setOnClickListener(this);
        // The tool row is built in code and placed in tool_layout, filling it in both directions.
        chatToolView = new ChatToolView(context);
        chatToolView.setOnClickListener(onToolClickListener);
        FrameLayout tool_layout = (FrameLayout) findViewById(R.id.tool_layout);
        tool_layout.addView(chatToolView, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        extendContainer = (FrameLayout) findViewById(R.id.extend_layout);
        emojiView = new EmojiView(context, true);
        emojiView.setListener(onEmojiListener);
        // All four panels share extendContainer, so its visibility decides whether any of them can
        // be seen.
        extendContainer.addView(emojiView);
        voiceRecorderView = new VoiceRecorderView(context);
        extendContainer.addView(voiceRecorderView);

        burnAfterTimeChoice = new BurnAfterTimeChoice(context);
        burnAfterTimeChoice.setOnBurnTimeChoiceListener(onBurnTimeChoiceListener);
        extendContainer.addView(burnAfterTimeChoice);

        giftViewCell = new GiftViewCell(context);
        // The gift cell starts hidden; setChatType makes it visible.
        giftViewCell.setVisibility(GONE);
        giftViewCell.setOnGiftClickListener(onGiftClickListener);
        extendContainer.addView(giftViewCell);

        // The EditText is set up 50 ms later on the main handler, so getEditText, setHintText and
        // the keyboard methods must not run before that.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initEdittext();
            }
        }, 50);
    }

    private void initEdittext() {
        editText = (EditText) findViewById(R.id.edt_text);
        AndroidUtilities.setCursorDrable(editText, R.drawable.editext_cursor);
        editText.setTypeface(UiStyles.regularTypeface);
        // Up to three lines with wrapping, and Send shown as the keyboard's action, which
        // onEditorActionListener handles.
        editText.setMaxLines(3);
        editText.setHorizontallyScrolling(false);
        editText.setImeActionLabel(LocaleController.getString(R.string.send), EditorInfo.IME_ACTION_SEND);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setOnClickListener(this);
        editText.requestFocus();
        editText.addTextChangedListener(onTextWatcher);
        editText.setOnEditorActionListener(onEditorActionListener);
        // Touching the field closes any open panel, and clicking it clears the tool row's tag
        // through onClick.
        editText.setOnTouchListener(onTextTouchListener);
        editText.setHint(LocaleController.getString(R.string.say_something));
        editText.setTextSize(16);
    }

    public void refreshExpress() {
        if (emojiView != null) {
            emojiView.notifData();
        }
    }

    public void onPause() {
        if (voiceRecorderView != null) {
            voiceRecorderView.onPause();
        }
    }

    public void destory() {
        // Releases the keyboard watcher created in init.
        mKeyboardChangeListener.destroy();
    }

    public void setBaseActivity(BaseActivity mParent) {

    }

    /**
     * Passes the type to the tool row with a fixed second argument of 1 and enables the gift cell,
     * which is seen only while extendContainer is visible.
     */
    public void setChatType(ChatType chatType) {
        chatToolView.setChatType(chatType, 1);
        giftViewCell.setVisibility(VISIBLE);
    }

    public boolean canSwipeback() {
        // Allows swipe-back when there is no emoji view, otherwise defers to getCurrentPager.
        return getEmojiView() == null || getEmojiView().getCurrentPager();
    }

    public boolean isBurnAfterRead() {
        return burnTime > 0;
    }

    public int getBurnTime() {
        return burnTime;
    }

    /**
     * Colours are opaque ARGB: burn mode uses a dark background with white text, normal mode a
     * white background with grey text, and the tool row is switched to match.
     */
    public void showBurnAfterBg(boolean show) {
        if (show) {
            if (inputCon != null)
                inputCon.setBackgroundColor(0xff303038);
            if (editText != null)
                editText.setTextColor(0xffffffff);
            if (chatToolView != null)
                chatToolView.showBurnAfterUI(true);
        } else {
            if (inputCon != null)
                inputCon.setBackgroundColor(0xffffffff);
            if (editText != null)
                editText.setTextColor(0xff666777);
            if (chatToolView != null)
                chatToolView.showBurnAfterUI(false);
        }
    }

    /**
     * Only positive values are applied, through the same path as a user choice, so they are saved
     * and reported; zero or less leaves the current state as it is.
     */
    public void setBurnAfterTS(int ts) {
        if (ts > 0) {
            onBurnTimeChoiceListener.onTime(ts);
        }
    }

    public void setChatBackgroundColor(int color) {
        edittext_layout.setBackgroundColor(color);
        chatToolView.setBackgroundColor(color);
    }

    public void setHintText(String text) {
        editText.setHint(text);
    }

    public EditText getEditText() {
        return editText;
    }

    public EmojiView getEmojiView() {
        return emojiView;
    }

    /**
     * 设置语音输入的触摸监听
     *
     * @param touchListener VoiceRecordListener
     */
    public void setVoiceRecorderViewTouchListener(VoiceRecorderView.VoiceRecordListener touchListener) {
        if (voiceRecorderView != null)
            voiceRecorderView.setOnTouch(touchListener);
    }

    public void showEditTextMore() {
        setModeKeyboard();
    }

    /**
     * Only shows the text row and focuses it; the soft keyboard itself is opened by showKeyboard.
     */
    private void setModeKeyboard() {
        edittext_layout.setVisibility(View.VISIBLE);
        editText.requestFocus();
    }

    protected void showKeyboard() {
        setModeKeyboard();
        // The keyboard is requested 200 ms after the row is made visible, focusing the field once
        // more first.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                AndroidUtilities.showKeyboard(editText);
            }
        }, 200);
    }

    private void hideKeyboard() {
        AndroidUtilities.hideKeyboard(editText);
    }

    /* toggle to emoji preview mode from text editing mode
       */
    private void toggleEmojicon() {
        // Three cases: area closed, so hide the keyboard and open it on the emoji panel after 200
        // ms; emoji already showing, so close everything; another panel showing, so switch without
        // a second onContainerShow call.
        if (extendContainer.getVisibility() == GONE) {
            hideKeyboard();
            // The delay gives the keyboard time to close before the panel takes its place.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    extendContainer.setVisibility(View.VISIBLE);
                    emojiView.setVisibility(View.VISIBLE);
                    voiceRecorderView.setVisibility(View.GONE);

                    burnAfterTimeChoice.setVisibility(View.GONE);
                    giftViewCell.setVisibility(View.GONE);

                    if (listener != null)
                        listener.onContainerShow(true);
                }
            }, 200);
        } else {
            if (emojiView.getVisibility() == View.VISIBLE) {
                extendContainer.setVisibility(View.GONE);
                emojiView.setVisibility(View.GONE);
                voiceRecorderView.setVisibility(View.GONE);

                burnAfterTimeChoice.setVisibility(View.GONE);
                giftViewCell.setVisibility(View.GONE);

                if (listener != null)
                    listener.onContainerShow(false);
            } else {
                emojiView.setVisibility(View.VISIBLE);
                voiceRecorderView.setVisibility(View.GONE);

                burnAfterTimeChoice.setVisibility(View.GONE);
                giftViewCell.setVisibility(View.GONE);
            }


        }
    }

    /**
     * show or hide voice layout
     */
    private void toggleVoice() {

        // Follows toggleEmojicon's three cases, with the voice recorder as the panel shown.
        if (extendContainer.getVisibility() == GONE) {
            hideKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    extendContainer.setVisibility(View.VISIBLE);
                    emojiView.setVisibility(View.GONE);
                    voiceRecorderView.setVisibility(View.VISIBLE);

                    burnAfterTimeChoice.setVisibility(View.GONE);
                    giftViewCell.setVisibility(View.GONE);

                    if (listener != null)
                        listener.onContainerShow(true);
                }
            }, 200);
        } else {
            if (voiceRecorderView.getVisibility() == View.VISIBLE) {
                extendContainer.setVisibility(View.GONE);
                emojiView.setVisibility(View.GONE);
                voiceRecorderView.setVisibility(View.GONE);

                burnAfterTimeChoice.setVisibility(View.GONE);
                giftViewCell.setVisibility(View.GONE);

                if (listener != null)
                    listener.onContainerShow(false);
            } else {
                emojiView.setVisibility(View.GONE);
                burnAfterTimeChoice.setVisibility(View.GONE);
                giftViewCell.setVisibility(View.GONE);
                voiceRecorderView.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * 设置阅后即焚时间
     */
    private void toggleBurnTime() {

        // Same three cases for the burn time choice; only the opening branch passes the current
        // burnTime to the panel, while switching shows it unchanged.
        if (extendContainer.getVisibility() == GONE) {
            hideKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    extendContainer.setVisibility(View.VISIBLE);
                    emojiView.setVisibility(View.GONE);
                    giftViewCell.setVisibility(View.GONE);
                    voiceRecorderView.setVisibility(View.GONE);
                    burnAfterTimeChoice.setVisibility(View.VISIBLE);
                    burnAfterTimeChoice.setBurnTime(burnTime);

                    if (listener != null)
                        listener.onContainerShow(true);
                }
            }, 200);
        } else {
            if (burnAfterTimeChoice.getVisibility() == View.VISIBLE) {
                extendContainer.setVisibility(View.GONE);
                emojiView.setVisibility(View.GONE);
                giftViewCell.setVisibility(View.GONE);
                voiceRecorderView.setVisibility(View.GONE);
                burnAfterTimeChoice.setVisibility(View.GONE);

                if (listener != null)
                    listener.onContainerShow(false);
            } else {
                emojiView.setVisibility(View.GONE);
                giftViewCell.setVisibility(View.GONE);
                voiceRecorderView.setVisibility(View.GONE);
                burnAfterTimeChoice.setVisibility(View.VISIBLE);
            }
        }
    }


    private void toggleGiftCon() {

        // Same three cases for the gift cell.
        if (extendContainer.getVisibility() == GONE) {
            hideKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    extendContainer.setVisibility(View.VISIBLE);
                    emojiView.setVisibility(View.GONE);
                    giftViewCell.setVisibility(View.VISIBLE);
                    voiceRecorderView.setVisibility(View.GONE);
                    burnAfterTimeChoice.setVisibility(View.GONE);

                    if (listener != null)
                        listener.onContainerShow(true);
                }
            }, 200);
        } else {
            if (giftViewCell.getVisibility() == View.VISIBLE) {
                extendContainer.setVisibility(View.GONE);
                emojiView.setVisibility(View.GONE);
                giftViewCell.setVisibility(View.GONE);
                voiceRecorderView.setVisibility(View.GONE);
                burnAfterTimeChoice.setVisibility(View.GONE);

                if (listener != null)
                    listener.onContainerShow(false);
            } else {
                emojiView.setVisibility(View.GONE);
                giftViewCell.setVisibility(View.VISIBLE);
                voiceRecorderView.setVisibility(View.GONE);
                burnAfterTimeChoice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every panel and the area are hidden, the tool row reset, and onContainerShow(false) is sent
     * even when nothing was open.
     */
    public void hideExtendContainer() {
        voiceRecorderView.setVisibility(View.GONE);
        burnAfterTimeChoice.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
        extendContainer.setVisibility(View.GONE);
        giftViewCell.setVisibility(GONE);

        chatToolView.setDefaultRes();
        chatToolView.clearTag();

        if (listener != null)
            listener.onContainerShow(false);
    }

    /**
     * Returns false after closing an open panel area, so the press is taken here; true means
     * nothing was open and the caller may go back as usual.
     */
    public boolean onBackPressed() {
        if (extendContainer.getVisibility() == View.VISIBLE) {
            hideExtendContainer();
            // hide() and return false;
            return false;
        } else {
            return true;
        }
    }

    public void setOnChatInputListener(ChatInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The send button follows the same rules as the keyboard's Send action: read, clear, then
        // hand the text to the listener.
        if (id == R.id.edt_send) {
            if (listener != null) {
                String content = editText.getText().toString();
                editText.setText("");
                listener.onSendMessage(content);
            }
        } else if (id == R.id.edt_text) {
            chatToolView.clearTag();
        }

    }

    @Override
    public void onKeyboardChange(boolean open, int height) {
        // Keyboard open and close reuse onContainerShow, so the host gets the same callback for
        // the keyboard as for the panel area; the height is not used.
        if (listener != null)
            listener.onContainerShow(open);
    }


    /**
     * chat input menu listener.
     */
    public static interface ChatInputListener {
        public void onSendMessage(String content);

        public void onEditTextChanged();

        public void picClick();

        public void cameraClick();

        public void locationClick();

        public void addMoreExpression();

        public void sendExpressionMessage(EmojiModel emoji);

        public void onBurnAfterReadChange(int burnTime);

        /**
         * Called with true when the panel area or keyboard opens and false when either closes,
         * including on every hideExtendContainer call.
         */
        public void onContainerShow(boolean show);

        void onGiftClick();

        void onGiftItemClick(Gift gift);

        void onRecharge();

        void onMyGift();
    }

}
