/*
 * Builds the room screen's bottom bar: a text field with an emoji toggle, plus gift, menu and
 * close buttons that give way to a send button while the user is typing or the emoji panel is
 * open. Taps, the keyboard's send action and emoji panel events all meet in onClick and the emoji
 * listener, and their results go out through one RoomActionListener. The host reports keyboard
 * changes through onKeyboardVisible and calls onBackPressed or reset to close the panel. showSend
 * and hideSend keep the two button sets from showing at once. setRoom must be called before a menu
 * item is chosen, since the item handlers read mRoom without a null check.
 */
package me.garlenex.ui.room.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.models.EmojiModel;
import me.garlenex.models.Room;
import me.garlenex.ui.activities.RoomEditFragment;
import me.garlenex.ui.activities.RoomInfoFragment;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.ui.components.SelectorButton;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.ui.im.emoji.EmojiView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ShareHelper;

public class RoomActionBar extends LinearLayout implements View.OnClickListener {

    private EditText           mEditText;
    private ImageView          mEmojiBtn;
    private ImageView          mCloseBtn;
    private ImageView          mGiftBtn;
    private ActionBarMenuItem  mMenuBtn;
    private SelectorButton     mSendBtn;

    /**
     * Emoji and GIF panel added below the input row. Its visibility decides whether losing the
     * keyboard keeps the send mode and whether back is consumed.
     */
    private EmojiView emojiView;

    /**
     * Set only through setRoom. The menu reads it for the share text, the creator check and
     * room_type.
     */
    private Room          mRoom;
    private BaseActivity  mActivity;

    /**
     * Menu ids resolve to 131073, 131074 and 131075 (128 × 1024 plus 1, 2 and 3), and onItemClick
     * switches on them.
     */
    private static final int    MENU_SHARE   = 1024 * 128 + 1;
    private static final int    MENU_UPGRADE = 1024 * 128 + 2;
    private static final int    MENU_UPDATE  = 1024 * 128 + 3;

    private RoomActionListener onListener;

    /**
     * onEmojiShow(true) fires when the keyboard or the panel opens. onEmojiShow(false) fires from
     * reset, from back closing the panel, and when the keyboard hides while the panel is down.
     */
    public interface RoomActionListener {
        void onEmojiShow(boolean show);
        void onSend(String text);
        void onGift();
        void onGif(EmojiModel model);
        void onClose();
        void addMoreGif();
    }

    public void setOnListener(RoomActionListener onListener) {
        this.onListener = onListener;
    }

    public void setRoom(Room room) {
        this.mRoom = room;
    }

