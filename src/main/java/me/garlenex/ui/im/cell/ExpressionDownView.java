/*
 * Offers one expression pack for download: an icon and a title sit above a progress button with a
 * text label laid over it. init must run first, because a tap does nothing while no expression is
 * set. A tap disables the button, switches the label to the downloading text, calls onStart on the
 * ExpressionDownListener and hands the expression to ExpressionManager.downloadExpression. Each
 * download callback is moved onto the UI thread before it touches the views, and it then forwards
 * onEnd or onError to the same listener.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.DownloadController;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ProgressButton;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.utils.AndroidUtilities;

public class ExpressionDownView extends LinearLayout {

    public ExpressionDownView(Context context) {
        super(context);
        LinearLayout container;
        container = new LinearLayout(context);
        addView(container, LayoutHelper.createLinear(-1, -2, 0.0F, 10.0F, 0.0F, 0.0F));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        imgViewType = new ImageView(context);
        imgViewType.setScaleType(ImageView.ScaleType.CENTER);
        container.addView(imgViewType, LayoutHelper.createLinear(60, 60));

        typeName = new TextView(context);
        typeName.setTextSize(18);
        typeName.setTextColor(0xff030303);
        container.addView(typeName, LayoutHelper.createLinear(-2, -2, 0.0F, 15.0F, 0.0F, 15.0F));

        FrameLayout btnContainer = new FrameLayout(context);
        container.addView(btnContainer, LayoutHelper.createLinear(160, 46));
        progress = new ProgressButton(context);
        progress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expression != null) {
                    // Passes zero for every slot, in place of the download icon set in the
                    // constructor, so the label shows text alone while downloading.
                    LayoutHelper.setBounds(btn, 0, 0, 0, 0);
                    btn.setText(LocaleController.getString(R.string.downloading));
                    progress.setProgress(0);
                    // Disabled so that a second tap cannot start another download while this one
                    // runs; only the error path enables it again.
                    progress.setEnabled(false);
                    if (onListener != null) {
                        onListener.onStart();
                    }
                    ExpressionManager.downloadExpression(expression, new DownloadController.DownloadListener() {
                        @Override
                        public void onFinish() {
                            // Download callbacks may arrive off the UI thread, so every view
                            // change is posted with runOnUIThread.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.setProgress(100);
                                    // Stays disabled after success, so this view cannot download
                                    // the same pack a second time.
                                    progress.setEnabled(false);
                                    btn.setText(LocaleController.getString(R.string.success));
                                    if (onListener != null) {
                                        onListener.onEnd();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int value) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each update is applied 300 ms late, and values of 20 or
                                    // below are dropped. The bar therefore stays at the 0 set on
                                    // tap until the download passes 20: 15 is ignored, while 35
                                    // moves the bar to 35.
                                    if (value > 20) {
                                        progress.setProgress(value);
                                    }
                                }
                            }, 300L);
                        }

                        @Override
                        public void onError(final int id) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Enabling the button again lets the user tap to retry with
                                    // the same expression.
                                    progress.setEnabled(true);
                                    btn.setText(LocaleController.getString(R.string.failure));
                                    if (onListener != null) {
                                        onListener.onError(id);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        btnContainer.addView(progress, LayoutHelper.createFrame(-1, -1.0F));
        btn = new TextView(context);
        btn.setTextSize(16);
        btn.setTextColor(0xffffffff);
        btn.setText(LocaleController.getString(R.string.emoji_down_tip));
        btn.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        LayoutHelper.setBounds(btn, R.mipmap.ic_download_emoji, 0, 0, 0);
        btnContainer.addView(btn, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
    }

    private final TextView btn;
    private final ProgressButton progress;
    private final ImageView imgViewType;
    private final TextView typeName;
    private ExpressionManager.Expression2 expression;

    private ExpressionDownListener onListener;

    public void init(ExpressionManager.Expression2 expression, ExpressionDownListener onListener) {
        this.expression = expression;
        // The icon comes from the expression's sortIndex and the title from its expressionId. A
        // null expression throws here on the field access.
        imgViewType.setImageResource(expression.sortIndex);
        typeName.setText(expression.expressionId);
        // The listener may be null; every callback site checks for that before calling it.
        this.onListener = onListener;
    }

    /**
     * All three callbacks run on the UI thread. onStart runs straight from the tap, and onEnd and
     * onError are posted from the download callbacks.
     */
    public interface ExpressionDownListener {
        void onStart();

        void onEnd();

        void onError(int id);
    }
}
