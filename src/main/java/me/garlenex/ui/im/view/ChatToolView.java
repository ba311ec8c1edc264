/*
 * Builds a horizontal strip of seven tappable icons for a chat screen and reports taps to one
 * registered ChatToolActionListener. Each icon is an MImageView that swaps its image on touch and
 * passes the release to a single shared ChatToolClickListener. That listener resets every icon,
 * flips the Boolean tag of the toggle icons (emoji, voice, burnAfter, gift), and calls the
 * matching action method. setChatType picks which icons are visible and then spreads them across
 * the screen width. setDefaultRes, setBurnTime and clearTag let callers reset icons or open states
 * from outside.
 */
package me.garlenex.ui.im.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.im.ChatType;
import me.garlenex.utils.AndroidUtilities;

/**
 * Only the toggle icons use their view tag as an open flag, and at most one of them is open after
 * a click: opening one sets the other three to false.
 */
public class ChatToolView extends LinearLayout {

    private final Context context;
    private final LinearLayout container;
    private final MImageView emoji;
    private final MImageView voice;
    private final MImageView pic;
    private final MImageView camera;
    private final MImageView location;
    private final MImageView burnAfter;
    private final MImageView gift;

    /**
     * The icons are added to the container in this order, which fixes their order on screen. The
     * shared click listener reads fields that are only assigned further down. That works because
     * it runs on touch events, and those arrive after construction ends.
     */
    public ChatToolView(Context context) {
        super(context);

        this.context = context;

        // Each new instance stores 0 under "burn_after_time", so the burn setting starts from zero
        // whenever the view is built.
        resetBurnTime();

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setBackgroundColor(Color.WHITE);

        addView(container, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emoji = new MImageView(context, R.mipmap.ic_menu_emoji, R.mipmap.ic_menu_emoji_pressed);
        ChatToolClickListener clickListener = new ChatToolClickListener() {
            @Override
            public void click(View view) {
                // Putting every icon back to its default image first means only the toggle opened
                // below keeps a pressed image. A toggle that is closing stays at its default.
                setDefaultRes();
                // The tag holds the state before this click, and that value is what the action
                // methods receive. Example: emoji tag false → pressed icon, tag true,
                // emojiClick(false). Every icon gets a Boolean tag in the constructor, so the
                // unboxing cast always has a value.
                boolean booleanValue = (Boolean) view.getTag();
                if (view == emoji) {
                    if (booleanValue) {
                        emoji.setCurRes(R.mipmap.ic_menu_emoji);
                        emoji.setTag(false);
                    } else {
                        emoji.setCurRes(R.mipmap.ic_menu_emoji_pressed);
                        emoji.setTag(true);

                        voice.setTag(false);

                        burnAfter.setTag(false);

                        gift.setTag(false);
                    }
                    if (onClick != null) {
                        onClick.emojiClick(booleanValue);
                    }
                } else if (view == voice) {
                    if (booleanValue) {
                        voice.setCurRes(R.mipmap.ic_mune_voice);
                        voice.setTag(false);
                    } else {
                        voice.setCurRes(R.mipmap.ic_mune_voice_pressed);
                        voice.setTag(true);

                        emoji.setTag(false);

                        burnAfter.setTag(false);

                        gift.setTag(false);
                    }
                    if (onClick != null) {
                        onClick.voiceClick(booleanValue);
                    }
                } else if (view == pic) {
                    if (onClick != null) {
                        onClick.picClick();
                    }
                } else if (view == camera) {
                    if (onClick != null) {
                        onClick.cameraClick();
                    }
                } else if (view == location) {
                    if (onClick != null) {
                        onClick.locationClick();
                    }
                } else if (view == burnAfter) {
                    if (booleanValue) {
                        burnAfter.setCurRes(R.mipmap.burn_after_switch);
                        burnAfter.setTag(false);
                    } else {
                        burnAfter.setCurRes(R.mipmap.burn_after_switch_pressed);
                        burnAfter.setTag(true);

                        emoji.setTag(false);

                        voice.setTag(false);

                        gift.setTag(false);
                    }

                    if (onClick != null) {
                        onClick.burnAfterClick(booleanValue);
                    }
                } else if (view == gift) {
                    // Gift uses the same image in both states, so only its tag shows whether it is
                    // open.
                    if (booleanValue) {
                        gift.setCurRes(R.mipmap.ic_input_gift);
                        gift.setTag(false);
                    } else {
                        gift.setCurRes(R.mipmap.ic_input_gift);
                        gift.setTag(true);

                        emoji.setTag(false);

                        voice.setTag(false);

                        burnAfter.setTag(false);
                    }

                    if (onClick != null) {
                        onClick.giftClick(booleanValue);
                    }

                    // This event is recorded on every gift tap, whether the tap opens or closes
                    // it.
                    ApplicationLoader.ddEvent("GiftOpen", "chat");
                }
            }
        };
        emoji.setOnChatToolClickListen(clickListener);
        // Picture, camera and location also get a false tag, which they never change. It exists
        // only so the shared listener's Boolean cast works for them too.
        emoji.setTag(false);
        emoji.setScaleType(AppCompatImageView.ScaleType.CENTER);
        LayoutHelper.setPadding(emoji, 0, 15, 30, 15);
        container.addView(emoji, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        voice = new MImageView(context, R.mipmap.ic_mune_voice, R.mipmap.ic_mune_voice_pressed);
        voice.setTag(false);

        voice.setScaleType(AppCompatImageView.ScaleType.CENTER);
        voice.setOnChatToolClickListen(clickListener);
        LayoutHelper.setPadding(voice, 30, 15, 30, 15);
        container.addView(voice, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pic = new MImageView(context, R.mipmap.ic_chat_mune_pic, R.mipmap.ic_mune_pic_pressed);
        pic.setTag(false);

        pic.setOnChatToolClickListen(clickListener);
        LayoutHelper.setPadding(pic, 30, 15, 30, 15);
        pic.setScaleType(AppCompatImageView.ScaleType.CENTER);
        container.addView(pic, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        camera = new MImageView(context, R.mipmap.ic_menu_camera, R.mipmap.ic_menu_camera_pressed);
        camera.setTag(false);

        camera.setOnChatToolClickListen(clickListener);
        LayoutHelper.setPadding(camera, 30, 15, 30, 15);
        camera.setScaleType(AppCompatImageView.ScaleType.CENTER);
        container.addView(camera, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        location = new MImageView(context, R.mipmap.ic_mune_position, R.mipmap.ic_mune_position_pressed);
        location.setTag(false);

        location.setOnChatToolClickListen(clickListener);
        LayoutHelper.setPadding(location, 30, 15, 30, 15);
        location.setScaleType(AppCompatImageView.ScaleType.CENTER);
        container.addView(location, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        burnAfter = new MImageView(context, R.mipmap.burn_after_switch, R.mipmap.burn_after_switch_pressed);
        burnAfter.setTag(false);

        burnAfter.setOnChatToolClickListen(clickListener);
        LayoutHelper.setPadding(burnAfter, 30, 15, 30, 15);
        burnAfter.setScaleType(AppCompatImageView.ScaleType.CENTER);
        container.addView(burnAfter, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // These explicit setCurRes calls, together with setDefaultRes at the end, give every icon
        // a non-zero curRes. Without one, MImageView would restore resource 0 on release.
        burnAfter.setCurRes(R.mipmap.burn_after_switch);

        gift = new MImageView(context, R.mipmap.ic_input_gift, R.mipmap.ic_input_gift);
        gift.setTag(false);

        // Gift starts hidden. Only setChatType with a Chat type and a positive investment shows
        // it.
        gift.setVisibility(View.GONE);
        gift.setOnChatToolClickListen(clickListener);
        LayoutHelper.setPadding(gift, 30, 15, 0, 15);
        gift.setScaleType(AppCompatImageView.ScaleType.CENTER);
        container.addView(gift, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gift.setCurRes(R.mipmap.ic_input_gift);

        setDefaultRes();
    }

    /**
     * Switches the strip's background between white and a fixed opaque colour. It changes no icon
     * or tag state.
     */
    public void showBurnAfterUI(boolean show) {
        if (container != null) {
            container.setBackgroundColor(!show ? Color.WHITE : 0xff303038);
        }
    }

    private void resetBurnTime() {
        PrefsHelper.setInteger("burn_after_time", 0);
    }

    /**
     * The visibility choices here must match the icon counts that setArg assumes. Chat shows six
     * icons, or seven when investment > 0, and any other type shows five.
     */
    public void setChatType(ChatType chatType, int investment) {
        if (chatType == ChatType.Chat) {
            burnAfter.setVisibility(VISIBLE);
            if (investment > 0) {
                gift.setVisibility(VISIBLE);
            }
        } else {
            burnAfter.setVisibility(GONE);
            gift.setVisibility(GONE);
        }

        setArg(chatType, investment);
    }

    /**
     * Builds equal gaps between the visible icons. Every icon is assumed to be as wide as the
     * burn-after bitmap, and a fixed pixel allowance plus two px(8) edges are subtracted. The
     * result is then divided by the number of gaps, which is one less than the icon count. Integer
     * division drops the remainder. These params replace the ones set in the constructor, so icon
     * heights become WRAP_CONTENT.
     */
    private void setArg(ChatType chatType, int investment) {
        int width = AndroidUtilities.getRealScreenSize().x;
        int itemWidth = BitmapFactory.decodeResource(context.getResources(), R.mipmap.burn_after_switch).getWidth();
        if (chatType == ChatType.Chat) {
            if (investment > 0) {
                // Example: width 1440, itemWidth 100 and px(8) = 16 give (1440 - 700 - 360 - 32) /
                // 6 = 58 pixels between each of the seven icons.
                int space = (width - itemWidth * 7 - 180 * 2 - AndroidUtilities.px(8) * 2) / 6;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // setMargins works in left/right terms, so the RTL branch swaps sides by hand. The
                // first icon gets the 8dp edge margin on the side where the row starts.
                if (LocaleController.isRTL) {
                    layoutParams.setMargins(0, 0, AndroidUtilities.dp(8), 0);
                } else {
                    layoutParams.setMargins(AndroidUtilities.dp(8), 0, 0, 0);
                }
                emoji.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (LocaleController.isRTL) {
                    layoutParams1.setMargins(0, 0, space, 0);
                } else {
                    layoutParams1.setMargins(space, 0, 0, 0);
                }
                // One params object is shared by all the middle icons. Changing it later would
                // change all of them at once.
                voice.setLayoutParams(layoutParams1);

                pic.setLayoutParams(layoutParams1);

                camera.setLayoutParams(layoutParams1);

                location.setLayoutParams(layoutParams1);

                burnAfter.setLayoutParams(layoutParams1);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (LocaleController.isRTL) {
                    layoutParams2.setMargins(AndroidUtilities.dp(8), 0, space, 0);
                } else {
                    // The last visible icon gets the gap before it and the 8dp edge margin after
                    // it. Here that icon is gift, and in the other Chat branch it is burnAfter.
                    layoutParams2.setMargins(space, 0, AndroidUtilities.dp(8), 0);
                }
                gift.setLayoutParams(layoutParams2);
            } else {
                int space = (width - itemWidth * 6 - 300 - AndroidUtilities.px(8) * 2) / 5;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (LocaleController.isRTL) {
                    layoutParams.setMargins(0, 0, AndroidUtilities.dp(8), 0);
                } else {
                    layoutParams.setMargins(AndroidUtilities.dp(8), 0, 0, 0);
                }
                emoji.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (LocaleController.isRTL) {
                    layoutParams1.setMargins(0, 0, space, 0);
                } else {
                    layoutParams1.setMargins(space, 0, 0, 0);
                }
                voice.setLayoutParams(layoutParams1);

                pic.setLayoutParams(layoutParams1);

                camera.setLayoutParams(layoutParams1);

                location.setLayoutParams(layoutParams1);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (LocaleController.isRTL) {
                    layoutParams2.setMargins(AndroidUtilities.dp(8), 0, space, 0);
                } else {
                    layoutParams2.setMargins(space, 0, AndroidUtilities.dp(8), 0);
                }
                burnAfter.setLayoutParams(layoutParams2);
            }
        } else {
            // Here only five icons are shown, so there are four gaps. Location, the last one,
            // shares the middle params and gets no trailing edge margin.
            int space = (width - itemWidth * 5 - 120 * 2 - AndroidUtilities.px(8) * 2) / 4;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (LocaleController.isRTL) {
                layoutParams.setMargins(0, 0, AndroidUtilities.dp(8), 0);
            } else {
                layoutParams.setMargins(AndroidUtilities.dp(8), 0, 0, 0);
            }
            emoji.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (LocaleController.isRTL) {
                layoutParams1.setMargins(0, 0, space, 0);
            } else {
                layoutParams1.setMargins(space, 0, 0, 0);
            }
            voice.setLayoutParams(layoutParams1);

            pic.setLayoutParams(layoutParams1);

            camera.setLayoutParams(layoutParams1);

            location.setLayoutParams(layoutParams1);
        }

    }

    /**
     * This overloads View.setOnClickListener with a different parameter type and does not replace
     * it. Taps on the icons reach only the listener stored here.
     */
    public void setOnClickListener(ChatToolActionListener onClick) {
        this.onClick = onClick;
    }

    /**
     * Sets every icon's resting image, which MImageView also restores on release. Tags are left as
     * they are, so an open toggle can show its default image.
     */
    public void setDefaultRes() {
        emoji.setCurRes(R.mipmap.ic_menu_emoji);
        voice.setCurRes(R.mipmap.ic_mune_voice);
        pic.setCurRes(R.mipmap.ic_chat_mune_pic);
        camera.setCurRes(R.mipmap.ic_menu_camera);
        location.setCurRes(R.mipmap.ic_mune_position);
        burnAfter.setCurRes(R.mipmap.burn_after_switch);
        gift.setCurRes(R.mipmap.ic_input_gift);
    }

    /**
     * Replaces the burn-after icon's resting image. It shows after each release until
     * setDefaultRes or any icon tap resets it.
     */
    public void setBurnTime(int resID) {
        burnAfter.setCurRes(resID);
    }

    /**
     * Null until setOnClickListener is called. Every dispatch checks for null, so earlier taps
     * only update icons and tags.
     */
    private ChatToolActionListener onClick;

    /**
     * For the toggle methods, enable carries the state before the tap. True means the panel was
     * open and this tap closes it.
     */
    public interface ChatToolActionListener {
        void emojiClick(boolean enable);

        void voiceClick(boolean enable);

        void picClick();

        void cameraClick();

        void locationClick();

        void burnAfterClick(boolean enable);

        void giftClick(boolean enable);
    }

    /**
     * Marks all four toggles as closed without changing any image. The next tap on any of them is
     * treated as an opening tap.
     */
    public void clearTag() {
        if (emoji != null) emoji.setTag(false);
        if (voice != null) voice.setTag(false);
        if (burnAfter != null) burnAfter.setTag(false);
        if (gift != null) gift.setTag(false);
    }

    /**
     * An image button with three images: pressedRes while held, curRes as the resting image, and
     * defaultRes for outside touches. Its click callback fires on release.
     */
    public class MImageView extends AppCompatImageView {

        private final int defaultRes;
        private final int pressedRes;
        /**
         * Zero until setCurRes is first called. The outer constructor sets it for every instance.
         */
        private int curRes;

        public MImageView(Context context, int defaultRes, int pressedRes) {
            super(context);

            this.defaultRes = defaultRes;
            this.pressedRes = pressedRes;
        }

        public void setCurRes(int res) {
            curRes = res;
            setImageResource(res);
        }

        public void setOnChatToolClickListen(ChatToolClickListener onClick) {
            this.onChatToolClickListen = onClick;
        }

        private ChatToolClickListener onChatToolClickListen;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The superclass still gets every event. The click logic below does not depend on its
            // result.
            super.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setImageResource(pressedRes);
                    break;
                // Restoring curRes before calling the listener lets the listener's own setCurRes
                // decide the final image. The callback fires on every ACTION_UP, wherever the
                // pointer is released.
                case MotionEvent.ACTION_UP:
                    setImageResource(curRes);
                    if (onChatToolClickListen != null) {
                        onChatToolClickListen.click(this);
                    }
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    setImageResource(defaultRes);
                    break;
            }

            // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this view. Without it the matching ACTION_UP would not arrive.
            return true;
        }
    }

    /**
     * Internal bridge between each MImageView and the outer view's shared handler. It receives the
     * released icon.
     */
    public interface ChatToolClickListener {
        void click(View view);
    }
}
