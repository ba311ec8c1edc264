/*
 * Lays the menu items out in a row and routes their clicks. Each item is tagged with its Integer
 * id, and a click either opens the item's popup, opens its search field, or passes the id up to
 * the parent ActionBar. Items are found again later by that tag.
 */
package me.garlenex.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The items on the far side of an ActionBar.
 */
public class ActionBarMenu extends LinearLayout {

    protected ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        parentActionBar = actionBar;
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        return addItemWithWidth(id, icon, LayoutHelper.WRAP_CONTENT, null);
    }

    /**
     * @param width   in dp, or WRAP_CONTENT (the item is then 48dp wide)
     * @param padding extra padding in pixels around the icon
     */
    public ActionBarMenuItem addItemWithWidth(int id, int icon, int width, Rect padding) {
        ActionBarMenuItem menuItem = new ActionBarMenuItem(getContext(), this);
        menuItem.setTag(id);
        menuItem.setIcon(icon);
        if (padding != null) {
            menuItem.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        // WRAP_CONTENT is not passed on; it becomes a fixed width of 48. The height fills the bar.
        addView(menuItem, LayoutHelper.createLinear(width == LayoutHelper.WRAP_CONTENT ? 48 : width, LayoutHelper.MATCH_PARENT));
        menuItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of the checks matters: an item with sub items never reports its own
                // id, and a search item toggles its search field instead of reporting.
                ActionBarMenuItem item = (ActionBarMenuItem) view;
                if (item.hasSubMenu()) {
                    item.toggleSubMenu();
                } else if (item.isSearchField()) {
                    item.toggleSearch();
                } else {
                    onItemClick((Integer) view.getTag());
                }
            }
        });
        return menuItem;
    }

    public void onItemClick(int id) {
        // Without a parent bar the click is dropped.
        if (parentActionBar != null) {
            parentActionBar.onMenuItemClick(id);
        }
    }

    public void changeItemResource(int id, int icon) {
        // findViewWithTag compares tags with equals, so the autoboxed Integer matches the tag set
        // in addItemWithWidth by value. An unknown id changes nothing.
        View view = findViewWithTag(id);
        if (view instanceof ActionBarMenuItem) {
            ((ActionBarMenuItem) view).setIcon(icon);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(icon);
        }
    }

    public ActionBarMenuItem getItem(int id) {
        View view = findViewWithTag(id);
        if (view instanceof ActionBarMenuItem) {
            return (ActionBarMenuItem) view;
        }
        // Returns null when no view has this id, or when the match is not an ActionBarMenuItem.
        return null;
    }
}
