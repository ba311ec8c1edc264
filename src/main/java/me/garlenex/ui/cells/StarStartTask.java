package me.garlenex.ui.cells;

import android.widget.ImageView;

/**
 * Starts the pop-in animation of one star of a StarCell.
 */
class StarStartTask implements Runnable {

    private final StarCell cell;
    private final ImageView image;

    StarStartTask(StarCell cell, ImageView image) {
        this.cell = cell;
        this.image = image;
    }

    @Override
    public void run() {
        cell.start(image);
    }
}
