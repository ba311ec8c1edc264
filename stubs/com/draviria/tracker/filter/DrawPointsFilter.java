// Stand-in for the Kiwi tracker SDK's face key point filter: with no face tracked it passes the frame through.
package com.draviria.tracker.filter;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

public class DrawPointsFilter extends GPUImageFilter {
}
