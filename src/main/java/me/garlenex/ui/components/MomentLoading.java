/*
 * Rotating-image indicator that is hidden on creation. show() sets the loading image and starts an
 * animation loaded from resources at 800ms; dismiss() hides the view, clears the animation and
 * swaps in a transparent drawable. isRun reports which of the two ran last.
 */
package me.garlenex.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import me.garlenex.R;

@SuppressLint("AppCompatCustomView")
public class MomentLoading extends ImageView {

    private boolean isRun;
    private final Animation animation;

    public MomentLoading(Context context) {
        super(context);

        animation = AnimationUtils.loadAnimation(context, R.anim.loading);
        // Overrides whatever duration the loading animation resource defines.
        animation.setDuration(800);
        setVisibility(View.GONE);
    }

    public void show() {
        isRun = true;
        this.setVisibility(View.VISIBLE);
        this.setImageResource(R.mipmap.ic_video_loading);
        this.startAnimation(animation);
    }

    public void dismiss() {
        isRun = false;
        this.setVisibility(View.GONE);
        this.clearAnimation();
        // Replacing the image means the loading picture is not left behind if the view is made
        // visible again without show().
        this.setImageResource(R.drawable.transparent);
    }

    public boolean isRun() {
        return isRun;
    }

}
