/*
 * Shows a centered MomentLoading indicator over a background image and runs it only while this
 * view is attached to a window.
 */
package me.garlenex.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.MomentLoading;

public class MomentLoad extends RelativeLayout {

    public MomentLoad(Context context) {
        super(context);
        setBackgroundResource(R.mipmap.ic_edit_bg);
        MomentLoading loading = new MomentLoading(context);
        addView(loading, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        // Attaching starts the indicator and detaching dismisses it, so removing this view from
        // its parent also stops the animation.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                loading.show();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                loading.dismiss();
            }
        });
    }
}
