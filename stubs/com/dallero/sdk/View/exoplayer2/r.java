// Stand-in for the Dallero ad SDK's bundled ExoPlayer player interface, with its event listener.
package com.dallero.sdk.View.exoplayer2;

import com.dallero.sdk.View.exoplayer2.h.o;
import com.dallero.sdk.View.exoplayer2.j.g;

public interface r {

    boolean b();

    long f();

    void a(boolean playWhenReady);

    void a(long positionMs);

    interface a {
        void a(x timeline, Object manifest);

        void a(o trackGroups, g trackSelections);

        void a(boolean isLoading);

        void a(boolean playWhenReady, int playbackState);

        void a(e_2 error);

        void d();

        void a(q playbackParameters);
    }
}
