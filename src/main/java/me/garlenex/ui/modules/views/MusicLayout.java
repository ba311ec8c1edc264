/*
 * Plays a looping audio track for a status through one MediaPlayer shared by every MusicLayout, so
 * all layouts drive the same playback. The static playURL remembers which URL that shared player
 * was last loaded with, letting resume() simply restart it when the same track returns and
 * otherwise reset and load the new one. The static isPlay flag, set through setPlay, gates
 * resume() for every instance at once. setMusic must be called before resume() for anything to
 * play, and stop() pauses without unloading the track.
 */
package me.garlenex.ui.modules.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.models.Status;
import me.garlenex.utils.Logger;

public class MusicLayout extends FrameLayout {

    /**
     * URL currently loaded into the shared player; null means nothing is loaded or the last load
     * failed.
     */
    private static String playURL;
    private static boolean isPlay = true;
    private static final MediaPlayer player = new MediaPlayer();
    private Status.StatusMusic mMusic;

    public MusicLayout(Context context) {
        super(context);
    }

    static {

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    public void setMusic(Status.StatusMusic music) {
        this.mMusic = music;
    }


    public void resume() {
        try {
            if (isPlay) {
                if (player.isPlaying()) {
                    player.pause();
                }
                if (mMusic != null) {
                    // Same track as last time: start() continues from the paused position instead
                    // of reloading.
                    if (playURL != null && playURL.equals(mMusic.getUrl())) {
                        player.start();
                    } else {
                        playURL = mMusic.getUrl();
                        // reset() returns the player to its idle state, which setDataSource
                        // requires after an earlier track.
                        player.reset();
                        player.setDataSource(mMusic.getUrl());
                        player.setLooping(true);
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                player.start();
                            }
                        });
                        player.prepare();
                    }
                }
            }
        } catch (Exception e) {
            // Clearing the URL makes the next resume() go through the full reset-and-load path
            // instead of calling start() on a player that failed to load.
            playURL = null;
            Logger.logErrorMessage("MusicLayout", "resume error");
            ApplicationLoader.ddError("music error");
        }
    }

    public void pause() {
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            if (mMusic != null) {
                player.pause();
            }
        }
    }

    public void setPlay(boolean b) {
        isPlay = b;
    }

    public boolean getPlay() {
        return isPlay;
    }

    public void destory() {
    }

}
