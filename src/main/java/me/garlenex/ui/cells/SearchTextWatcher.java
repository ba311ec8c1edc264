/*
 * Swaps the search button icon on every edit of the search field. Only afterTextChanged acts; the
 * other two callbacks are required by TextWatcher and left empty.
 */
package me.garlenex.ui.cells;

import android.text.Editable;
import android.text.TextWatcher;

import me.garlenex.R;

/**
 * NewFriendsHeaderCell's search field: the search button shows active while there is text to search for.
 */
class SearchTextWatcher implements TextWatcher {

    private final NewFriendsHeaderCell cell;

    SearchTextWatcher(NewFriendsHeaderCell cell) {
        this.cell = cell;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes a field of only spaces count as empty, so it keeps the gray icon.
        boolean hasText = s != null && s.toString().trim().length() > 0;
        cell.mSearchView.setImageResource(hasText ? R.mipmap.nav_search : R.mipmap.nav_search_gray);
    }
}
