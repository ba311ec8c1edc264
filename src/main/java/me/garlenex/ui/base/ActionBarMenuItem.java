/*
 * Shows one icon that can also carry either a popup list of text sub items, built by addSubItem,
 * or a search EditText placed in the parent menu's row, enabled by setIsSearchField. A sub item
 * click dismisses the popup and goes to the delegate if one is set, otherwise to the parent menu's
 * onItemClick and from there to the ActionBar listener. Opening search stretches the parent menu
 * across the bar while leaving the back button area free, and closing it shrinks the menu back. An
 * item with no parent menu handles its own click to toggle the popup; items inside a menu get
 * their click handler from ActionBarMenu.
 */
package me.garlenex.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.utils.AndroidUtilities;

/**
 * An icon of the action bar; it may hold a popup menu of sub items or open a search field in the bar.
 */
public class ActionBarMenuItem extends FrameLayout {

    public interface ItemClickListener {
        void onItemClick(int id);

        void onItemPrepare();
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class ActionBarMenuItemSearchListener {
        public void onSearchExpand() {
        }

        public void onSearchCollapse() {
        }

        public void onTextChanged(EditText editText) {
        }
    }

    private ActionBarMenu parentMenu;
    private ImageView iconView;
    private LinearLayout popupLayout;
    private PopupWindow popupWindow;
    /**
     * Holds the sub item views in the order they were added. Their Integer tags are the ids that
     * isExists and the click handler read.
     */
    private final List<TextView> itemList = new ArrayList<>();
    private ItemClickListener delegate;
    private boolean showFromBottom;
    private boolean isSearchField;
    private EditText searchField;
    private ActionBarMenuItemSearchListener listener;

