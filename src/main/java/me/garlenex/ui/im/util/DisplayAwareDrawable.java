package me.garlenex.ui.im.util;

/**
 * A drawable that is told by its RecyclingImageView when it starts or stops being displayed.
 */
public interface DisplayAwareDrawable {
    void setIsDisplayed(boolean isDisplayed);
}
