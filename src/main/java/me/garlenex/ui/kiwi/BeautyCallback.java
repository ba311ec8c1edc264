/*
 * Divides each slider's progress by 100 before handing it to the face tracker, so progress 75
 * becomes 0.75; a change made while no tracker exists is dropped, not kept.
 */
package me.garlenex.ui.kiwi;

import me.garlenex.ui.kiwi.view.BeautyListener;

/**
 * hands the beauty settings to the face tracker
 */
class BeautyCallback implements BeautyListener {
    private final CameraControlView view;

    BeautyCallback(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onBeautyChange(int progress) {
        if (view.kwTrackerWrapper != null) view.kwTrackerWrapper.setBeauty(progress / 100f);
    }

    @Override
    public void onEyeChange(int progress) {
        if (view.kwTrackerWrapper != null) view.kwTrackerWrapper.setBigEye(progress / 100f);
    }

    @Override
    public void onThinFaceChange(int progress) {
        if (view.kwTrackerWrapper != null) view.kwTrackerWrapper.setThinFace(progress / 100f);
    }
}
