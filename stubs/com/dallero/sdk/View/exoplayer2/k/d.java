// Stand-in for the Dallero ad SDK's bundled ExoPlayer BandwidthMeter, with its listener.
package com.dallero.sdk.View.exoplayer2.k;

public interface d {

    interface a {
        void a(int elapsedMs, long bytes, long bitrate);
    }
}
