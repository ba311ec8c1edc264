package me.garlenex.ui.kiwi;

import java.util.List;

/**
 * what the camera screen does for the buttons of CameraControlView
 */
public interface CameraOptionListener {
    void onPictureTake();

    void onSwitch();

    void onChangeRecordStatus(boolean startRecord);

    void onVideoTake();

    void onAlbumSelect(List<String> paths);
}
