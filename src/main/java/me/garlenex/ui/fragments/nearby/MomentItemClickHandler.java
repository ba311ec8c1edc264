/*
 * Routes the actions of a moment row to its fragment. A praise goes to addPraise along with the
 * row's cell, and a comment or image tap opens the moment page. The more button confirms delete
 * for the user's own moment, or opens the report sheet for someone else's. Avatar taps do nothing.
 */
package me.garlenex.ui.fragments.nearby;

import java.util.ArrayList;

import me.garlenex.models.Moment;
import me.garlenex.ui.activities.MomentShowFragment;
import me.garlenex.ui.adapters.MomentItemListener;
import me.garlenex.ui.cells.PersonInfoCell;

/**
 * What a row of NearbyMomentFragment's list asks for: praise, the moment's page, delete (mine) or report.
 */
class MomentItemClickHandler implements MomentItemListener {
    private final NearbyMomentFragment fragment;

    MomentItemClickHandler(NearbyMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAvatarClick(int position, Moment moment) {
    }

    @Override
    public void onPraiseClick(Moment moment, PersonInfoCell cell) {
        fragment.addPraise(moment, cell);
    }

    @Override
    public void onCommentClick(int position, Moment moment) {
        showMoment(moment);
    }

    @Override
    public void onMoreClick(int position, Moment moment, boolean isMine) {
        // isMine comes from the row; only the delete path receives the row position, while report
        // needs just the pub id.
        if (isMine) {
            fragment.confirmDelete(moment, position);
        } else {
            fragment.showReportDialog(moment.getPubId());
        }
    }

    @Override
    public void onImageClick(Moment moment, ArrayList<CharSequence> largeUrls, int index) {
        showMoment(moment);
    }

    private void showMoment(Moment moment) {
        // The page opens with the moment's pub id, its author's uid and true; nothing opens while
        // the fragment has no activity.
        if (fragment.getBaseActivity() != null) {
            fragment.getBaseActivity().presentFragment(MomentShowFragment.instance(moment.getPubId(), moment.getPubUid(), true));
        }
    }
}
