package me.garlenex.ui.base;

/**
 * Theme under the name some views use.
 */
public class ThemeUtils extends Theme {
}
