/*
 * Wraps a full-width search bar as a list header; clicks on the bar go to the listener the caller
 * sets.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.SearchBar;

/**
 * Header of the friend list: a search bar that opens the search screen.
 */
public class FriendHeaderCell extends LinearLayout {

    private SearchBar searchBar;

    public FriendHeaderCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Sets its own full-width, wrap-height params so it lays out that way even when it is
        // added without any.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchBar = new SearchBar(context);
        addView(searchBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    public void setSearchClickListener(View.OnClickListener listener) {
        searchBar.setOnClickListener(listener);
    }
}
