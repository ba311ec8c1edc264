package me.garlenex.ui.base;

/**
 * The typefaces of UiStyles under the name some views use.
 */
public class Typefaces extends UiStyles {
}
