/*
 * Full-screen overlay for random matching, with two states stacked in the centre. The searching
 * state shows a frame animation and a loading tip. The found-user state shows an avatar, a "name,
 * age" line and a connecting tip. loading(), findUser() and hide() choose which centre layout is
 * visible and start or stop the one shared animation. A cancel button at the bottom forwards taps
 * to the registered CancelListener.
 */
package me.garlenex.ui.room.video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.room.RoomUser;
import me.garlenex.utils.AndroidUtilities;

public class RandomLoadView extends FrameLayout {

    /**
     * Searching state. It is hidden at construction and shown only by loading().
     */
    private LinearLayout      loadingLayout;
    /**
     * Found-user state, centred in the same frame as loadingLayout. Each state method leaves at
     * most one of the two visible, so they never draw over each other.
     */
    private LinearLayout      userLayout;
    /**
     * Started by loading() and stopped by findUser() and hide(), so it runs only while the
     * searching state is the last one shown.
     */
    private AnimationDrawable gifAnimation;
    private AvatarView        avatarView;
    private TextView          nameView;

    /**
     * May stay null. The cancel button then does nothing.
     */
    private CancelListener onListener;

    public interface CancelListener {
        void onCancel();
    }

    public void setListener(CancelListener onListener) {
        this.onListener = onListener;
    }

    public RandomLoadView(Context context) {
        super(context);

        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Starts GONE like userLayout. A fresh view therefore shows only the bottom cancel button
        // until loading() or findUser() is called.
        loadingLayout.setVisibility(GONE);
        addView(loadingLayout, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.video_load_3);
        loadingLayout.addView(imageView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The cast requires video_load_3 to resolve to an AnimationDrawable. Any other drawable
        // throws ClassCastException while the view is being constructed.
        gifAnimation = (AnimationDrawable) imageView.getDrawable();

        TextView tipView = new TextView(context);
        tipView.setTextSize(16);
        tipView.setTextColor(0xffffffff);
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipView.setText(LocaleController.getString(R.string.loading_people_nearby));
        loadingLayout.addView(tipView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 15, 0, 0));

        userLayout = new LinearLayout(context);
        userLayout.setOrientation(LinearLayout.VERTICAL);
        userLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        userLayout.setVisibility(GONE);
        addView(userLayout, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        avatarView = new AvatarView(context);
        userLayout.addView(avatarView, LayoutHelper.createLinear(100, 100, 0, 0, 0, 15));

        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setTypeface(UiStyles.regularTypeface);
        nameView.setTextSize(16);
        nameView.setTextColor(0xff494951);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setMaxWidth(AndroidUtilities.dp(200));
        nameView.setTextColor(0xffffffff);
        nameView.setSingleLine(true);
        userLayout.addView(nameView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 5));

        // The local variable is reused for the second tip. The first TextView is already attached
        // to loadingLayout, so reassigning the variable leaves it in place.
        tipView = new TextView(context);
        tipView.setTextSize(16);
        tipView.setTextColor(0xffffffff);
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipView.setText(LocaleController.getString(R.string.connecting));
        userLayout.addView(tipView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout bottomLayout = new FrameLayout(context);
        // Added directly to this frame rather than to either state layout, so the cancel button
        // stays visible in both states.
        addView(bottomLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 90, Gravity.BOTTOM));

        RoundButton cancelBtn = new RoundButton(context, 0, 0x10000000, 0xffffffff);
        cancelBtn.setTextSize(18);
        cancelBtn.setTextColor(0xffffffff);
        cancelBtn.setText(LocaleController.getString(R.string.cancel));
        bottomLayout.addView(cancelBtn, LayoutHelper.createFrame(200, 56, Gravity.CENTER));
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets taps arrive before setListener is called, or after it is
                // called with null.
                if (onListener != null) onListener.onCancel();
            }
        });
    }

    /**
     * Switches to the searching state. It makes the whole overlay visible again in case hide()
     * ran, swaps the two centre layouts, then starts the animation.
     */
    public void loading() {
        setVisibility(VISIBLE);
        userLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        gifAnimation.start();
    }

    /**
     * Switches to the found-user state and fills it from user. The label is nickname, comma, age:
     * nickname "Ana" with age 24 shows "Ana, 24". user must not be null, because its getters are
     * called without a check.
     */
    public void findUser(RoomUser user) {
        setVisibility(VISIBLE);
        userLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        // Stopped here so the animation does not keep running inside the now hidden searching
        // layout.
        gifAnimation.stop();

        avatarView.setImageResource(user.getAvatar());
        nameView.setText(user.getNickname() + ", " + user.getAge());
        avatarView.setGender(user.getGender());
    }

    /**
     * Hides the whole overlay and stops the animation, but leaves the inner layouts as they were.
     * The next loading() or findUser() sets them again.
     */
    public void hide() {
        setVisibility(GONE);
        gifAnimation.stop();
    }
}