    public RoomActionBar(Context context, BaseActivity activity) {
        super(context);
        this.mActivity = activity;

        setOrientation(LinearLayout.VERTICAL);

        addView(new DividerSmallCell(context, 0x7AFFFFFF));

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The 49 dp row height matches the 49 dp width of the gift, menu and close buttons, so
        // they come out square.
        addView(topLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49));

        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        boxLayout.setGravity(Gravity.CENTER_VERTICAL);
        boxLayout.setBackgroundResource(R.drawable.room_message_input);
        // Padding is mirrored for right-to-left layouts, so the wider 12 dp inset always sits on
        // the text's starting side.
        if (LocaleController.isRTL) {
            boxLayout.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(2), AndroidUtilities.dp(12), AndroidUtilities.dp(2));
        } else {
            boxLayout.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(2), AndroidUtilities.dp(5), AndroidUtilities.dp(2));
        }
        // A width of 0 with weight 1 lets the input box take all the row width left after the side
        // buttons, with 10 dp on each side.
        topLayout.addView(boxLayout, LayoutHelper.createLinear(0, 36, 1, Gravity.CENTER_VERTICAL, 10, 0, 10, 0));


        mEditText = new EditText(context);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setHint(LocaleController.getString(R.string.say_something));
        mEditText.setTextColor(Color.WHITE);
        mEditText.setHintTextColor(0xffc7bfc9);
        mEditText.setTextSize(14);
        // Caps typed or inserted text at 1000 characters.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        mEditText.setTypeface(UiStyles.regularTypeface);
        mEditText.setImeActionLabel(LocaleController.getString(R.string.send), EditorInfo.IME_ACTION_SEND);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send or done action, or an Enter key-down, goes through
                // onClick(mSendBtn), so it follows the same trim-and-clear path as tapping send.
                // Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onClick(mSendBtn);
                    return true;
                }
                return false;
            }
        });
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // emojiView is assigned later in this constructor, but this listener only reads it
                // at touch time. When the panel is open, it is hidden 200 ms after the touch.
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                if (emojiView.getVisibility() == View.VISIBLE)
                    ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiView.setVisibility(View.GONE);
                        }
                    }, 200);
                return false;
            }
        });
        // A tap on the field runs showKeyboard, which also switches the buttons to send mode.
        mEditText.setOnClickListener(this);
        boxLayout.addView(mEditText, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL, 0, 0, 5, 0));

        AndroidUtilities.setCursorDrable(mEditText, R.drawable.editext_cursor);

        mEmojiBtn   = new ImageView(context);
        mEmojiBtn.setOnClickListener(this);
        mEmojiBtn.setImageResource(R.mipmap.ic_menu_emoji);
        mEmojiBtn.setScaleType(ImageView.ScaleType.CENTER);
        boxLayout.addView(mEmojiBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));


        mGiftBtn   = new ImageView(context);
        mGiftBtn.setOnClickListener(this);
        mGiftBtn.setImageResource(R.mipmap.ic_room_gift);
        mGiftBtn.setScaleType(ImageView.ScaleType.CENTER);
        mGiftBtn.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        topLayout.addView(mGiftBtn, LayoutHelper.createLinear(49, LayoutHelper.MATCH_PARENT));

        mMenuBtn = new ActionBarMenuItem(context, null);
        mMenuBtn.setIcon(R.mipmap.ic_room_menu);
        mMenuBtn.setShowFromBottom(true);
        mMenuBtn.setDelegate(new ActionBarMenuItem.ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case MENU_SHARE:
                        // Builds the share body from room_id, with an empty string as the first
                        // text argument. The context is cast to Activity, so this view must live
                        // in one.
                        new ShareHelper((Activity)getContext()).share(getContext(), "", LocaleController.getString(R.string.room_share_body, String.valueOf(mRoom.room_id)));
                        break;
                    case MENU_UPGRADE:
                        RoomInfoFragment infoFragment = new RoomInfoFragment();
                        infoFragment.setRoom(mRoom);
                        mActivity.presentFragment(infoFragment);
                        break;
                    case MENU_UPDATE:
                        RoomEditFragment editFragment = RoomEditFragment.instance(mRoom.room_type);
                        editFragment.setRoom(mRoom);
                        mActivity.presentFragment(editFragment);
                        break;

                }
            }

            // Items are added only while the item list is empty, so the entries reflect mRoom and
            // the current user at the time they were first added.
            @Override
            public void onItemPrepare() {
                if (mMenuBtn.getItemList().size() == 0) {
                    mMenuBtn.addSubItem(MENU_SHARE, LocaleController.getString(R.string.share), 0);

                    // Update and upgrade appear only when the current user created the room.
                    // Upgrade also needs room_type below 2: for example, type 1 gets it and type 2
                    // does not.
                    if (mRoom != null && mRoom.create_uid == UserSession.getCurrentUser().userId) {
                        mMenuBtn.addSubItem(MENU_UPDATE, LocaleController.getString(R.string.update_room), 0);
                        if (mRoom.room_type < 2) {
                            mMenuBtn.addSubItem(MENU_UPGRADE, LocaleController.getString(R.string.upgrade_room), 0);
                        }
                    }
                }
            }
        });
        topLayout.addView(mMenuBtn, LayoutHelper.createLinear(49, LayoutHelper.MATCH_PARENT));

        mCloseBtn = new ImageView(context);
        mCloseBtn.setOnClickListener(this);
        mCloseBtn.setImageResource(R.mipmap.ic_room_close);
        mCloseBtn.setScaleType(ImageView.ScaleType.CENTER);
        mCloseBtn.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        topLayout.addView(mCloseBtn, LayoutHelper.createLinear(49, LayoutHelper.MATCH_PARENT));

        mSendBtn        = new SelectorButton(context, R.mipmap.ic_chat_send_pressed, R.mipmap.ic_chat_send);
        mSendBtn.setOnClickListener(this);
        // Starts hidden. showSend and hideSend swap it against the gift, menu and close buttons.
        mSendBtn.setVisibility(View.GONE);
        topLayout.addView(mSendBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 10, 0));

        emojiView = new EmojiView(context, true);
        emojiView.setVisibility(View.GONE);
        addView(emojiView, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        emojiView.setListener(new EmojiView.EmojiListener() {
            @Override
            public boolean onBackspace() {
                onEmojiconDeleteEvent();
                // Returning false after forwarding the deletion to the field.
                return false;
            }

            @Override
            public void addMore() {
                if (onListener != null)
                    onListener.addMoreGif();
            }

            @Override
            public void onEmojiSelected(EmojiModel model) {
                // Plain emoji are inserted into the text at the cursor. Big expressions and GIFs
                // go straight to the listener and then reset the bar. Other types are ignored.
                if (EmojiModel.Type.EMOJI == model.getType()) {
                    onEmojiconInputEvent(model.getLocalPath());
                }
                else if (model.getType() == EmojiModel.Type.BIGEXPRESSION || model.getType() == EmojiModel.Type.GIF) {
                    if (onListener != null)
                        onListener.onGif(model);
                    reset();
                }
            }
        });
    }

    public void refreshExpress() {
        if (emojiView != null) {
            emojiView.notifData();
        }
    }

    /**
     * Closes the keyboard and the panel, reports the panel hidden, and restores the gift, menu and
     * close buttons.
     */
    public void reset() {
        hideKeyboard();
        emojiView.setVisibility(View.GONE);
        if (onListener != null) {
            onListener.onEmojiShow(false);
        }
        hideSend();
    }

    public void addEditText(String text) {
        if (mEditText != null) {
            // Inserts at the selection end and then sets the field's text to the edited Editable.
            int idx = mEditText.getSelectionEnd();
            mEditText.setText(mEditText.getText().insert(idx, text));
        }
    }

    /**
     * 关闭表情等功能
     */
    public boolean onBackPressed() {
        // Returns false when the emoji panel was open and has just been closed, meaning back was
        // consumed. Otherwise it returns true so the caller can handle back itself.
        boolean canBackPress = true;
        // isShown is false if any ancestor is hidden, so a panel inside a hidden bar does not
        // consume back.
        if (emojiView.isShown()) {
            emojiView.setVisibility(View.GONE);
            canBackPress = false;
            if (onListener != null) {
                onListener.onEmojiShow(false);
            }
            hideSend();
        }

        return canBackPress;
    }

    private void onEmojiconDeleteEvent() {
        // With an empty field there is nothing to delete, so no key event is sent.
        if (TextUtils.isEmpty(mEditText.getText())) {
            return;
        }
        // A synthesized key event is dispatched to the field, so the EditText's own key handling
        // edits the text at the cursor.
        KeyEvent event = new KeyEvent(0L, 0L, 0, 67, 0, 0, 0, 0, 6);
        mEditText.dispatchKeyEvent(event);
    }

    private void onEmojiconInputEvent(CharSequence emojiText) {
        int start = mEditText.getSelectionEnd();
        // Clamps a missing selection, reported as a negative index, to the start of the text.
        if (start < 0) {
            start = 0;
        }
        try {
            // The emoji text is converted by EmojiManager using the field's current font metrics,
            // so the result matches the text size. Any exception in these steps is caught and
            // ignored.
            CharSequence emojiSequence = EmojiManager.getInstance().replaceEmoji(emojiText, mEditText.getPaint().getFontMetricsInt(), null);
            this.mEditText.setText(this.mEditText.getText().insert(start, emojiSequence));
            // Places the cursor right after the inserted sequence: for a start of 3 and a length
            // of 2, the cursor goes to 5.
            int cursor  = start + emojiSequence.length();
            this.mEditText.setSelection(cursor, cursor);
        } catch(Exception e) { }
    }

    private void hideKeyboard() {
        AndroidUtilities.hideKeyboard(mEditText);
    }



    /**
     * Focuses the field before requesting the keyboard, then switches to send mode.
     */
    private void showKeyboard() {
        if (mEditText != null) {
            mEditText.requestFocus();
            AndroidUtilities.showKeyboard(mEditText);
            showSend();
        }
    }

    /**
     * Driven by the host's keyboard tracking. When the keyboard hides while the panel is open,
     * send mode stays and no false event is sent, because the panel took the keyboard's place.
     */
    public void onKeyboardVisible(boolean visible) {
        if (visible) {
            showSend();
            if (onListener != null)
                onListener.onEmojiShow(true);
        }
        else
        {
            if (emojiView.getVisibility() == View.VISIBLE) {
                showSend();
            } else {
                hideSend();
                if (onListener != null)
                    onListener.onEmojiShow(false);
            }
        }
    }

    /**
     * Send mode: only the send button shows beside the input box.
     */
    private void showSend() {
        mSendBtn.setVisibility(View.VISIBLE);
        mGiftBtn.setVisibility(View.GONE);
        mMenuBtn.setVisibility(View.GONE);
        mCloseBtn.setVisibility(View.GONE);
    }

    private void hideSend() {
        mSendBtn.setVisibility(View.GONE);
        mGiftBtn.setVisibility(View.VISIBLE);
        mMenuBtn.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == mEditText) {
            showKeyboard();
        }
        else if (v == mEmojiBtn) {
            // When the panel is open, the toggle swaps back to the keyboard. Otherwise the
            // keyboard is hidden first and the panel, its event and send mode follow 200 ms later.
            if (emojiView.getVisibility() == View.VISIBLE) {
                emojiView.setVisibility(View.GONE);
                showKeyboard();
            } else {
                hideKeyboard();
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiView.setVisibility(View.VISIBLE);
                        if (onListener != null)
                            onListener.onEmojiShow(true);
                        showSend();
                    }
                }, 200);
            }
        }
        else if (v == mGiftBtn) {
            if (onListener != null)
                onListener.onGift();
        }
        else if (v == mCloseBtn) {
            if (onListener != null)
                onListener.onClose();
        }
        else if (v == mSendBtn) {
            // Text is trimmed before sending, so "  hi " is sent as "hi". Whitespace-only text is
            // neither sent nor cleared.
            String text = mEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                if (onListener != null)
                    onListener.onSend(text);
                mEditText.setText("");
            }
        }
    }

}
