package me.garlenex.ui.adapters;

import java.util.ArrayList;

import me.garlenex.models.Moment;
import me.garlenex.ui.cells.PersonInfoCell;

/**
 * What a row of MomentListAdapter reports to its screen.
 */
public interface MomentItemListener {

    void onAvatarClick(int position, Moment moment);

    void onPraiseClick(Moment moment, PersonInfoCell cell);

    void onCommentClick(int position, Moment moment);

    /**
     * The "more" button: the owner's moment (delete / hide), or another's (report).
     */
    void onMoreClick(int position, Moment moment, boolean isMine);

    void onImageClick(Moment moment, ArrayList<CharSequence> largeUrls, int index);
}
