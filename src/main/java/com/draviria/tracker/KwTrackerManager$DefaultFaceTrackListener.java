package com.draviria.tracker;

import com.draviria.sticker.SoundPlayer;

public class KwTrackerManager$DefaultFaceTrackListener implements FaceTraceListener {
    private SoundPlayer soundPlayer;

    public void setSoundPlayer(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    @Override
    public void onFaceTraced(boolean isFaceTraced) {
        if(soundPlayer != null) {
            if(isFaceTraced) {
                soundPlayer.play();
            } else {
                soundPlayer.stop();
            }
        }
    }
}
