// Stand-in for the Dallero ad SDK's bundled ExoPlayer Timeline.
package com.dallero.sdk.View.exoplayer2;

public abstract class x {
}
