/*
 * Stores the track picked in the music list on the view as a MusicItem that starts at 0 ms; a null
 * file clears the stored music.
 */
package me.garlenex.ui.kiwi;

import android.net.Uri;

import java.io.File;

import me.garlenex.ui.activities.MusicListActivity;

/**
 * keeps the music picked for the recording
 */
class MusicDelegate implements MusicListActivity.DoneListener {
    private final CameraControlView view;

    MusicDelegate(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onDone(String file, String musicId) {
        view.audioData = file == null ? null : new MusicItem(Uri.fromFile(new File(file)), 0);
    }
}
