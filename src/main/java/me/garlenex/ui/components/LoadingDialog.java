/*
 * Wraps a MomentLoading view in a centred modal dialog and keeps that view's show and dismiss in
 * step with the dialog's own. show does nothing while the activity is finishing, while dismiss
 * always runs both steps. Every dismissal that fires the dialog's dismiss listener reaches the
 * optional DismissListener.
 */
package me.garlenex.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;

public class LoadingDialog extends Dialog {


    private DismissListener dismissListener;
    private final Activity activity;
    private MomentLoading loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.ProgressDialog);

        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(LayoutHelper.createRelative(-2, -2));

        loadingView = new MomentLoading(context);
        rootLayout.addView(loadingView, LayoutHelper.createLinear(-2, -2));

        setContentView(rootLayout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }


    /**
     * Returns this for chaining and replaces any earlier listener.
     */
    public LoadingDialog setOnListener(DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            super.show();
            loadingView.show();
        }
    }

    @Override
    public void dismiss() {
        // Dismisses the dialog first and then the loading view, even when show skipped showing.
        super.dismiss();
        loadingView.dismiss();
    }

    public interface DismissListener {
        void onDismiss();
    }

}
