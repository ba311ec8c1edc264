// Stand-in for the Kiwi tracker SDK's big eye filter: with no face tracked it passes the frame through.
package com.draviria.tracker.filter;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

public class BigEyeFilter extends GPUImageFilter {
    private float scale;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
