package me.garlenex.ui.base;

/**
 * LayoutHelper under the name some views use.
 */
public class LayoutUtils extends LayoutHelper {
}
