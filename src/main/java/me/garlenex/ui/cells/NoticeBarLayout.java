/*
 * Shows a notification banner at the top of the screen for an incoming chat message, with an
 * avatar, a nickname and a one-line digest, and handles touches on it. show(ChatMessage) first
 * checks which fragment is on top of actionBarLayout and may skip the banner. Otherwise it fills
 * the views, replaces emoji, slides the banner in with startAnim and starts a 5-second hide timer
 * on the application handler. On release, a tap opens a screen chosen from the stored message, and
 * a vertical drag of more than 60 px posts the stop runnable at once. A drag also sets cancelRun,
 * which makes later show(ChatMessage) and hidden() calls return early.
 */
package me.garlenex.ui.cells;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.LocaleController;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.activities.MomentListActivity;
import me.garlenex.ui.activities.TopicActivity;
import me.garlenex.ui.base.ActionBarLayout;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatReadManager;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;

public class NoticeBarLayout extends FrameLayout {
    private final AvatarView avatar;
    private final NickNameView name;
    private final TextView tipText;

    /**
     * Coordinates recorded at ACTION_DOWN. ACTION_MOVE measures the drag from this point.
     */
    private float y = 0;
    private float x = 0;
    /**
     * isClick is cleared on every move and set again while the drag stays within 60 px. isMove
     * stays true once the drag has gone past that distance.
     */
    private boolean isClick = false;
    private boolean isMove = false;
    private ActionBarLayout actionBarLayout;

    /**
     * The last message given to show(ChatMessage). ACTION_UP reads it to choose where a tap leads.
     */
    private ChatMessage message;

    /**
     * Must be called before show(ChatMessage) can display anything, because that method returns
     * early while actionBarLayout is null.
     */
    public void setBaseActivity(ActionBarLayout actionBarLayout) {
        this.actionBarLayout = actionBarLayout;
    }


