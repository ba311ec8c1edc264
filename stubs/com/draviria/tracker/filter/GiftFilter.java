// Stand-in for the Kiwi tracker SDK's gift animation filter: plays no animation (so never reports an end), passes the frame through.
package com.draviria.tracker.filter;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

public class GiftFilter extends GPUImageFilter {

    /**
     * told when the gift animation has played to its end
     */
    public interface GiftListener {
        void onGiftEnd();
    }

    private GiftListener listener;

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public GiftListener getListener() {
        return listener;
    }

}
