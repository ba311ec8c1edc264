package me.garlenex.ui.animation;

/**
 * ViewUtils under the name some views use.
 */
public class ViewScaleUtils extends ViewUtils {
}
