// Stand-in for the Kiwi tracker SDK's skin smoothing filter: with no face tracked it passes the frame through.
package com.draviria.tracker.filter;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

public class SkinBeautyFilter extends GPUImageFilter {
    private float level;

    public void setLevel(float level) {
        this.level = level;
    }

    public float getLevel() {
        return level;
    }
}
