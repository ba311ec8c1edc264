package me.garlenex.ui.kiwi;

/**
 * told when the take button is pressed once the recording time is over
 */
public interface OverTimeClickListener {
    void Click();
}
