/*
 * Hosts a drawer view over the whole area, which stays GONE while opening is not allowed.
 * setAllowOpenDrawer hides the drawer when turned off but does not make it visible again when
 * turned on, and it never reads the animated flag. The parent ActionBarLayout is only stored.
 */
package me.garlenex.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The root view of a screen stack activity: holds the ActionBarLayout and a side drawer (closed unless allowed).
 */
public class DrawerLayoutContainer extends FrameLayout {

    private View drawerLayout;
    private ActionBarLayout parentActionBarLayout;
    private boolean allowOpenDrawer;

    public DrawerLayoutContainer(Context context) {
        super(context);
    }

    public void setDrawerLayout(View layout) {
        drawerLayout = layout;
        addView(drawerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Visibility follows allowOpenDrawer as it is at the time of this call.
        drawerLayout.setVisibility(allowOpenDrawer ? VISIBLE : GONE);
    }

    public View getDrawerLayout() {
        return drawerLayout;
    }

    public void setParentActionBarLayout(ActionBarLayout layout) {
        parentActionBarLayout = layout;
    }

    public void setAllowOpenDrawer(boolean value, boolean animated) {
        allowOpenDrawer = value;
        if (!allowOpenDrawer && drawerLayout != null) {
            drawerLayout.setVisibility(GONE);
        }
    }
}
