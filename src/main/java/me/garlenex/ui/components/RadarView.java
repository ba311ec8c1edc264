/*
 * Shows a loading "radar": three 80-size images stacked in a 100-size frame, with a caption under
 * them. The view starts hidden. show() makes it visible and, on the first call only, builds one
 * set of three endlessly repeating animations; later calls restart that same set. hide() cancels
 * the set and hides the view again.
 */
package me.garlenex.ui.components;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.utils.AndroidUtilities;

public class RadarView extends LinearLayout {

    /**
     * Stacked in the order added, so image3 draws on top.
     */
    private ImageView image1, image2, image3;

    /**
     * Null until the first show(); it is built once and reused.
     */
    private AnimatorSetCompat animatorSetProxy;

    public RadarView(Context context) {
        super(context);

        setVisibility(GONE);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, AndroidUtilities.dp(20));

        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(LayoutHelper.createLinear(100, 100));
        addView(container);

        TextView textView = new TextView(context);
        textView.setText(LocaleController.getString(R.string.text_radar));
        textView.setTextSize(12);
        textView.setTextColor(0xff888999);
        textView.setTypeface(Theme.typeface);
        addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 0));

        image1 = new ImageView(context);
        image1.setImageResource(R.mipmap.loading_view1);
        image1.setLayoutParams(LayoutHelper.createFrame(80, 80, Gravity.CENTER));
        container.addView(image1);

        image2 = new ImageView(context);
        image2.setImageResource(R.mipmap.loading_view2);
        image2.setLayoutParams(LayoutHelper.createFrame(80, 80, Gravity.CENTER));
        container.addView(image2);

        image3 = new ImageView(context);
        image3.setImageResource(R.mipmap.loading_view3);
        image3.setLayoutParams(LayoutHelper.createFrame(80, 80, Gravity.CENTER));
        container.addView(image3);
    }

    public void show() {

        this.setVisibility(VISIBLE);

        if (animatorSetProxy == null) {

            List<Object> animators = new ArrayList<>();

            // image1 pulses its alpha from 0.2 to 1 and back to 0.2.
            ObjectAnimator animatorAlpha = ObjectAnimatorCompat.ofFloat(image1, "alpha", 0.2f, 1, 0.2f);
            // image2 stretches horizontally from 1 to 1.5 times and back.
            ObjectAnimator animatorScaleX = ObjectAnimatorCompat.ofFloat(image2, "scaleX", 1, 1.5f, 1);
            // y is the view's top inside the frame, so these values are positions from 0 up to 5dp
            // above the frame top, not offsets from the centred place.
            ObjectAnimator animatorY = ObjectAnimatorCompat.ofFloat(image3, "y", 0, -AndroidUtilities.dp(5) * 1.0f, 0);

            // With infinite repeats the set never ends by itself; hide() is what stops it.
            animatorAlpha.setRepeatCount(ValueAnimator.INFINITE);
            animatorScaleX.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);

            animators.add(animatorAlpha);
            animators.add(animatorScaleX);
            animators.add(animatorY);

            animatorSetProxy = new AnimatorSetCompat();
            animatorSetProxy.playTogether(animators);

            // A duration of 1000 is set on the combined set.
            animatorSetProxy.setDuration(1000);
        }

        // Runs on every show(), including calls on the set built earlier.
        animatorSetProxy.start();
    }

    public void hide() {
        // The set is null here if show() was never called.
        if (animatorSetProxy != null) {
            animatorSetProxy.cancel();
        }
        this.setVisibility(GONE);
    }

}
