package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on "more" under ProfileCell's folded information: all of it shows.
 */
class ProfileMoreClickListener implements View.OnClickListener {

    private final ProfileCell cell;

    ProfileMoreClickListener(ProfileCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        // Unlike the section click, this always unfolds, with no check of isShow or count.
        cell.unfold();
    }
}
