/*
 * Shows a temporary banner for a gift or a say-hi message: an avatar and one line of white text on
 * a 42-high strip, plus a 60 by 60 gift picture in gift mode. setSource takes the user from the
 * message and fills the title and avatar, either at once or when an asynchronous contact load
 * finishes. startAnim runs the whole show: a 300 ms overshooting slide in from the left, then, in
 * gift mode only, a two-step pop of the gift picture, then outAnim, which waits 5 seconds, nudges
 * the banner right and slides it off to the left. The AnimationCallback hears onStart when the
 * slide-in begins and onEnd once the slide-out has finished.
 */
package me.garlenex.ui.cells;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Gift;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.MessageType;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.utils.AndroidUtilities;

public class NoticeItemView extends FrameLayout {

    private final TextView textView;

    private final AvatarView avatarView;

    private final ImageView giftView;
    private final FrameLayout giftCon;
    /**
     * Fixed at construction, this flag chooses the strip width and background, the title wording
     * and whether the gift pop runs.
     */
    private boolean isGift;

    public NoticeItemView(Context context, boolean isGift){
        super(context);
        this.isGift=isGift;
        // The view sets its own layout params, so a parent can add it without supplying any.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        if (isGift) {
            // Gift strips are a fixed 250 wide, while say-hi strips wrap their content. Both are
            // 42 high and sit at the bottom, leaving room above them for the taller 60 by 60 gift
            // container.
            addView(layout, LayoutHelper.createFrame(250, 42, Gravity.BOTTOM, 5, 0, 0, 0));
            layout.setBackgroundResource(R.drawable.bg_notic_gift);
        } else {
            addView(layout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 42, Gravity.BOTTOM, 5, 0, 0, 0));
            layout.setBackgroundResource(R.drawable.bg_notic_sayhi);
        }

        avatarView=new AvatarView(context);
        avatarView.setImageResource(R.mipmap.ic_default_avatar);
        layout.addView(avatarView, LayoutHelper.createLinear(36, 36, 3, 0, 0, 0));

        textView=new TextView(context);
        textView.setTextSize(16);
        // The 240dp cap, a single line and the end ellipsis together keep long names from widening
        // the strip.
        textView.setMaxWidth(AndroidUtilities.dp(240));
        LayoutHelper.setPadding(textView, 0, 0, AndroidUtilities.dp(15), 0);
        textView.setEllipsize(TruncateAt.END);
        textView.setSingleLine(true);
        textView.setTextColor(0xffffffff);
        if (LocaleController.isRTL) {
            textView.setGravity(Gravity.RIGHT);
        } else {
            textView.setGravity(Gravity.LEFT);
        }
        layout.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 8, 0, 0, 0));

        giftCon=new FrameLayout(context);
        // The gift container stays hidden until the gift pop starts.
        giftCon.setVisibility(View.GONE);
        // The gift container is anchored bottom-right, so it overlaps the right end of the strip.
        addView(giftCon, LayoutHelper.createFrame(60, 60, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 0, 0));

        giftView=new ImageView(context);
        giftView.setScaleType(ScaleType.CENTER_INSIDE);
        giftCon.addView(giftView, LayoutHelper.createFrame(60, 60, Gravity.CENTER));
    }

    public void setSource(ChatMessage msg) {
        if(msg!=null) {
            UserInfo target=null;
            String json;
            json=msg.getStringAttr("f_chatid");
            String flag=msg.getStringAttr("flag");
            if (msg.getMessageType()==MessageType.GIFT) {
                Gift gift=msg.parseGift();
                target=msg.getFromUser();
                // When the gift can't be parsed, giftView keeps its previous image, which
                // setGiftIcon can supply.
                if (gift!=null) {
                    ApplicationLoader.glideManager.load(gift.getPic()).dontAnimate().into(giftView);
                }
            } else if (!TextUtils.isEmpty(flag)&&"sayhi".equals(flag)&&!TextUtils.isEmpty(json)) {
                target=new UserInfo(json);
            }
            if(target!=null){
                // Both the nickname and the avatar must already be present to skip the load; if
                // either is missing, both come from the loaded contact.
                if(!TextUtils.isEmpty(target.getNickname())&&!TextUtils.isEmpty(target.getAvatar())){
                    setTitle(target.getNickname());
                    avatarView.setImageResource(target.getAvatar());
                }else {
                    // The callback may arrive later. A null contactInfo leaves the title and
                    // avatar unchanged.
                    target.load(new ContactInfo.LoadCallback() {
                        @Override
                        public void OnCallback(ContactInfo contactInfo) {
                            if(contactInfo!=null){
                                setTitle(contactInfo.getNickname());
                                avatarView.setImageResource(contactInfo.getAvatar());
                            }
                        }
                    }, true);
                }
            }
        }
    }

    public void setTitle(String title) {
        if (isGift) {
            // Gift titles pass the name into a formatted string. Say-hi titles join the name and
            // the tip with a space, with the tip first in right-to-left and the name first
            // otherwise.
            textView.setText(LocaleController.getString(R.string.gift_tip, title));
        } else if (LocaleController.isRTL)
            textView.setText(LocaleController.getString(R.string.sayhi_tip) + " " + title);
        else
            textView.setText(title + " " + LocaleController.getString(R.string.sayhi_tip));
    }

    public void setGiftIcon(int iconId) {
        giftView.setImageResource(iconId);
    }

    /**
     * 弹性动画
     */
    public void startAnim(final AnimationCallback callback){
        // The slide starts one full width to the left. If the view has not been laid out yet,
        // getWidth() is 0 and there is no distance to slide.
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(this, "translationX", -getWidth(), 0);
        // The overshoot carries the banner slightly past 0 before it settles back.
        objectAnimator.setInterpolator(new OvershootInterpolator());
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(objectAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(callback!=null){
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Gift banners run the pop before leaving, while say-hi banners go straight to the
                // exit.
                if(isGift){
                    ObjectAnimator giftAnimX0=ObjectAnimator.ofFloat(giftCon, "scaleX", 0.0f, 1.1f);
                    ObjectAnimator giftAnimY0=ObjectAnimator.ofFloat(giftCon, "scaleY", 0.0f, 1.1f);
                    ObjectAnimator giftAnimX1=ObjectAnimator.ofFloat(giftCon, "scaleX", 1.1f, 1f);
                    ObjectAnimator giftAnimY1=ObjectAnimator.ofFloat(giftCon, "scaleY", 1.1f, 1f);
                    AnimatorSet giftAnimSet=new AnimatorSet();
                    giftAnimSet.setDuration(300);
                    giftAnimSet.play(giftAnimX0).with(giftAnimY0);
                    // The second step waits for the first to end, and each lasts 300 ms, so the
                    // scale goes 0 to 1.1 over 300 ms and then 1.1 to 1 over the next 300 ms.
                    giftAnimSet.play(giftAnimX1).with(giftAnimY1).after(giftAnimY0);
                    giftAnimSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            giftCon.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The exit starts only after the pop, so a gift banner stays on screen
                            // 600 ms longer than a say-hi banner.
                            outAnim(callback);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    giftAnimSet.start();
                }else {
                    outAnim(callback);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void outAnim(final AnimationCallback callback){
        // After a 5000 ms delay the banner shifts 10dp to the right over 300 ms. Then animator2
        // moves it from 0 to minus its measured width, about 5600 ms after outAnim was called.
        ObjectAnimator animator1=ObjectAnimator.ofFloat(this,"translationX",0, AndroidUtilities.dp(10));
        animator1.setStartDelay(5000);
        ObjectAnimator animator2=ObjectAnimator.ofFloat(this, "translationX", 0, -getMeasuredWidth());
        // The accelerating slide-out leaves slowly at first and speeds up toward the edge.
        animator2.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set2=new AnimatorSet();
        set2.setDuration(300);
        set2.play(animator2).after(animator1);
        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onEnd is the last signal in the sequence and is skipped when no callback was
                // given.
                if (callback!=null) {
                    callback.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set2.start();
    }

    /**
     * Both methods are optional to act on, since every call site checks the callback for null.
     */
    public interface AnimationCallback{
        void onStart();
        void onEnd();
    }
}
