/*
 * Abstract RelativeLayout base holding one OnFinishListener, which subclasses read through the
 * protected field to signal they have finished.
 */
package me.garlenex.ui.modules.views;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseLayout extends RelativeLayout {

    protected OnFinishListener onListener;

    public BaseLayout(Context context) {
        super(context);
    }


    public void setOnListener(OnFinishListener onListener) {
        this.onListener = onListener;
    }

    public interface OnFinishListener {
        public void onFinish();
    }

}
