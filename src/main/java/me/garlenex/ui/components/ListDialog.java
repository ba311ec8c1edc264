/*
 * Shows a tall, centered dialog with an optional title, a close button and a scrolling list of
 * strings, and reports the string the user taps. Rows come from ItemAdapter, which receives both
 * the items and the selected one. show loads the list, scrolls to a given row and only then shows
 * the dialog; a tap marks the new selection, waits, closes the dialog and calls ItemClickListener.
 */
package me.garlenex.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class ListDialog extends Dialog {

    private ItemClickListener listener;
    private me.garlenex.ui.adapters.ItemAdapter adapter;
    /**
     * Kept as a field so show can scroll the list before the dialog appears.
     */
    private LinearLayoutManager layoutManager;
    private TextView titleView;


    public ListDialog(Context context) {
        super(context, R.style.ProgressDialog);
        setContentView(createContent(context));
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        // Height is the real screen height less 200dp, e.g. 1920 px with dp(200) at 400 px gives
        // 1520 px; width is the screen width less 30dp.
        int height = AndroidUtilities.getRealScreenSize().y - AndroidUtilities.dp(200);
        params.width = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(30);
        params.height = height;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    private View createContent(Context context) {
        FrameLayout content = new FrameLayout(context);
        content.setLayoutParams(LayoutHelper.createFrame(-1, -1.0F));
        content.setBackgroundColor(0xffffffff);
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        content.addView(contentView, LayoutHelper.createFrame(-1, -1.0F));
        RelativeLayout title = new RelativeLayout(context);
        title.setBackgroundResource(R.drawable.bg_dialog_title);
        contentView.addView(title, LayoutHelper.createLinear(-1, 46));
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xff242427);
        LayoutHelper.setPadding(titleView, AndroidUtilities.dp(16), 0, 0, 0);
        titleView.setTypeface(UiStyles.boldTypeface);
        if (LocaleController.isRTL) {
            titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // Hidden until setTitle receives a non-empty title.
        titleView.setVisibility(View.GONE);
        title.addView(titleView, LayoutHelper.createRelative(-2, 46));
        SelectorImageView closeButton = new SelectorImageView(context, R.mipmap.ic_pic_close, R.mipmap.ic_pic_close1);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        RelativeLayout.LayoutParams closeParams = LayoutHelper.createRelative(20, 20);
        // The close button sits at the right edge, 10dp in, in both text directions, while the
        // title text follows the locale's direction.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutHelper.setMargins(closeParams, 0, 0, AndroidUtilities.dp(10), 0);
        title.addView(closeButton, closeParams);
        RecyclerView list = new RecyclerView(context);
        list.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        contentView.addView(list, LayoutHelper.createLinear(-1, -1));
        adapter = new me.garlenex.ui.adapters.ItemAdapter(context);
        adapter.setListener(new me.garlenex.ui.adapters.ItemAdapter.ItemClickListener() {
            @Override
            public void onClick(final String item) {
                // Re-sets the adapter with a new list holding the same items and the tapped one as
                // selected, so the list can show the new selection during the 500 ms before the
                // dialog closes.
                List<String> newItems = new ArrayList<>();
                newItems.addAll(adapter.getItems());
                adapter.setList(newItems, item);
                // After 500 ms the dialog closes if still open and the item is reported; the
                // report is made even if the dialog was closed in the meantime, because only the
                // dismiss step checks isShowing.
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                        if (listener != null) {
                            listener.onClick(item);
                        }
                    }
                }, 500);
            }
        });
        list.setAdapter(adapter);
        return content;
    }

    /**
     * Loads the items, waits 200 ms, scrolls so position is the top row, then waits another 200 ms
     * before showing, so the dialog appears about 400 ms after the call with the list already
     * scrolled; selected goes straight to the adapter.
     */
    public void show(List<String> items, String selected, final int position) {
        adapter.setList(items, selected);
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                }, 200);
            }
        }, 200);
    }

    /**
     * A null or empty title hides the title text; returns this so it can be chained before show.
     */
    public ListDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Read when the delayed item callback runs, not at the moment the item is tapped.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onClick(String item);
    }

}
