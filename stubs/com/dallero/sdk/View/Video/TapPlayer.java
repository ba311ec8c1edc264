// Stand-in for the Dallero ad SDK's video player view: there is no ad video to play, so loading ends in the player's error callback.
package com.dallero.sdk.View.Video;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallero.sdk.View.exoplayer2.e_2;
import com.dallero.sdk.View.exoplayer2.k.d;
import com.dallero.sdk.View.exoplayer2.r;
import com.dallero.sdk.core.AdEventListener;
import com.dallero.sdk.manager.AdManager;

import java.io.IOException;

public class TapPlayer extends FrameLayout {

    private final r player = new r() {
        @Override
        public boolean b() {
            return false;
        }

        @Override
        public long f() {
            return 0;
        }

        @Override
        public void a(boolean playWhenReady) {
        }

        @Override
        public void a(long positionMs) {
        }
    };

    private VideoView parentView;
    private r.a playerListener;
    private boolean released;

    public TapPlayer(Activity activity) {
        super(activity);
    }

    public void setParentView(VideoView parentView) {
        this.parentView = parentView;
    }

    public void init(AdManager manager, long adId, AdEventListener adEventListener) {
    }

    public void setPlayerListener(r.a listener) {
        this.playerListener = listener;
    }

    public void loadVideo(final String url, d.a bandwidthListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!released && playerListener != null) {
                    playerListener.a(new e_2(new IOException("No ad video to play: " + url)));
                }
            }
        });
    }

    public r getPlayer() {
        return player;
    }

    public void release() {
        released = true;
    }
}
