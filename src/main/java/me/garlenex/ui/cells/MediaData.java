package me.garlenex.ui.cells;

/**
 * What a cell showing a moment's video (PersonInfoCell, CommentHeadCell) is given to play the video when it
 * is clicked: the play listener of its MomentVideoCell.
 */
public interface MediaData extends OnVideoPlayListener {
}
