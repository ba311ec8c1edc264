// Stand-in for the Dallero ad SDK's bundled ExoPlayer PlaybackParameters.
package com.dallero.sdk.View.exoplayer2;

public final class q {
}
