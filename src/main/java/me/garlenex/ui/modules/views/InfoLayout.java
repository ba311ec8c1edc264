/*
 * Shows a background panel and, only when the status music has a non-empty URL, a music icon that
 * spins while music is playing. The constructor builds the rotation animator but does not start
 * it. resume starts it only if the MusicLayout reports playing, pause ends it, and destory ends it
 * and then removes the children. Without a music URL there is no icon or animator, so resume and
 * pause do nothing.
 */
package me.garlenex.ui.modules.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.garlenex.R;
import me.garlenex.models.Status;
import me.garlenex.ui.base.LayoutHelper;

public class InfoLayout extends RelativeLayout {

    private ImageView musicView;
    private AnimatorSet animatorSet;
    private Context mContext;
    private MusicLayout musicLayout;


    public InfoLayout(Context context, Status.StatusMusic music) {
        super(context);
        mContext = context;
        musicLayout = new MusicLayout(context);
        setBackgroundResource(R.mipmap.ic_voice_bg);
        // A null music or an empty URL leaves musicView and animatorSet null, which the later
        // guards rely on.
        if (music != null && !TextUtils.isEmpty(music.getUrl())) {
            musicView = new ImageView(context);
            musicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            musicView.setImageResource(R.mipmap.ic_moment_music);
            addView(musicView, LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 15, 60, 15, 0, RelativeLayout.ALIGN_PARENT_RIGHT));
            beginMusicAnim();
        }
    }

    private void beginMusicAnim() {
        if (musicView != null) {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            ArrayList<Animator> animators = new ArrayList<>();
            // One full turn from 0 to 360 degrees every 5000 ms, restarting forever; the
            // interpolator set on the AnimatorSet eases each turn.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(musicView, "Rotation", 0, 360);
            rotation.setRepeatCount(ObjectAnimator.INFINITE);
            rotation.setRepeatMode(ObjectAnimator.RESTART);
            rotation.setDuration(5000);
            animators.add(rotation);
            animatorSet.playTogether(animators);
        }
    }

    /**
     * With isCheck true the spin starts only when the MusicLayout's getPlay returns true; with
     * false it starts unconditionally.
     */
    private void startMusicAnim(boolean isCheck) {
        if (animatorSet != null && musicView != null) {
            if (musicLayout == null) {
                musicLayout = new MusicLayout(mContext);
            }
            if (isCheck) {
                if (musicLayout.getPlay()) {
                    animatorSet.start();
                }
            } else {
                animatorSet.start();
            }
        }
    }

    private void stopMusicAnim() {
        if (animatorSet != null && musicView != null) {
            animatorSet.end();
        }
    }

    public void resume() {
        startMusicAnim(true);
    }

    public void pause() {
        stopMusicAnim();
    }

    /**
     * Ends the animation before removing the icon, so the animator is not left running on a
     * detached view.
     */
    public void destory() {
        pause();
        removeAllViews();
    }
}
