/*
 * Draws a centered loading indicator: a spinning icon above a status text. Callers start it with
 * show, can update the text with progress, and end it either with success, which swaps in a
 * success icon and schedules dismiss on the main handler, or by calling dismiss directly. The
 * constructor loads one Animation with its duration set to 800 ms, and every show call reuses it.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

public class DownVideoCell extends FrameLayout {

    public DownVideoCell(Context context) {
        super(context);
        animation = AnimationUtils.loadAnimation(context, R.anim.loading);
        animation.setDuration(800);
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(LayoutHelper.createRelative(-1, -1));
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, LayoutHelper.createFrame(-2, -2.0F));

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        container.addView(icon, LayoutHelper.createLinear(80, 80));

        textView = new TextView(context);
        textView.setText(LocaleController.getString(R.string.loading));
        textView.setTextSize(14);
        textView.setTextColor(0xff444555);
        textView.setTypeface(UiStyles.boldTypeface);
        container.addView(textView, LayoutHelper.createLinear(-2, -2, 0.0F, 5.0F, 0.0F, 0.0F));
    }

    private final Animation animation;

    /**
     * 显示转动
     */
    public void show() {
        icon.setImageResource(R.mipmap.ic_loading);
        // Each show call restarts the same shared animation on the icon.
        icon.startAnimation(animation);
    }

    public void show(String tip) {
        icon.setImageResource(R.mipmap.ic_loading);
        icon.startAnimation(animation);
        // Replaces the default loading text, or any earlier percentage, with the caller's tip.
        textView.setText(tip);
    }

    /**
     * 显示成功
     *
     * @param dismiss 经过多长时间消失
     */
    public void success(final int dismiss) {
        // show sets the spinner first; the success image then replaces it, and clearAnimation
        // stops the spin that show started.
        show();
        icon.setImageResource(R.mipmap.ic_successed);
        icon.clearAnimation();
        textView.setText(LocaleController.getString(R.string.success));
        // The dismiss argument is a delay in milliseconds for postDelayed; for example,
        // success(1500) hides the indicator about 1.5 s later.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, dismiss);
    }

    /**
     * 显示进度
     *
     * @param progress 进度 0-100
     */
    public void progress(int progress) {
        int pro = progress;
        // 100 is shown as 99, so the text never reads complete before success runs. For example,
        // progress(100) shows "99%" and progress(42) shows "42%". Values outside 0 to 100 are
        // shown unchanged.
        if (progress == 100) {
            pro = 99;
        }
        textView.setText(pro + "%");
    }

    private final TextView textView;
    private final ImageView icon;

    /**
     * 消除悬浮view
     */
    public void dismiss() {
        // Hides the text and blanks the icon with a transparent drawable, while the cell itself
        // stays in its parent.
        textView.setVisibility(GONE);
        icon.clearAnimation();
        icon.setImageResource(R.drawable.transparent);
    }
}
