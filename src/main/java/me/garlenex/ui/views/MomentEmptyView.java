/*
 * A full-screen white overlay for a moments list, switching between two layers stacked in one
 * FrameLayout. The loading layer pops in the current user's avatar inside pulsing pink rings. The
 * tip layer shows an image, a message and a refresh button for a server error, a network error or
 * an empty list. Each show method makes the overlay visible and picks which layer is shown, while
 * hideLoading hides the whole overlay. Tapping refresh returns to loading and then calls the
 * RefreshListener, which the host sets with setOnListener.
 */
package me.garlenex.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.Ripple.RippleBackground;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.AndroidUtilities;

public class MomentEmptyView extends FrameLayout {

    private Context context;
    private RelativeLayout loadingContainer;
    private RippleBackground rippleBackground;
    private AvatarView avatarView;
    private android.widget.TextView tvTip;
    private LinearLayout tipContainer;
    private ImageView tipImage;
    private TextView tipText;

    /**
     * May stay null: the refresh click checks it, so without a listener the button only switches
     * back to the loading layer.
     */
    private RefreshListener listener;

    public MomentEmptyView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(0xffffffff);
        initLoadingView();
        initTipView();
    }

    public void setOnListener(RefreshListener listener) {
        this.listener = listener;
    }


    /**
     * The ripple area is square with the real screen width on each side and centred, so a 1080 px
     * wide screen gives a 1080 by 1080 px area. The avatar and caption start INVISIBLE and are
     * revealed by the animation in showLoading.
     */
    private void initLoadingView() {
        loadingContainer = new RelativeLayout(context);
        addView(loadingContainer, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, -1.0f));
        int screenWidth = AndroidUtilities.getRealScreenSize().x;
        rippleBackground = new RippleBackground(context);
        rippleBackground.setRippleColor(0xffff64a3);
        rippleBackground.setRippleRadius(AndroidUtilities.dp(47));
        rippleBackground.setRippleAmount(2);
        rippleBackground.setRippleDurationTime(2000);
        rippleBackground.setRippleScale(3f);
        rippleBackground.setRippleStrokeWidth(AndroidUtilities.dp(3));
        rippleBackground.setRippleType(1);
        rippleBackground.ready();
        RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(rippleBackground, rLP);

        avatarView = new AvatarView(context);
        avatarView.setId(R.id.loading_avatar);
        avatarView.setVisibility(INVISIBLE);
        // With no logged-in user, an empty string is passed as the avatar source instead of
        // dereferencing null.
        avatarView.setImageResource(UserSession.getCurrentUser() == null ? "" : UserSession.getCurrentUser().userAvatar, true);
        rippleBackground.addView(avatarView, LayoutHelper.createRelative(100, 100, RelativeLayout.CENTER_IN_PARENT));

        tvTip = new android.widget.TextView(context);
        tvTip.setVisibility(INVISIBLE);
        tvTip.setTextSize(16);
        tvTip.setTypeface(UiStyles.regularTypeface);
        tvTip.setTextColor(0xff8f8f94);
        tvTip.setText(LocaleController.getString(R.string.loading_moment));
        rLP = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 30, 0, 0);
        // The BELOW rule needs the avatar's id, which is why setId is called on it above.
        rLP.addRule(RelativeLayout.BELOW, avatarView.getId());
        rLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rippleBackground.addView(tvTip, rLP);
    }


    private void initTipView() {
        tipContainer = new LinearLayout(context);
        tipContainer.setVisibility(GONE);
        tipContainer.setOrientation(LinearLayout.VERTICAL);
        tipContainer.setGravity(Gravity.CENTER);
        // This layer fills the same frame as the loading layer. The show methods set the other
        // layer GONE, so only one is seen at a time.
        addView(tipContainer, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, -1.0f));

        tipImage = new ImageView(context);
        tipImage.setScaleType(ImageView.ScaleType.CENTER);
        tipContainer.addView(tipImage, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tipText = new TextView(context);
        tipText.setTextSize(20);
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextColor(0xff8f8f94);
        tipContainer.addView(tipText, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 50f, 20f, 50f, 40f));

        RoundButton roundButton = new RoundButton(context, 0xffffffff, 0xffe5e5e5, 0);
        roundButton.setTypeface(UiStyles.boldTypeface);
        roundButton.setTextSize(20);
        roundButton.setTextColor(0xffff2c6a);
        roundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is shown before the listener is called, so the overlay already
                // reads as loading while the host reloads.
                showLoading();
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        roundButton.setText(LocaleController.getString(R.string.refresh));
        tipContainer.addView(roundButton, LayoutHelper.createLinear(200, 46));
    }


    /**
     * Each call builds new animators. The avatar scales from 0 to 1.2 in 200 ms, then settles from
     * 1.2 to 1.0 in 100 ms, for 300 ms in all. It is made visible only when the set starts, so it
     * never shows at full size before the pop.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        loadingContainer.setVisibility(VISIBLE);
        tipContainer.setVisibility(GONE);

        ObjectAnimator firstDimensionX = ObjectAnimator.ofFloat(avatarView, "scaleX", 0.0f, 1.2f);
        firstDimensionX.setDuration(200);

        ObjectAnimator firstDimensionY = ObjectAnimator.ofFloat(avatarView, "scaleY", 0.0f, 1.2f);
        firstDimensionY.setDuration(200);

        ObjectAnimator secondDimensionX = ObjectAnimator.ofFloat(avatarView, "scaleX", 1.2f, 1.0f);
        secondDimensionX.setDuration(100);

        ObjectAnimator secondDimensionY = ObjectAnimator.ofFloat(avatarView, "scaleY", 1.2f, 1.0f);
        secondDimensionY.setDuration(100);

        AnimatorSet collapseAnimatorSet = new AnimatorSet();
        collapseAnimatorSet.play(firstDimensionX).with(firstDimensionY);
        // The settle pair is scheduled after firstDimensionY. Since the X and Y grow animators
        // start together with equal 200 ms durations, this is the same as after both.
        collapseAnimatorSet.play(secondDimensionX).with(secondDimensionY).after(firstDimensionY);
        collapseAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                avatarView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvTip.setVisibility(VISIBLE);
                // This checks this view's own visibility, so a hideLoading that lands during the
                // 300 ms pop stops the rings from starting afterwards. The running check prevents
                // a second start when showLoading is called repeatedly.
                if (getVisibility() == VISIBLE && rippleBackground != null) {
                    if (!rippleBackground.isRippleAnimationRunning()) {
                        rippleBackground.startRippleAnimation();
                    }
                }
            }
        });
        collapseAnimatorSet.start();
    }

    public void hideLoading() {
        // The avatar and caption go back to INVISIBLE so that the next showLoading pops them in
        // from hidden again.
        tvTip.setVisibility(INVISIBLE);
        avatarView.setVisibility(INVISIBLE);
        rippleBackground.stopRippleAnimation();
        setVisibility(GONE);
    }

    public void showServerError() {
        setVisibility(VISIBLE);
        loadingContainer.setVisibility(GONE);
        tipContainer.setVisibility(VISIBLE);
        // The rings are stopped because the loading layer holding them is now GONE.
        rippleBackground.stopRippleAnimation();
        tipImage.setImageResource(R.mipmap.ic_err_system);
        tipText.setText(LocaleController.getString(R.string.err_server));
    }

    /** The tip of showServerError, with its refresh button, telling that there are no moments. */
    public void showEmpty() {
        // Reuses showServerError for the layer switch and stopping the rings, then overwrites its
        // image and message with the empty-list ones.
        showServerError();
        tipImage.setImageResource(R.mipmap.ic_moment_empty);
        tipText.setText(LocaleController.getString(R.string.no_moment));
    }

    public void showInternetError() {
        setVisibility(VISIBLE);
        loadingContainer.setVisibility(GONE);
        tipContainer.setVisibility(VISIBLE);
        rippleBackground.stopRippleAnimation();
        tipImage.setImageResource(R.mipmap.ic_err_network);
        tipText.setText(LocaleController.getString(R.string.err_network));
    }

    /**
     * Called after the refresh button is tapped, once the overlay is already back in its loading
     * state.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
