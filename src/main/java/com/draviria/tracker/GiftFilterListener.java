package com.draviria.tracker;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.filter.GiftFilter;

import java.util.List;

/**
 * when the gift animation ends, takes the gift filter out of the chain and forgets the gift
 */
class GiftFilterListener implements GiftFilter.GiftListener {
    private final KwFilterAssembler assembler;
    private final List<GPUImageFilter> filters;
    private final GiftFilter giftFilter;

    GiftFilterListener(KwFilterAssembler assembler, List<GPUImageFilter> filters, GiftFilter giftFilter) {
        this.assembler = assembler;
        this.filters = filters;
        this.giftFilter = giftFilter;
    }

    @Override
    public void onGiftEnd() {
        filters.remove(giftFilter);
        assembler.kwTrackerSettings.setGiftConfig(null);
        assembler.kwTrackerSettings.setGiftEnabled(false);
    }
}
