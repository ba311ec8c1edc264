/*
 * Passes every touch on the preview to the view's gesture detector and reports it handled only
 * when the detector does.
 */
package me.garlenex.ui.kiwi;

/**
 * hands the preview touches to the gesture detector
 */
class VideoTouchListener implements android.view.View.OnTouchListener {
    private final CameraControlView view;

    VideoTouchListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        return view.mGestureDetector.onTouchEvent(event);
    }
}
