// Stand-in for the Dallero ad SDK's bundled ExoPlayer TrackSelectionArray.
package com.dallero.sdk.View.exoplayer2.j;

public final class g {
}
