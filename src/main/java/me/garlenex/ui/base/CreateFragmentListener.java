package me.garlenex.ui.base;

/**
 * Told when a creating screen (a new post, ...) is done.
 */
public interface CreateFragmentListener {
    void didEndCreate(boolean success);
}
