/*
 * Turns a filter choice into a GPUImageFilter instance through two static entry points that keep
 * no state. A KwFilterType is first offered to FilterRegistry, and only if that yields nothing is
 * a distortion filter built directly. A Filter bean is mapped to an image path under its name and
 * resolved through FilterRegistry as well.
 */
package com.draviria.tracker;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.filter.BigEyeFilter;
import com.draviria.tracker.filter.EtFilter;
import com.draviria.tracker.filter.EtNewFilter;
import com.draviria.tracker.filter.FatFaceFilter;
import com.draviria.tracker.filter.PearFaceFilter;
import com.draviria.tracker.filter.SlimFaceFilter;
import com.draviria.tracker.filter.StretchFilter;
import com.draviria.tracker.filter.ThinFaceFilter;
import com.draviria.tracker.bean.Filter;

import java.io.File;

/**
 * 工厂模式创建变形滤镜和图片滤镜
 */
public class KwFilterFactory {

    public static GPUImageFilter initFilters(final KwFilterType type) {
        GPUImageFilter filter = FilterRegistry.create(type);
        // A registry result takes priority over the built-in switch, so a registered type
        // overrides the hard-coded class below.
        if (filter != null) {
            return filter;
        }
        switch (type) {
            case DISTORTION_ET:
                filter = new EtFilter();
                break;

            case DISTORTION_EYE:
                filter = new BigEyeFilter();
                break;

            case DISTORTION_HALF_PINCH:
                filter = new ThinFaceFilter();
                break;

            case DISTORTION_PEAR_FACE:
                filter = new PearFaceFilter();
                break;

            case DISTORTION_STRETCH:
                filter = new StretchFilter();
                break;
            case DISTORTION_ET_NEW:
                filter = new EtNewFilter();
                break;
            case DISTORTION_FAT_FACE:
                filter = new FatFaceFilter();
                break;
            case DISTORTION_SLIM_FACE:
                filter = new SlimFaceFilter();
                break;
            // Types with no case here and nothing registered give null, so callers must check the
            // result.
            default:
                filter = null;
                break;

        }
        return filter;
    }

    public static GPUImageFilter initFilters(final Filter filter) {
        // Builds the relative path "filter", the bean's name and "filter.png" joined by the
        // platform separator. For example, the name "sepia" gives "filter/sepia/filter.png" where
        // the separator is '/'.
        return FilterRegistry.create("filter" +
                File.separator + filter.getName() +
                File.separator + "filter.png");
    }
}
