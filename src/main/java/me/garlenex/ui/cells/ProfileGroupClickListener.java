package me.garlenex.ui.cells;

import android.view.View;

import me.garlenex.models.Profile;

/**
 * Click on a joined group of a ProfileCell, passed on to the cell's listener.
 */
class ProfileGroupClickListener implements View.OnClickListener {

    private final ProfileCell cell;
    private final Profile.Group group;

    ProfileGroupClickListener(ProfileCell cell, Profile.Group group) {
        this.cell = cell;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (cell.listener != null) {
            cell.listener.onGroupClick(group);
        }
    }
}
