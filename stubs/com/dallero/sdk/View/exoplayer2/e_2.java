// Stand-in for the Dallero ad SDK's bundled ExoPlayer ExoPlaybackException: a playback error and its cause.
package com.dallero.sdk.View.exoplayer2;

public final class e_2 extends Exception {

    public e_2(Exception cause) {
        super(cause);
    }

    public Exception a() {
        return (Exception) getCause();
    }
}
