// Stand-in for the Kiwi tracker SDK's watermark filter: draws no mark, passes the frame through.
package com.draviria.tracker.filter;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.KwTrackerSettings;
import com.draviria.tracker.bean.WaterMarkSettings;

public class WaterMarkFilter extends GPUImageFilter {
    private final KwTrackerSettings settings;

    public WaterMarkFilter(KwTrackerSettings settings) {
        this.settings = settings;
    }

    public WaterMarkSettings getWaterMarkSettings() {
        return settings.getWaterMarkSettings();
    }
}