    public ActionBarMenuItem(Context context, ActionBarMenu menu) {
        super(context);
        parentMenu = menu;
        setBackgroundDrawable(Theme.createBarSelectorDrawable());
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // Items made by ActionBarMenu get their click handler there, so only a standalone item
        // handles its own click. It calls onItemPrepare before toggling, so the delegate can
        // change the sub items before the popup shows.
        if (parentMenu == null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onItemPrepare();
                    }
                    toggleSubMenu();
                }
            });
        }
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setShowFromBottom(boolean value) {
        showFromBottom = value;
    }

    public void setDelegate(ItemClickListener delegate) {
        this.delegate = delegate;
    }

    public List<TextView> getItemList() {
        return itemList;
    }

    /**
     * True as soon as addSubItem has run, even before the popup window exists.
     */
    public boolean hasSubMenu() {
        return popupLayout != null;
    }

    public boolean isExists(int id) {
        for (TextView textView : itemList) {
            // The tag is unboxed and compared as an int; tags set by addSubItem are always
            // Integer.
            if (textView.getTag() != null && (Integer) textView.getTag() == id) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public TextView addSubItem(int id, String text, int icon) {
        // The popup content is built with the first sub item and reused for the rest. The
        // PopupWindow itself is made later, in toggleSubMenu.
        if (popupLayout == null) {
            popupLayout = new LinearLayout(getContext());
            popupLayout.setOrientation(LinearLayout.VERTICAL);
            popupLayout.setBackgroundColor(Color.WHITE);
            popupLayout.setMinimumWidth(AndroidUtilities.dp(196));
        }
        TextView textView = new TextView(getContext());
        textView.setTextColor(0xff212121);
        textView.setTextSize(16);
        textView.setBackgroundDrawable(Theme.createListSelectorDrawable(getContext()));
        textView.setGravity(Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        textView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        textView.setMinWidth(AndroidUtilities.dp(196));
        textView.setText(text);
        textView.setTag(id);
        // Icon 0 means no icon. Otherwise the icon goes on the side where reading starts, which is
        // the right in RTL.
        if (icon != 0) {
            textView.setCompoundDrawablePadding(AndroidUtilities.dp(12));
            if (LocaleController.isRTL) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
        }
        popupLayout.addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before the id is delivered.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                int itemId = (Integer) view.getTag();
                // When a delegate is set, it gets the click instead of the parent menu, not as
                // well as it.
                if (delegate != null) {
                    delegate.onItemClick(itemId);
                } else if (parentMenu != null) {
                    parentMenu.onItemClick(itemId);
                }
            }
        });
        itemList.add(textView);
        return textView;
    }

    public void toggleSubMenu() {
        // With no sub items there is nothing to show.
        if (popupLayout == null) {
            return;
        }
        // A call while the popup is showing closes it, so the same click both opens and closes it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // The window is built once and reused. Being focusable and touchable outside, it closes on
        // a tap elsewhere or on back.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // The popup is measured here because its size is needed for the offsets before it is
        // shown. AT_MOST dp(1000) only caps that size.
        popupLayout.measure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), MeasureSpec.AT_MOST));
        // showAsDropDown places the popup under the item, so minus the item's height lifts it to
        // the item's top edge. showFromBottom also subtracts the popup's own height, so the popup
        // sits just above the item. Example: an item 48 high and a popup 144 high give -48, or
        // -192 with showFromBottom.
        int yOffset = showFromBottom ? -(getMeasuredHeight() + popupLayout.getMeasuredHeight()) : -getMeasuredHeight();
        if (LocaleController.isRTL) {
            popupWindow.showAsDropDown(this, 0, yOffset);
        } else {
            // In left-to-right layouts the x offset lines up the popup's right edge with the
            // item's: an item 48 wide and a popup 196 wide give -148. In RTL, offset 0 lines up
            // the left edges.
            popupWindow.showAsDropDown(this, getMeasuredWidth() - popupLayout.getMeasuredWidth(), yOffset);
        }
    }

    public ActionBarMenuItem setIsSearchField(boolean value) {
        // Without a parent menu there is no row to place the field in, so the call does nothing
        // and isSearchField stays false.
        if (parentMenu == null) {
            return this;
        }
        isSearchField = value;
        // The field is made only once. Setting false later leaves the field in the menu; it only
        // stops ActionBarMenu clicks from toggling it.
        if (value && searchField == null) {
            searchField = new EditText(getContext());
            searchField.setTextSize(16);
            searchField.setSingleLine(true);
            searchField.setBackgroundDrawable(null);
            searchField.setPadding(0, 0, 0, 0);
            searchField.setVisibility(GONE);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reports every edit, including the clearing that toggleSearch does on close,
                    // and passes the field itself rather than the text.
                    if (listener != null) {
                        listener.onTextChanged(searchField);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Index 0 with width 0 and weight 1 puts the field before the icons and lets it take
            // all the width the icons leave.
            parentMenu.addView(searchField, 0, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f, 0, 6, 0, 0, 0));
        }
        return this;
    }

    public boolean isSearchField() {
        return isSearchField;
    }

    /**
     * opens the search field in the bar, or closes it (clearing the text)
     */
    public void toggleSearch() {
        if (searchField == null) {
            return;
        }
        if (searchField.getVisibility() == VISIBLE) {
            // The text is cleared before the field hides, so the listener sees the cleared text
            // before onSearchCollapse.
            searchField.setText("");
            searchField.setVisibility(GONE);
            AndroidUtilities.hideKeyboard(searchField);
            if (parentMenu != null) {
                // The menu goes back to wrapping its icons, and resize clears the margins that
                // were set on open.
                parentMenu.setLayoutParams(parentMenu.getLayoutParams() == null ? null : resize(parentMenu.getLayoutParams(), LayoutHelper.WRAP_CONTENT));
            }
            if (listener != null) {
                listener.onSearchCollapse();
            }
        } else {
            searchField.setVisibility(VISIBLE);
            if (parentMenu != null && parentMenu.getLayoutParams() != null) {
                // The cast relies on the menu sitting in a FrameLayout, as ActionBar.createMenu
                // places it. MATCH_PARENT spreads the menu across the bar, and a margin of 54 on
                // the back button's side, matching that button's width, keeps the button
                // uncovered.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) resize(parentMenu.getLayoutParams(), LayoutHelper.MATCH_PARENT);
                params.leftMargin = LocaleController.isRTL ? 0 : AndroidUtilities.dp(54);
                params.rightMargin = LocaleController.isRTL ? AndroidUtilities.dp(54) : 0;
                parentMenu.setLayoutParams(params);
            }
            AndroidUtilities.showKeyboard(searchField);
            if (listener != null) {
                listener.onSearchExpand();
            }
        }
    }

    /**
     * Changes the given params in place and returns the same object. Only a return to WRAP_CONTENT
     * clears the side margins.
     */
    private static ViewGroup.LayoutParams resize(ViewGroup.LayoutParams params, int width) {
        params.width = width;
        if (width == LayoutHelper.WRAP_CONTENT && params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).leftMargin = 0;
            ((FrameLayout.LayoutParams) params).rightMargin = 0;
        }
        return params;
    }

    public ActionBarMenuItem setActionBarMenuItemSearchListener(ActionBarMenuItemSearchListener listener) {
        this.listener = listener;
        return this;
    }

    public EditText getSearchField() {
        return searchField;
    }
}
