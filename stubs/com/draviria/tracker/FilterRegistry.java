// Stand-in for the Kiwi tracker SDK's registry of colour filters: every colour filter is a pass-through filter.
package com.draviria.tracker;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

public class FilterRegistry {

    /**
     * the colour filter of the given kind; null for NONE and for the face distortions, which
     * KwFilterFactory builds itself
     */
    public static GPUImageFilter create(KwFilterType type) {
        if (type == null || type == KwFilterType.NONE || type.name().startsWith("DISTORTION_")) {
            return null;
        }
        return new GPUImageFilter();
    }

    /**
     * the lookup-picture filter read from the given asset path
     */
    public static GPUImageFilter create(String assetPath) {
        if (assetPath == null || assetPath.length() == 0) {
            return null;
        }
        return new GPUImageFilter();
    }
}
