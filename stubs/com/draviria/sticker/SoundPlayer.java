// Stand-in for the Kiwi sticker SDK's sticker sound player: the stand-in stickers carry no sound, so it only keeps its state.
package com.draviria.sticker;

import android.app.Activity;

import com.draviria.tracker.face.ActivityChangeCallback;

public class SoundPlayer implements ActivityChangeCallback {
    private boolean mute;
    private boolean playing;

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mute) {
            playing = false;
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void play() {
        playing = !mute;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        stop();
    }

    @Override
    public void onDestory(Activity activity) {
        stop();
    }

    @Override
    public void onResume(Activity activity) {
    }
}
