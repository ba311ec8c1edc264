/*
 * Builds a horizontally scrolling row of plain text buttons, one per fixed target name, inside a
 * single LinearLayout. The row stays empty until init fills it. Each button's click then reports
 * its 1-based position to the listener given to setListener.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

/**
 * Row of share targets that scrolls sideways. The positions given to the listener are
 * 1 Facebook, 2 LINE, 3 WhatsApp, 4 Messenger, 5 Telegram, 6 WeChat, 7 copy the link, 8 more (the system chooser).
 */
public class ShareControllView extends HorizontalScrollView {

    public interface OnShareItemClickListener {
        void onItemClick(int position);
    }

    private LinearLayout itemLayout;
    private OnShareItemClickListener listener;

    public ShareControllView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The inner row wraps its content in width, so it can grow past the visible width and
        // scroll.
        addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the share targets.
     */
    public void init() {
        // Clearing first lets init run again without duplicating the buttons.
        itemLayout.removeAllViews();
        // The first six names are fixed literals; the last two come from localized strings.
        String[] names = new String[]{"Facebook", "LINE", "WhatsApp", "Messenger", "Telegram", "WeChat",
                LocaleController.getString(R.string.copy_message), LocaleController.getString(R.string.more)};
        for (int i = 0; i < names.length; i++) {
            // Positions start at 1: the name at index 0 is reported as 1 and the eighth as 8.
            addItem(i + 1, names[i]);
        }
    }

    private void addItem(final int position, String name) {
        TextView itemView = new TextView(getContext());
        itemView.setText(name);
        itemView.setTextSize(12);
        itemView.setTextColor(0xffffffff);
        itemView.setGravity(Gravity.CENTER);
        itemView.setSingleLine(true);
        itemView.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener works before or after init,
                // and a click with no listener does nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        itemLayout.addView(itemView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));
    }
}