    public NoticeBarLayout(Context context) {
        super(context);
        setVisibility(GONE);

        this.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 88, Gravity.TOP | Gravity.LEFT, 0, 25, 0, 0));

        LinearLayout notifyLayout = new LinearLayout(context);
        notifyLayout.setOrientation(LinearLayout.VERTICAL);
        notifyLayout.setBackgroundResource(R.drawable.bg_notif_shape);
        // The rounded background is inset by 15 at the sides and 10 at the top and bottom inside
        // the 88-tall frame.
        addView(notifyLayout, LayoutHelper.createFrame(-1, -1f, Gravity.TOP | Gravity.LEFT, 15, 10, 15, 10));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        notifyLayout.addView(linearLayout, LayoutHelper.createLinear(-1, -1));

        avatar = new AvatarView(context);
        avatar.setImageResource(R.mipmap.ic_default_avatar);
        LinearLayout.LayoutParams layoutParams2 = LayoutHelper.createLinear(46, 46, Gravity.CENTER_VERTICAL, 10, 10, 10, 10);
        linearLayout.addView(avatar, layoutParams2);

        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setOrientation(LinearLayout.VERTICAL);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(nameLayout, LayoutHelper.createLinear(-2, -1));

        name = new NickNameView(context);
        name.setMaxWidth(AndroidUtilities.dp(200));
        name.setTextColor(Color.WHITE);
        nameLayout.addView(name, LayoutHelper.createLinear(-2, -2));

        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setSingleLine(true);
        tipText.setTextSize(14);
        tipText.setTypeface(Theme.typeface);
        tipText.setEllipsize(TextUtils.TruncateAt.END);
        // In RTL layouts the 10 dp padding goes on the left, so it stays at the text's trailing
        // edge.
        if(LocaleController.isRTL){
            tipText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3));
        }else{
            tipText.setPadding(0, AndroidUtilities.dp(3), AndroidUtilities.dp(10), AndroidUtilities.dp(3));
        }
        nameLayout.addView(tipText, LayoutHelper.createLinear(-2, -2));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored. flag stays true in every case except a release with no
        // actionBarLayout, so the view normally consumes the whole gesture.
        super.onTouchEvent(event);
        boolean flag = true;
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                y = event.getY();
                x = event.getX();
                isClick = true;
                break;

            case MotionEvent.ACTION_UP:
                // Releases on messages marked postGroupMoment do nothing, and the click and move
                // flags are left as they are.
                if(message != null && !message.getBooleanAttr("postGroupMoment")){
                    if(isClick == true){
                        setVisibility(GONE);
                        if(actionBarLayout != null) {
                            if (message.getChatType() == ChatType.Chat) {
                                String type = message.getStringAttr("type");
                                final int f_uid = message.getIntAttr("f_uid");
                                final int postId = message.getIntAttr("id");

                                // For a private chat, the type attribute picks the target.
                                // "PROFILE" opens the sender's profile on the last fragment,
                                // "moment" opens the current user's moment list, and "topic" opens
                                // topic postId only when postId is positive. Any other value opens
                                // the chat for cId.
                                if (!TextUtils.isEmpty(type) && "PROFILE".equals(type)) {
                                    actionBarLayout.getLastFragment().getVerticalLayout().setProfileData(f_uid, "");
                                    actionBarLayout.getLastFragment().getVerticalLayout().showProfile();
                                }else if (!TextUtils.isEmpty(type) && "moment".equals(type)) {
                                    if(UserSession.getCurrentUser() != null) {
                                        actionBarLayout.presentFragment(MomentListActivity.instance(UserSession.getCurrentUser().userId, UserSession.getCurrentUser().userName));
                                    }

                                } else if (!TextUtils.isEmpty(type) && "topic".equals(type)) {
                                    if (postId > 0) {
                                        actionBarLayout.presentFragment(TopicActivity.instance(postId));
                                    }
                                } else {
                                    actionBarLayout.presentFragment(ChatFragment.instance(new UserInfo(cId, f_uid, "", "")));
                                }

                            } else if (message.getChatType() == ChatType.GroupChat) {
                                actionBarLayout.presentFragment(ChatFragment.instance(new GroupInfo(cId)));
                            }
                        } else {
                            // With no actionBarLayout, the break skips the flag reset below, so
                            // isClick stays true.
                            flag = false;
                            break;
                        }
                    }else if(isMove == true){
                        // Posts the stop runnable with no delay instead of waiting for the
                        // 5-second timer.
                        hidden(0);
                    }
                    isClick = false;
                    isMove = false;

                }

                break;
            case MotionEvent.ACTION_MOVE:
                isClick = false;
                // Only vertical travel counts toward the threshold. Example: down at y=100 and
                // move to 170 gives 70, which is over 60, so isMove and cancelRun are set. Moving
                // back to 120 gives 20, which sets isClick again. On release the isClick branch is
                // checked first, so that gesture counts as a tap.
                float moveRang = event.getY() - y;
                float x2= event.getX() - x;
                if(Math.abs(moveRang) > 60){
                    isMove = true;
                    cancelRun = true;
                }else{
                    isClick = true;
                }
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * The conversation id taken in show(ChatMessage). A tap uses it to open the chat. It keeps its
     * old value when show does not assign it.
     */
    String cId;
    /**
     * Once true, show(ChatMessage) and hidden() return immediately. None of the code here sets it
     * back to false.
     */
    boolean cancelRun;
    /**
     * One HideRunnable is created lazily and reused, so removeCallbacks can cancel the pending
     * post.
     */
    private Runnable run;

    /**
     * Fills the views straight from the arguments, then runs the same replace, startAnim and
     * hidden steps as the private-chat path of show. The avatar parameter hides the field of the
     * same name, hence this.avatar.
     */
    final void set(String fromId, CharSequence content, String fromNickName, String avatar, ChatType chatType) {
        tipText.setText(content);
        name.setText(fromNickName);
        this.avatar.setImageResource(avatar);

        replace();
        startAnim();
        hidden();
    }

    public void show(ChatMessage message) {
        if(cancelRun) return;
        if(message == null) return;
        this.message = message;
        // The banner is skipped when there is no fragment stack or it is empty, when the top
        // fragment is a TabActivity on tab 1, or when the top fragment is a ChatFragment.
        if(actionBarLayout != null && actionBarLayout.fragmentsStack.size()!= 0){
            BaseActivity baseFragment2 = actionBarLayout.fragmentsStack.get(actionBarLayout.fragmentsStack.size() - 1);
            if(baseFragment2 instanceof TabActivity){
                if(((TabActivity) baseFragment2).getCurrentTab() == 1) return;
            }else if(baseFragment2 instanceof ChatFragment){
                return;
            }
        }else{
            return;
        }
        // This group branch only sets the avatar and name and starts loading the group icon with a
        // GroupIconCallback holding this view and the message. It does not set tipText, start the
        // animation or arm the timer itself.
        if(message.getChatType() == ChatType.GroupChat){
            avatar.setImageResource(R.mipmap.ic_default_group);
            if(message.getFromUser() != null) {
                cId = message.getToUser().getId();
            }

            if(cId != null) {
                GroupInfo chatGroup = ChatReadManager.getInstance().getGroup(cId);
                if(chatGroup != null) {
                    chatGroup.into(avatar, name, null, false);
                    chatGroup.load(new GroupIconCallback(this, message), false);
                }
            }
        }else{
            avatar.setImageResource(R.mipmap.ic_default_avatar);
            UserInfo fromUser = message.getFromUser();
            if (fromUser != null) {
                cId = fromUser.getId();
                fromUser.getUid();
                fromUser.into(avatar, name, null, false);
            }
            // The text must be set before replace(), which reads it back from tipText.
            tipText.setText(message.getMessageDigest());
            replace();
            startAnim();
            hidden();
        }

    }

    /**
     * Reads tipText's current text and swaps emoji using the paint's font metrics, so the images
     * fit the text line. It therefore has to run after setText.
     */
    public void replace() {
        CharSequence text = tipText.getText();
        Spannable newText = EmojiManager.getInstance().replaceEmoji(text,tipText.getPaint().getFontMetricsInt(),"");
        tipText.setText(newText);
    }


    private void startAnim() {
        if(actionBarLayout != null){
            // Raises the banner above its sibling views in actionBarLayout while it shows.
            actionBarLayout.bringChildToFront(this);
        }
        // Animates the view's y property from -78 dp to 30 dp over 300 ms, with a ShowAnimListener
        // attached.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "y", -AndroidUtilities.dp(78), AndroidUtilities.dp(30));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(anim);
        animatorSet.addListener(new ShowAnimListener(this));
        animatorSet.start();

    }

    final void stopAnim() {
        // Animates y from 0 up to -78 dp over 300 ms, with a HideAnimListener attached.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "y", 0, -AndroidUtilities.dp(78));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(anim);
        animatorSet.addListener(new HideAnimListener(this));
        animatorSet.start();
    }

    /**
     * Shows plain text without emoji replacement or the slide-in animation, then arms the hide
     * timer.
     */
    public void show(String text){
        setVisibility(VISIBLE);
        tipText.setText(text );

        hidden();
    }


    /**
     * Restarts the 5000 ms timer by removing the pending run before posting it again. Repeated
     * messages therefore keep the banner up for 5 s after the last one.
     */
    private void hidden() {
        if(cancelRun) return;
        if(run != null) {
            ApplicationLoader.handler.removeCallbacks(run);
        }
        if (run == null) {
            run = new HideRunnable(this);
        }
        ApplicationLoader.handler.postDelayed(run, 5000);
    }

    /**
     * Posts a new StopAnimRunnable after time ms on every call. It ignores cancelRun and keeps no
     * reference, so the post cannot be removed later.
     */
    private void hidden(int time) {
        ApplicationLoader.handler.postDelayed(new StopAnimRunnable(this),time);
    }

}
