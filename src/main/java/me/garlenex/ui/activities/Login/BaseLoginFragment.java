/*
 * Provides the shared frame for the signup steps: a cropped background image, a step progress bar,
 * a back button, a large title and a hidden subtitle, with the subclass's content placed below
 * them. createView builds these views first and only then calls the abstract onCreateView, so
 * subclasses can use titleView, subtitleView, progressBar and backButton there. Each resume asks
 * for fullscreen again.
 */
package me.garlenex.ui.activities.Login;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

abstract public class BaseLoginFragment extends BaseActivity {

    protected boolean fullscreenPending = false;
    protected ImageButton backButton;
    /**
     * Package-private so subclasses in this package can use them. They are assigned in createView
     * before onCreateView runs.
     */
    FrameLayout rootLayout;
    TextView titleView;
    TextView subtitleView;
    ProgressBar progressBar;
    ImageView backgroundView;

    BaseLoginFragment(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return "InitBaseActivity";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so fullscreen is restored after returning from another screen.
        fullscreenPending = false;
        requestFullscreen(true);
    }

    @Override
    protected View createView(Context context) {
        actionBar.setVisibility(View.GONE);

        rootLayout = new FrameLayout(context);

        backgroundView = new ImageView(context);
        backgroundView.setImageResource(R.mipmap.ic_edit_bg);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootLayout.addView(backgroundView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout progressBarLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.reg_progress_bar, null);
        progressBar = (ProgressBar) progressBarLayout.findViewById(R.id.my_progress);
        // Subclasses set their step number out of 5; a value of 5 fills the bar.
        progressBar.setMax(5);
        rootLayout.addView(progressBarLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        backButton = new ImageButton(context);
        // Default back behaviour. Subclasses may replace this listener because onCreateView runs
        // afterwards.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        // In right-to-left locales the mirrored arrow is used.
        if (LocaleController.isRTL) {
            backButton.setImageResource(R.mipmap.nav_back_white_rtl);
        } else {
            backButton.setImageResource(R.mipmap.nav_back_white);
        }
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        rootLayout.addView(backButton, LayoutHelper.createFrame(36, 36, Gravity.START, 15, 10, 0, 0));

        LinearLayout titleLayout = new LinearLayout(context);
        // The 60 top margin puts the title below the 36-tall back button, which sits at a top
        // offset of 10.
        titleLayout.setLayoutParams(LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT, 20, 60, 15, 0));
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(titleLayout);

        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        titleView.setTypeface(UiStyles.regularTypeface);
        titleView.setTextSize(36.0f);
        titleLayout.addView(titleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xffffffff);
        subtitleView.setTypeface(UiStyles.regularTypeface);
        subtitleView.setTextSize(14.0f);
        // Hidden by default; each step decides whether to show it.
        subtitleView.setVisibility(View.GONE);
        titleLayout.addView(subtitleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f, 5, 0, 0));

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        titleLayout.addView(contentLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f, 20, 0, 0));

        // Must come after the title views are created, since subclasses write to them here.
        View child = onCreateView(context);
        contentLayout.addView(child, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        return rootLayout;
    }

    abstract protected View onCreateView(Context context);

}
