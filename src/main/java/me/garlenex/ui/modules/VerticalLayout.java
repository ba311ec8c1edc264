/*
 * A full-size overlay that slides a profile panel up from the bottom over a black shadow. The
 * panel's actions become fragments in whichever activity is on top of the action bar layout's
 * stack. The showProfile variants set the gift handler and chat flag, then show the panel.
 * setProfileData should come first: the uid and avatar go to ProfileMod each time the panel
 * appears. Visibility callbacks toggle the shadow and the window's fullscreen flags. After
 * onDestory, mProfileMod is null and the callbacks that check it do nothing.
 */
package me.garlenex.ui.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;

import me.garlenex.models.Gift;
import me.garlenex.models.Profile;
import me.garlenex.models.Status;
import me.garlenex.models.User;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.MomentShowFragment;
import me.garlenex.ui.activities.ProfileUpdateActivity;
import me.garlenex.ui.activities.PurchaseFragment;
import me.garlenex.ui.base.ActionBarLayout;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.CornerContainerLayout;
import me.garlenex.ui.components.SlideUp;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;

public class VerticalLayout extends FrameLayout {
    private Context mContext;
    private ActionBarLayout actionBarLayout;
    /**
     * Slide controller for the corner container holding mProfileMod; it starts hidden at the
     * bottom.
     */
    public SlideUp mProfileSlide;
    private View mShadowView;
    public ProfileMod mProfileMod;

    /**
     * Uid and avatar handed to ProfileMod each time the panel becomes visible.
     */
    private int current_uid;//当前的uid
    private String current_avatar;

    private Status.LastSayHi sayHi;
    /**
     * Passed to notifityData. Only showProfile(boolean) sets it and only resetShowChat clears it,
     * so it carries over to later shows.
     */
    private boolean showChat;

    public interface OnGiftListener {
        void onGift(User mUser, Gift mGift);
    }
    /**
     * Optional gift handler. showProfile() and showProfile(boolean) clear it, so a handler from an
     * earlier show does not carry over.
     */
    private OnGiftListener onListener;

    public void setOnListener(OnGiftListener listener){
        onListener = listener;
    }

    public VerticalLayout(Context context) {
        super(context);
        mContext = context;
        mShadowView = new View(context);
        mShadowView.setBackgroundColor(Color.BLACK);
        mShadowView.setVisibility(View.GONE);
        // Added first so the shadow stays beneath the panel container.
        addView(mShadowView, LayoutHelper.createFrame(-1, -1.0f));
        CornerContainerLayout mLayout = new CornerContainerLayout(mContext);
        mProfileMod = new ProfileMod(mContext);

        ProfileMod.ProfileListener listener = new ProfileMod.ProfileListener() {

            @Override
            public void onChat(Profile mProfile,Status.LastSayHi mLastSayHi) {
                if (mProfile!=null && mProfileMod != null) {
                    // With no messages exchanged yet, a say-hi dialog opens instead of the chat;
                    // otherwise the panel closes at once and the chat is presented.
                    if (IMController.getInstance().getMessageCount(mProfile.getChatUsername()) == 0) {
                        getActivity().getSayhiDialog().show(getActivity(),mProfile);
                    } else {
                        hide(true);
                        getActivity().presentFragment(ChatFragment.instance(new UserInfo(mProfile.getChatUsername())), false, true);
                    }
                }
            }

            @Override
            public void onBack() {
                mProfileSlide.hide();
            }

            @Override
            public void onEdit() {
                getActivity().presentFragment(new ProfileUpdateActivity(), false, true);
            }

            @Override
            public void onMomentClick(ArrayList<Status> mStatusList, int position) {
                getActivity().presentFragment(MomentShowFragment.instance(mStatusList, position, true), false, true);
            }

            @Override
            public void onAvatarClick(Status status) {
                getActivity().presentFragment(MomentShowFragment.instance(status, false), false, true);
            }

            @Override
            public void onGift(User mUser, Gift mGift) {
                // The panel closes first. The gift goes to onListener when one is set. Otherwise a
                // gift message is built, sent through IMController, and the chat with the
                // recipient opens.
                hide(true);
                if(onListener != null){
                    onListener.onGift(mUser, mGift);
                }else {
                    final ChatMessage message = ChatMessage.buildGiftMessage(mUser.getChatUsername(), false, ChatType.Chat, mGift);
                    IMController.getInstance().sendMessage(message);
                    ChatFragment fragment = ChatFragment.instance(new UserInfo(mUser.getChatUsername()));
                    getActivity().presentFragment(fragment, false, true);
                }
            }

            @Override
            public void onPurchase() {
                hide(true);
                getActivity().presentFragment(new PurchaseFragment());
            }
        };
        mProfileMod.setListener(listener);
        mLayout.addView(mProfileMod, LayoutHelper.createFrame(-1, -1.0f));
        addView(mLayout, LayoutHelper.createFrame(-1, -1.0f));
        SlideUp.Listener mListener = new SlideUp.Listener() {

            @Override
            public void onSlide(SlideUp slideUp, float percent) {
                // Shadow alpha falls as the slide percent rises: 0 gives alpha 1, 40 gives 0.6 and
                // 100 gives 0.
                mShadowView.setAlpha(1 - percent / 100);
            }

            @Override
            public void onVisibilityChanged(SlideUp slideUp, int visibility) {
                if (mProfileMod != null) {
                    if (visibility == View.VISIBLE) {
                        mShadowView.setVisibility(View.VISIBLE);
                        if (slideUp == mProfileSlide) {
                            // Reloads the panel with the stored uid, avatar and chat flag each
                            // time the profile slide appears.
                            mProfileMod.notifityData(current_uid, current_avatar, getActivity(),showChat);
                        }
                    } else {
                        // Only when the profile slide is no longer visible does the window return
                        // to the activity's fullscreen setting and the shadow hide.
                        if (!mProfileSlide.isVisible()) {
                            requestFullscreen(getActivity().getFullscreen());
                            mShadowView.setVisibility(View.GONE);
                        }
                        if (sayHi != null) {
                            sayHi = null;
                        }
                    }
                }
            }

            @Override
            public void onVisibilityDone(SlideUp slideUp) {
                if (mProfileMod != null) {
                    // Forces fullscreen after each finished slide while ProfileMod exists.
                    requestFullscreen(true);
                }
            }
        };
        mProfileSlide = new SlideUp.Builder(mLayout).withStartState(SlideUp.State.HIDDEN).withStartGravity(Gravity.BOTTOM)
                .withListeners(mListener).build();
        mProfileMod.setSlide(mProfileSlide);
    }

