package me.garlenex.ui.kiwi;

/**
 * a tap outside the panels closes them
 */
class ControlClickListener implements android.view.View.OnClickListener {
    private final CameraControlView view;

    ControlClickListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(android.view.View v) {
        view.hideControl();
    }
}
