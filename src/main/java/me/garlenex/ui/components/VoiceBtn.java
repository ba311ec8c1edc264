/*
 * Voice button made of a colored circle filling the view and a centered voice image whose drawable
 * can run as a frame animation. startAnim starts the current drawable's animation and keeps it,
 * cancel stops that kept animation and resets the image, and the color methods pass straight
 * through to the circle.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;

public class VoiceBtn extends RelativeLayout {

    private Circle circle;
    private ImageView imageView;
    private AnimationDrawable voiceAnimation = null;


    /**
     * 构造器
     *
     * @param context 上下文
     */
    public VoiceBtn(Context context, int c) {
        super(context);
        circle = new Circle(context);
        circle.setCircleColor(c);
        addView(circle, LayoutHelper.createRelative(-1, -1));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.voice_play);
        addView(imageView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));
    }


    /**
     * 开始动画
     */
    public void startAnim() {
        // Casts the current image drawable, so this needs the drawable to be an AnimationDrawable
        // at the time of the call.
        voiceAnimation = (AnimationDrawable) imageView.getDrawable();
        voiceAnimation.start();
    }

    public void cancel() {
        // The null check covers cancel being called before any startAnim.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        // Resetting the resource gives startAnim a fresh drawable to cast on its next call.
        imageView.setImageResource(R.drawable.voice_play);
    }


    /**
     * Redraws the circle right after changing its color.
     */
    public void setCircleCorlor(int c) {
        circle.setCircleColor(c);
        circle.draw();
    }

    public int getCircleColor() {
        return circle.getCircleColor();
    }
}
