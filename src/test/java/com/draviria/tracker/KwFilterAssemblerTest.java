/*
 * Drives KwFilterAssembler through its change callbacks and checks the filter chain that each
 * callback returns. Comparing class simple names checks the kinds and their order in one string.
 * One KwTrackerSettings object is shared: the assembler builds from it, and the gift filter's end
 * callback clears the gift from it.
 */
package com.draviria.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.filter.BigEyeFilter;
import com.draviria.tracker.filter.DrawPointsFilter;
import com.draviria.tracker.filter.EtFilter;
import com.draviria.tracker.filter.GiftFilter;
import com.draviria.tracker.filter.SkinBeautyFilter;
import com.draviria.tracker.filter.StickerFilter;
import com.draviria.tracker.filter.ThinFaceFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The beauty camera's filter chain is assembled from the tracker settings, in a fixed order. */
@RunWith(RobolectricTestRunner.class)
public class KwFilterAssemblerTest {

    /**
     * Uses simple class names, so a filter that is a plain GPUImageFilter, not a subclass, shows
     * up as "GPUImageFilter".
     */
    private static String kinds(List<GPUImageFilter> filters) {
        List<String> names = new ArrayList<>();
        for (GPUImageFilter filter : filters) {
            names.add(filter.getClass().getSimpleName());
        }
        return names.toString();
    }

    @Test
    public void filtersFollowTheSettings() {
        KwTrackerSettings settings = new KwTrackerSettings();
        KwFilterAssembler assembler = new KwFilterAssembler();
        assembler.setKwTrackerSettings(settings);
        // Fresh settings produce an empty chain.
        assertEquals("[]", kinds(assembler.createFilters()));

        assembler.onSwitchBeauty(true);
        assembler.onFilterChanged(KwFilterType.HEFE);
        assembler.onDistortionChanged(KwFilterType.DISTORTION_ET);
        // Each callback returns the rebuilt chain, so this last one reflects all four switches:
        // skin, then big eye and thin face, then the plain colour filter, then the distortion.
        List<GPUImageFilter> filters = assembler.onSwitchBeautyFace(true);
        assertEquals("[SkinBeautyFilter, BigEyeFilter, ThinFaceFilter, GPUImageFilter, EtFilter]", kinds(filters));
        // With no level set, skin beauty is 1, big eye 0.05 and thin face 0.99.
        assertEquals(1f, ((SkinBeautyFilter) filters.get(0)).getLevel(), 0f);
        assertEquals(0.05f, ((BigEyeFilter) filters.get(1)).getScale(), 0f);
        assertEquals(0.99f, ((ThinFaceFilter) filters.get(2)).getScale(), 0f);

        assembler.onSwitchBeauty(false);
        assembler.onFilterChanged(KwFilterType.NONE);
        assembler.onSwitchBeautyFace(false);
        // With beauty, colour filter and beauty face off, only the distortion is left, and the
        // sticker goes after it.
        assertEquals("[EtFilter, StickerFilter]", kinds(assembler.onStickerChanged(new StickerConfig("rabbit", ""))));

        // the key points replace the distortion and the sticker; any other change turns them off again
        assertEquals("[DrawPointsFilter]", kinds(assembler.onSwitchDrawPoints()));
        // Picking the distortion again turns the points off, but the sticker does not come back.
        assertEquals("[EtFilter]", kinds(assembler.onDistortionChanged(KwFilterType.DISTORTION_ET)));
    }

    @Test
    public void aGiftLeavesTheChainWhenItsAnimationEnds() {
        KwTrackerSettings settings = new KwTrackerSettings();
        KwFilterAssembler assembler = new KwFilterAssembler();
        assembler.setKwTrackerSettings(settings);
        assembler.onSwitchBeauty(true);
        // The gift goes after the skin filter.
        List<GPUImageFilter> filters = assembler.onGiftChanged(new StickerConfig("rose", ""));
        assertEquals("[SkinBeautyFilter, GiftFilter]", kinds(filters));

        ((GiftFilter) filters.get(1)).getListener().onGiftEnd();
        // The same list object returned above has lost its gift, so the end callback changes the
        // chain in place.
        assertEquals("[SkinBeautyFilter]", kinds(filters));
        // The gift config is also cleared from the shared settings, so a rebuild leaves it out
        // too.
        assertNull(settings.getGiftConfig());
        assertEquals("[SkinBeautyFilter]", kinds(assembler.createFilters()));
    }
}
