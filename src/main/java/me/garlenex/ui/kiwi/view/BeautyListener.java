package me.garlenex.ui.kiwi.view;

/**
 * the beauty settings picked in BeautyControl, each from 0 to 100
 */
public interface BeautyListener {
    void onBeautyChange(int progress);

    void onEyeChange(int progress);

    void onThinFaceChange(int progress);
}
