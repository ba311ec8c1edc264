/*
 * Frame-animation spinner that stays hidden until show() makes it visible, sizes it to 45dp square
 * once it has layout params, and starts the animation. cancel() stops the animation and hides the
 * view, and isLoading reflects whichever of the two ran last.
 */
package me.garlenex.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.garlenex.R;
import me.garlenex.utils.AndroidUtilities;

@SuppressLint("AppCompatCustomView")
public class LoadingView extends ImageView {

    private boolean isLoading = false;
    AnimationDrawable voiceAnimation;

    public LoadingView(Context context) {
        super(context);
        setImageResource(me.garlenex.R.drawable.loading_mini);
        // The cast requires loading_mini to be an AnimationDrawable; any other drawable throws
        // ClassCastException at construction.
        voiceAnimation = (AnimationDrawable) getDrawable();
        setVisibility(View.GONE);
    }

    public void show() {
        // Acts only when the view is not already visible, so repeated show() calls neither restart
        // the animation nor resize the view.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            isLoading = true;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Layout params are null until the view is added to a parent, so a show() before that
            // skips the 45dp sizing.
            if (null != layoutParams) {
                layoutParams.width = AndroidUtilities.dp(45);
                layoutParams.height = AndroidUtilities.dp(45);
                setLayoutParams(layoutParams);
            }
            voiceAnimation.start();
        }
    }

    public void show(boolean show) {
        if (show) {
            show();
        } else {
            cancel();
        }
    }

    public void cancel() {
        isLoading = false;
        voiceAnimation.stop();
        setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return isLoading;
    }
}
