// Stand-in for the Kiwi filter SDK's GPUImageFilter: draws nothing, hands the frame's texture on unchanged.
package com.draviria.filter.filter.base.gpuimage;

public class GPUImageFilter {

    public void init() {
    }

    public int onDrawFrame(int textureId) {
        return textureId;
    }

    public void destroy() {
    }
}
