/*
 * Shows a room's microphone control, with an optional ad bubble above it, and turns taps into
 * calls on a RoomOptionListener. The control is a state machine over MIC_STATUS. setStatus picks
 * the icon and label for each state, and onClick decides, per state, whether to request the mic,
 * open a mute/leave menu or toggle mute; the listener's answers then feed back into setStatus.
 * After a successful request, a one-second tick posted on the shared main handler counts the label
 * down from 60 and returns the bar to IDLE. onDestroy removes that pending tick. showAds hands one
 * randomly chosen URL to the private AdLayout.
 */
package me.garlenex.ui.room.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.CustomToast;
import me.garlenex.ui.components.SelectorButton;
import me.garlenex.ui.components.SimpleConfirmDialog;
import me.garlenex.utils.AndroidUtilities;

public class RoomOptionBar extends LinearLayout implements View.OnClickListener {

    /**
     * Ids of the two ChoiceDialog entries; onItemClick compares against them to choose between
     * toggling mute and giving up the mic.
     */
    private static final int MENU_MUTE = 0x2001;
    private static final int MENU_UNMIC = 0x2003;

    public enum MIC_STATUS {
        ADMIN, IDLE, WAITING, MIC;
    }

    private LinearLayout voiceView;
    private SelectorButton voiceIcon;
    private TextView voiceText;
    /**
     * Current state. It stays null until the first setStatus call, and until then taps on the
     * control do nothing.
     */
    private MIC_STATUS status;
    private RoomOptionListener onListener;
    /**
     * Mute flag flipped by doMute. setStatus reads it for ADMIN and MIC, and giving up the mic
     * resets it to false.
     */
    private boolean isMute;
    private AdLayout adLayout;
    /**
     * Seconds left in the mic-request wait. A successful request sets it to 60, and startWaitTime
     * shows it as the label.
     */
    private int wait_second = 0;
    private BaseActivity activity;
    // Counts down the mic request wait, one tick per second
    private Runnable checkWaitTime = new Runnable() {
        @Override
        public void run() {
            wait_second--;
            // Starting from 60, the label reads 60, 59 and so on down to 1. The sixtieth run
            // reaches zero, sets IDLE directly and restores the request text instead of posting
            // another tick.
            if (wait_second == 0) {
                status = MIC_STATUS.IDLE;
                voiceText.setText(LocaleController.getString(R.string.request_mic));
            } else {
                startWaitTime();
            }
        }
    };

    @Override
    public void focusableViewAvailable(View v) {
        super.focusableViewAvailable(v);
    }

    public void setOnListener(RoomOptionListener l) {
        this.onListener = l;
    }

