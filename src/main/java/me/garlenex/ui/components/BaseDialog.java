/*
 * Base for the app's centered dialogs: the constructor wraps the view a subclass returns from
 * createContentView in a framed container, makes the window full width with wrapped height, turns
 * on dismissal by outside touch, and sends every dismissal to onDismissed. Subclasses supply only
 * the content and the dismissal hook.
 */
package me.garlenex.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;

/**
 * Dialog
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;
    protected FrameLayout container;


    public BaseDialog(Context context) {
        super(context, R.style.ProgressDialog);

        this.context = context;


        container = new FrameLayout(context);
        container.setLayoutParams(LayoutHelper.createFrame(-1, -2.0F, Gravity.CENTER, 20, 0, 20, 0));
        container.setBackgroundResource(R.drawable.popup_fixed);
        // createContentView runs here, inside this constructor and before any subclass constructor
        // body or field initializer, so subclass fields set in their constructor are still unset,
        // and fields assigned inside createContentView must not have initializers or they would be
        // reset afterwards.
        container.addView(createContentView(context), LayoutHelper.createFrame(-1, -2.0f, Gravity.TOP, 0, 0, 0, 8));
        setContentView(container);


        Window window = getWindow();

        assert window != null;

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;


        window.setAttributes(layoutParams);


        setCanceledOnTouchOutside(true);


        // Dialog keeps a single dismiss listener, so a caller that sets its own replaces this one
        // and onDismissed stops firing.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDismissed();
            }
        });

    }


    protected abstract View createContentView(Context context);


    /**
     * 当Dialog销毁时回调
     */
    protected abstract void onDismissed();
}
