// Stand-in for the Dallero ad SDK's bundled ExoPlayer TrackGroupArray.
package com.dallero.sdk.View.exoplayer2.h;

public final class o {
}
