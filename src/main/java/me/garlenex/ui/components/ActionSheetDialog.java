package me.garlenex.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.utils.AndroidUtilities;

/**
 * Sheet of choices sliding from the bottom of the screen: an optional title, the items, and a cancel row.
 * A click on an item closes the sheet and gives the item's id (init numbers them from 1).
 */
public class ActionSheetDialog extends Dialog {

    public interface OnItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private TextView titleView;
    private LinearLayout itemContainer;
    private OnItemClickListener itemClickListener;

    public ActionSheetDialog(Context context) {
        super(context, R.style.ProgressDialog);
        this.context = context;
        setContentView(createContentView(context));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Full screen width, height wrapping the content (-2), and gravity pinning the sheet
            // to the bottom edge.
            params.width = AndroidUtilities.getRealScreenSize().x;
            params.height = -2;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
    }

    private View createContentView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // No top padding; 10dp on the sides and below keep the sheet and cancel row off the screen
        // edges.
        root.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), AndroidUtilities.dp(10));

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundResource(R.drawable.bg_menu_dialog);
        root.addView(sheet, LayoutHelper.createLinear(-1, -2));

        titleView = new TextView(context);
        titleView.setTextSize(13);
        titleView.setTextColor(0xff8f8f94);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        // The title row is 44 tall and stays gone until setTitle gets a non-empty text.
        sheet.addView(titleView, LayoutHelper.createLinear(-1, 44));

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        sheet.addView(itemContainer, LayoutHelper.createLinear(-1, -2));

        TextView cancelView = new TextView(context);
        cancelView.setBackgroundResource(R.drawable.bg_menu_dialog);
        cancelView.setTextSize(16);
        cancelView.setTextColor(0xff242427);
        cancelView.setTypeface(UiStyles.boldTypeface);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setText(LocaleController.getString(R.string.cancel));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The cancel row lies outside the sheet, with its own background and an 8dp gap above it.
        root.addView(cancelView, LayoutHelper.createLinear(-1, 50, 0, 8, 0, 0));
        return root;
    }

    /**
     * Adds one item per text, with the ids 1, 2, 3, ...
     */
    public void init(String[] items) {
        // Replaces any earlier items, so ids restart at 1: {"Copy", "Delete"} gives ids 1 and 2.
        itemContainer.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            addSubItem(i + 1, items[i], 0);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null and "" both hide the title row.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setOutsideTouchable(boolean touchable) {
        setCanceledOnTouchOutside(touchable);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addSubItem(final int itemId, String text, int iconRes) {
        // A divider goes above every item but the first, and above the first too when the title
        // shows. The check runs at adding time, so a title set afterwards gets no divider under
        // it.
        if (itemContainer.getChildCount() > 0 || titleView.getVisibility() == View.VISIBLE) {
            itemContainer.addView(new DividerSmallCell(context), LayoutHelper.createLinear(-1, 1));
        }
        TextView textView = new TextView(context);
        textView.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        textView.setTextSize(16);
        textView.setTextColor(0xff242427);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        // iconRes 0 means text only; otherwise the icon sits left of the text, 12dp apart.
        if (iconRes != 0) {
            textView.setCompoundDrawablePadding(AndroidUtilities.dp(12));
            textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes on every item click, also when no listener is set, and before
                // the listener runs.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onClick(itemId);
                }
            }
        });
        itemContainer.addView(textView, LayoutHelper.createLinear(-1, 50));
    }
}