    /**
     * Reports the slide's visibility rather than the view's own.
     */
    @Override
    public boolean isShown() {
        return mProfileSlide.isVisible();
    }

    public void hide(boolean immediately) {
        if (mProfileSlide.isVisible()) {
            if (immediately) {
                mProfileSlide.hideImmediately();
            } else {
                mProfileSlide.hide();
            }
        }
    }

    public void onDestory(){
        if(mProfileMod != null) {
            mProfileMod.onDestory();
            removeView(mProfileMod);
            mProfileMod = null;
        }
    }

    public void setActionBarLayout(ActionBarLayout layout) {
        actionBarLayout = layout;
    }

    /**
     * Returns the top of fragmentsStack, or null when it is empty; setActionBarLayout must run
     * first.
     */
    public BaseActivity getActivity() {
        return actionBarLayout.fragmentsStack.size() != 0 ? actionBarLayout.fragmentsStack.get(actionBarLayout.fragmentsStack.size() - 1) : null;
    }

    /**
     * Returns false when it handled back by starting the hide, and true when the caller should
     * handle it.
     */
    public boolean onBackPressed() {

        if (mProfileSlide != null && mProfileSlide.isVisible()) {
            mProfileSlide.hide();
            return false;
        }
        return true;
    }

    public void showProfile() {
        onListener = null;
        mProfileSlide.show();
    }

    public void showProfile(final OnGiftListener listener) {
        onListener = listener;
        mProfileSlide.show();
    }

    public void showProfile(boolean chat) {
        onListener = null;
        showChat = chat;
        mProfileSlide.show();
    }

    public void resetShowChat(){
        showChat = false;
    }

    public void setProfileData(int uid, String avatar) {
        this.current_uid = uid;
        this.current_avatar = avatar;
    }

    public void notifityProfile() {
        if (mProfileMod != null) {
            mProfileMod.notifityProfile();
        }
    }

    public void notifityMoment(String result) {
        this.mProfileMod.notifityMoment(result);
    }

    /**
     * Turning fullscreen on sets FLAG_FULLSCREEN. Turning it off clears that bit through the
     * window attributes and also clears FLAG_LAYOUT_NO_LIMITS. The context must be an Activity.
     */
    private void requestFullscreen(boolean full) {
        if (full) {
            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams attrs = ((Activity) mContext).getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) mContext).getWindow().setAttributes(attrs);
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
