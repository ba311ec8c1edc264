/*
 * Holds the four margins of one picture cell as mutable fields that package code sets directly;
 * the short constructor starts all four at zero.
 */
package me.garlenex.ui.components;

/**
 * The margins of one picture inside MomentImageView's grid.
 */
class MarginParams {

    private final MomentImageView view;
    int left;
    int top;
    int right;
    int bottom;

    MarginParams(MomentImageView view) {
        this(view, 0, 0, 0, 0);
    }

    MarginParams(MomentImageView view, int left, int top, int right, int bottom) {
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
