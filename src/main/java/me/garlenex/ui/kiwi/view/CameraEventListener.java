package me.garlenex.ui.kiwi.view;

/**
 * what TakeButton reports: a tap (photo), a hold (video recording) and the recording's time
 */
public interface CameraEventListener {
    void onPictureTake();

    void onVideoStatus(boolean startRecord);

    void onVideoFinish();

    void onTimeChange(int time);
}
