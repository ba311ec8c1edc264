package me.garlenex.ui.base;

/**
 * Told when a screen that was opened for a result closes.
 */
public interface FragmentListener {
    void didEndFragment(boolean refresh);
}
