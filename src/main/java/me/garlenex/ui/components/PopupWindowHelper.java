/*
 * createMenu collects the entries a post allows into a PopupWindowItem. showMenuPopUp turns any
 * such list into a 160 dp wide popup with one 44 dp row per entry and thin dividers between rows.
 * Clicking a row closes the popup and then passes that entry's id to the callback.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.utils.AndroidUtilities;

/**
 * Menu of a post shown in a popup beside the post: 1 delete, 2 edit, 3 permissions, 4 (un)favourite.
 */
public class PopupWindowHelper {

    public static final int MENU_DELETE = 1;
    public static final int MENU_EDIT = 2;
    public static final int MENU_PERMISSION = 3;
    public static final int MENU_FAVOURITE = 4;

    /**
     * @param enablePermission the permission scope of the post (Permissions.POST_*), 0 for none: no permissions entry
     * @param favourite 1 to offer adding to the favourites, 0 to offer removing
     * @param showFavourite 1 to show the favourite entry
     */
    public static PopupWindowItem createMenu(Context context, boolean canDelete, int enablePermission, boolean canEdit, int favourite, int showFavourite) {
        PopupWindowItem item = new PopupWindowItem();
        // Entries appear in the order they are added, so edit sits above delete whatever their id
        // numbers are.
        if (canEdit) {
            item.add(MENU_EDIT, LocaleController.getString(R.string.edit));
        }
        if (canDelete) {
            item.add(MENU_DELETE, LocaleController.getString(R.string.delete));
        }
        // Any positive scope adds the entry; zero or negative leaves it out.
        if (enablePermission > 0) {
            item.add(MENU_PERMISSION, LocaleController.getString(R.string.permission_desc));
        }
        if (showFavourite == 1) {
            // Both states share id MENU_FAVOURITE and only the label differs, so the caller must
            // use its own favourite state to decide whether a click adds or removes.
            item.add(MENU_FAVOURITE, favourite == 1 ? "\u2606" : "\u2605");
        }
        return item;
    }

    public static PopupWindow showMenuPopUp(Context context, View anchor, PopupWindowItem menus, final PopupMenuCallBack callBack) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.popup_fixed);
        // A focusable popup with a background drawable set, so a touch outside it or the back key
        // closes it.
        final PopupWindow popup = new PopupWindow(layout, AndroidUtilities.dp(160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        for (int i = 0; i < menus.size(); i++) {
            // Each row captures its own id, so the click handler reports the entry shown, not the
            // final loop counter.
            final int id = menus.ids.get(i);
            if (i > 0) {
                layout.addView(new DividerSmallCell(context), LayoutHelper.createLinear(-1, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(menus.texts.get(i));
            textView.setTextSize(15);
            textView.setTextColor(0xff242427);
            textView.setGravity(Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
            textView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
            textView.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (callBack != null) {
                        callBack.onMenuItemClick(id);
                    }
                }
            });
            layout.addView(textView, LayoutHelper.createLinear(-1, 44));
        }
        // With a null anchor the popup is built and returned but not shown.
        if (anchor != null) {
            // The popup's left edge lands 170 dp left of the anchor's right edge, so the 160 dp
            // popup ends 10 dp inside it. Its top is raised by half the anchor height to sit at
            // the anchor's vertical middle.
            popup.showAsDropDown(anchor, anchor.getWidth() - AndroidUtilities.dp(170), -anchor.getHeight() / 2);
        }
        return popup;
    }
}
