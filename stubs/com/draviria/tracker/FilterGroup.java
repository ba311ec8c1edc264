// Stand-in for the Kiwi tracker SDK's filter chain: runs the frame through each filter in turn.
package com.draviria.tracker;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public FilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters == null ? new ArrayList<GPUImageFilter>() : filters;
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    public void init() {
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public int onDrawFrame(int textureId) {
        int texture = textureId;
        for (GPUImageFilter filter : filters) {
            texture = filter.onDrawFrame(texture);
        }
        return texture;
    }

    @Override
    public void destroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
    }
}
