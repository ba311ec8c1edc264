package me.garlenex.ui.fragments.nearby;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.Moment;
import me.garlenex.ui.cells.PersonInfoCell;

/**
 * Answer to a praise from NearbyMomentFragment: the moment counts it, or the cell takes the like back.
 */
class PraiseCallback implements RequestCallback {
    private final NearbyMomentFragment fragment;
    private final Moment moment;
    private final PersonInfoCell cell;

    PraiseCallback(NearbyMomentFragment fragment, Moment moment, PersonInfoCell cell) {
        this.fragment = fragment;
        this.moment = moment;
        this.cell = cell;
    }

    @Override
    public void call(boolean successed, Object result) {
        if (successed) {
            moment.setHasPraise(true);
            moment.setPraiseCnt(moment.getPraiseCnt() + 1);
        } else {
            cell.setMoreLikeNum(false);
        }
    }
}
