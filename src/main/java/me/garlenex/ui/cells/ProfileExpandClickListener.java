package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on ProfileCell's information section: folded information unfolds, long unfolded information
 * (more than five rows) folds again.
 */
class ProfileExpandClickListener implements View.OnClickListener {

    private final ProfileCell cell;

    ProfileExpandClickListener(ProfileCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        // isShow is true while the information is folded; a click then unfolds it.
        if (cell.isShow) {
            cell.unfold();
        } else if (cell.count > ProfileSectionCell.FOLDED_ROWS) {
            cell.infoSection.hideView();
            cell.moreLayout.setVisibility(View.VISIBLE);
            cell.isShow = true;
        }
    }
}