    public RoomOptionBar(Context context, BaseActivity activity) {
        super(context);
        this.activity = activity;

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        adLayout = new AdLayout(context);
        adLayout.setVisibility(GONE);
        // The bubble starts hidden and appears only after showAds hands it a URL. Tapping it
        // reports onAdClick, then hides the bubble again.
        adLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onAdClick();
                }
                adLayout.hide();
            }
        });
        addView(adLayout, LayoutHelper.createLinear(-2, -2, 0.0f, 0.0f, 0.0f, 20.0f));

        voiceView = new LinearLayout(context);
        voiceView.setOrientation(LinearLayout.VERTICAL);
        voiceView.setGravity(Gravity.CENTER_HORIZONTAL);
        voiceView.setOnClickListener(this);
        addView(voiceView, LayoutHelper.createLinear(-2, -2));

        // SelectorButton takes a normal image and a pressed image; setStatus swaps both for each
        // state.
        voiceIcon = new SelectorButton(context, R.mipmap.ic_room_reqmic, R.mipmap.ic_room_reqmic1);
        voiceView.addView(voiceIcon, LayoutHelper.createLinear(-2, -2, 0.0f, 0.0f, 0.0f, 5.0f));
        voiceText = new TextView(context);
        voiceText.setTextSize(12.0f);
        voiceText.setTextColor(0xffffffff);
        voiceText.setText(LocaleController.getString(R.string.request_mic));
        voiceText.setGravity(Gravity.CENTER);
        voiceText.setMaxWidth(AndroidUtilities.dp(72.0f));
        voiceView.addView(voiceText, LayoutHelper.createLinear(-2, -2));
    }

    public void setStatus(MIC_STATUS status) {
        // ADMIN and MIC share the same muted and unmuted visuals; only the MIC branch also cancels
        // a running countdown.
        if (status == MIC_STATUS.ADMIN) {
            if (isMute) {
                voiceIcon.setBackgroundRid(R.mipmap.ic_room_mute);
                voiceIcon.setBackgroundPressRid(R.mipmap.ic_room_mute);
                voiceText.setText(LocaleController.getString(R.string.mute_mic));
            } else {
                voiceIcon.setBackgroundRid(R.mipmap.ic_room_mic);
                voiceIcon.setBackgroundPressRid(R.mipmap.ic_room_mic);
                voiceText.setText(LocaleController.getString(R.string.requested_mic));
            }
        } else if (status == MIC_STATUS.IDLE) {
            // While a request is pending, an IDLE update is ignored and the status stays WAITING.
            // Only the countdown or a MIC update can end the wait.
            if (this.status == MIC_STATUS.WAITING) {
                return;
            }
            voiceIcon.setBackgroundRid(R.mipmap.ic_room_reqmic);
            voiceIcon.setBackgroundPressRid(R.mipmap.ic_room_reqmic1);
            voiceText.setText(LocaleController.getString(R.string.request_mic));
        } else if (status == MIC_STATUS.WAITING) {

        } else if (status == MIC_STATUS.MIC) {
            // Getting the mic removes the pending tick, so the countdown cannot later flip the
            // state back to IDLE.
            ApplicationLoader.mainHandler.removeCallbacks(checkWaitTime);
            if (isMute) {
                voiceIcon.setBackgroundRid(R.mipmap.ic_room_mute);
                voiceIcon.setBackgroundPressRid(R.mipmap.ic_room_mute);
                voiceText.setText(LocaleController.getString(R.string.mute_mic));
            } else {
                voiceIcon.setBackgroundRid(R.mipmap.ic_room_mic);
                voiceIcon.setBackgroundPressRid(R.mipmap.ic_room_mic);
                voiceText.setText(LocaleController.getString(R.string.requested_mic));
            }
        }
        // Stored last so that the IDLE branch can still compare against the previous state.
        this.status = status;
    }

    public void showAds(List<String> ads) {
        // nextInt returns a value from 0 to size-1, so every URL is equally likely. The list must
        // not be empty, because nextInt(0) throws IllegalArgumentException.
        int index = new Random().nextInt(ads.size());
        if (index >= ads.size()) {
            index = 0;
        }
        adLayout.setAd(ads.get(index));
    }

    @Override
    public void onClick(View v) {
        if (v == voiceView) {
            if (status == MIC_STATUS.IDLE) {
                if (onListener != null) {
                    // The return value of onRequestMic decides the outcome. True shows a success
                    // toast and starts the 60-second wait; false shows the host activity's alert
                    // and leaves the state IDLE.
                    if (onListener.onRequestMic()) {
                        CustomToast.makeText(getContext(), LocaleController.getString(R.string.tip_room_request_success), Toast.LENGTH_SHORT).show();
                        // The status becomes WAITING before the countdown starts, so setStatus
                        // blocks any later IDLE updates.
                        setStatus(MIC_STATUS.WAITING);
                        wait_second = 60;
                        startWaitTime();
                    } else {
                        activity.getAlertDialog().show(LocaleController.getString(R.string.tip_room_request_failure));
                    }
                }
            } else if (status == MIC_STATUS.WAITING) {

            } else if (status == MIC_STATUS.MIC) {
                // While on the mic, a tap opens a menu. Its first entry reads as unmute or mute
                // depending on isMute, and its second entry gives up the mic.
                ChoiceDialog dialog = new ChoiceDialog(getContext(), false);
                if (isMute) {
                    dialog.addSubItem(MENU_MUTE, LocaleController.getString(R.string.cancel_mute_mic), 0);
                } else {
                    dialog.addSubItem(MENU_MUTE, LocaleController.getString(R.string.request_mute_mic), 0);
                }
                dialog.addSubItem(MENU_UNMIC, LocaleController.getString(R.string.cancel_mic), 0);
                dialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        if (id == MENU_MUTE) {
                            doMute();
                        } else if (id == MENU_UNMIC) {
                            doUnmic();
                        }
                    }
                });
                dialog.show();
            } else if (status == MIC_STATUS.ADMIN) {
                // Admins skip the menu and toggle mute directly.
                doMute();
            }
        }
    }

    /**
     * Shows the current count, then removes any pending tick before posting a new one. This keeps
     * at most one checkWaitTime queued, even if the method is called twice.
     */
    private void startWaitTime() {
        voiceText.setText(String.valueOf(wait_second));
        ApplicationLoader.mainHandler.removeCallbacks(checkWaitTime);
        ApplicationLoader.mainHandler.postDelayed(checkWaitTime, 1000);
    }

    private void doUnmic() {
        // Asks for confirmation through the host activity's dialog. Only the primary answer gives
        // up the mic: it clears mute and returns the bar to IDLE. Closing or declining changes
        // nothing.
        activity.getConfirmDialog().setOnConfrimListener(new SimpleConfirmDialog.OnConfirmListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onPrimary() {
                if (onListener != null) {
                    onListener.onCancelMic();
                    isMute = false;
                    setStatus(MIC_STATUS.IDLE);
                }
            }

            @Override
            public void onSecondary() {

            }
        }).show(LocaleController.getString(R.string.tip_room_cancel_mic));
    }

    private void doMute() {
        if (onListener != null) {
            // Flips the flag, reports the new value, then re-renders the current status so the
            // icon and label follow the flag. Without a listener, nothing changes.
            isMute = !isMute;
            onListener.onMute(isMute);
            setStatus(status);
        }
    }

    public void onDestroy() {
        // Removes the countdown tick from the application-wide handler, which would otherwise keep
        // running it and keep holding this view after the room closes.
        ApplicationLoader.mainHandler.removeCallbacks(checkWaitTime);
    }

    public interface RoomOptionListener {
        boolean onRequestMic();

        void onCancelMic();

        void onMute(boolean isMute);

        void onAdClick();
    }

    /**
     * A 56-unit round ad image under a frame image, with a flash overlay that plays a loading
     * animation each time a new ad is set.
     */
    private class AdLayout extends FrameLayout {
        private CircleImageView avatarImage;
        private ImageView flashImage;
        private final Animation loadingAnimation;

        public AdLayout(Context context) {
            super(context);

            avatarImage = new CircleImageView(context);
            avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(avatarImage, LayoutHelper.createFrame(56, 56, Gravity.CENTER));

            ImageView bgImage = new ImageView(context);
            bgImage.setImageResource(R.mipmap.room_ad_bg);
            addView(bgImage, LayoutHelper.createFrame(56, 56, Gravity.CENTER));

            flashImage = new ImageView(context);
            flashImage.setImageResource(R.mipmap.room_flash);
            flashImage.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(flashImage, LayoutHelper.createFrame(56, 56, Gravity.CENTER));

            // The flash is visible only while the animation runs: the listener shows it at the
            // start and hides it at the end.
            loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.room_ad_loading);
            loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    flashImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flashImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Sets the animation's duration to 800 ms, overriding the value loaded from the
            // resource.
            loadingAnimation.setDuration(800);
        }

        public void setAd(String url) {
            setVisibility(View.VISIBLE);
            flashImage.startAnimation(loadingAnimation);
            ApplicationLoader.glideManager.load(url).into(avatarImage);
        }

        public void hide() {
            setVisibility(View.GONE);
            // Clearing the animation stops a flash that is still in progress when the bubble is
            // hidden.
            flashImage.clearAnimation();
        }
    }
}
