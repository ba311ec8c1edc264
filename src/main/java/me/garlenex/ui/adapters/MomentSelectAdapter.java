/*
 * Shows a grid of gallery media for composing a moment, with a take-photo tile fixed at row 0, and
 * tracks which photos the user has picked. setList wraps each media in a MomentChoice row, and
 * bind draws each row and wires two click handlers: a tap on the tile and a tap on its select
 * mark. Both handlers go through toggleChoice, which edits the shared selectedMedia list and the
 * row's selected flag, then rebinds every row so the video covers follow the selection. singleMode
 * turns false once any photo is picked, so later tile taps toggle selection instead of opening one
 * item, and turns true again when the selection empties. Videos can be opened only while nothing
 * is selected, and they never join the selection.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyphenate.util.TextFormater;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.models.MomentMedia;
import me.garlenex.ui.cells.MomentSelectPhotoCell;

public class MomentSelectAdapter extends RecyclerView.Adapter<MomentSelectAdapter.MomentSelectViewHolder> {

    /**
     * One row for each entry passed to setList, including the null take-photo entry at index 0;
     * the rows are rebuilt on every setList.
     */
    private final List<MomentChoice> items = new ArrayList<>();

    private MomentSelectListener listener;

    /**
     * Callbacks to the host: takePhoto for the row-0 tile, onSingleClick to open one item,
     * continueChoice asked with the current count before each new pick, and onMuteClick with the
     * whole selection after every change.
     */
    public interface MomentSelectListener {

        void takePhoto();

        void onSingleClick(MomentMedia media);

        boolean continueChoice(int selected); // 返回值：停止选择返回true，否则返回false

        void onMuteClick(List<MomentMedia> selected);

    }

    /**
     * 为true时单击图片直接回调onSingleClick，否则切换图片的选中状态
     */
    private boolean singleMode = true;

    /**
     * Returns the live selectedMedia list rather than a copy, so changes made through it alter
     * what bind and toggleChoice see.
     */
    public List<MomentMedia> getChoiceList() {
        return selectedMedia;
    }

    /**
     * 选择的Moment
     */
    private List<MomentMedia> selectedMedia = new ArrayList<>();

    private final Context context;

    public MomentSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inserts a null at index 0 of the caller's own list before building rows, so row 0 becomes
     * the take-photo tile and the caller's list grows by one. A null argument leaves the grid as
     * it was, and selectedMedia is not reset here.
     */
    public void setList(List<MomentMedia> data) {

        if (data != null) {

            items.clear();

            data.add(0, null);

            buildItems(data);

            notifyDataSetChanged();

        }

    }

    /**
     * Deselects a media from outside the grid. Rows are matched by reference (==), while the
     * removal from selectedMedia matches with equals; the returned value is the selection size
     * afterward.
     */
    public int cancelChoice(MomentMedia media) {

        if (media != null) {

            if (!items.isEmpty()) {

                for (MomentChoice it : items) {
                    if (it.media == media) {
                        it.selected = false;
                    }
                }

                notifyDataSetChanged();
            }

        }

        if (!selectedMedia.isEmpty()) {
            if (selectedMedia.contains(media)) {
                selectedMedia.remove(media);
            }
        }

        return selectedMedia.size();
    }

    /**
     * Replaces the selection only when the new list has the same number of entries, for example a
     * reordered copy of the 3 picked photos; any other count is ignored. Row selected flags are
     * not touched, and no notify call is made.
     */
    public void swapChoices(List<MomentMedia> choices) {

        if (!choices.isEmpty()) {

            int size1 = choices.size();
            int size2 = selectedMedia.size();

            if (size1 == size2) {
                selectedMedia.clear();
                selectedMedia.addAll(choices);
            }

        }

    }

    /**
     * Each row records its index in the list, which bind later compares with the adapter position
     * before it draws the selected mark.
     */
    private void buildItems(List<MomentMedia> mds) {

        if (mds != null && !mds.isEmpty()) {

            for (int i = 0; i < mds.size(); i++) {

                MomentChoice ch = new MomentChoice();
                ch.selected = false;
                ch.media = mds.get(i);
                ch.position = i;

                items.add(ch);
            }

        }

    }

    @Override
    public MomentSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MomentSelectPhotoCell cell = new MomentSelectPhotoCell(context);

        return new MomentSelectViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(MomentSelectViewHolder holder, int position) {

        MomentChoice choice = items.get(position);

        holder.bind(choice, position);

    }

    @Override
    public int getItemCount() {

        return items.size() == 0 ? 0 : items.size();

    }

    class MomentSelectViewHolder extends RecyclerView.ViewHolder {

        final MomentSelectPhotoCell cell;

        public MomentSelectViewHolder(MomentSelectPhotoCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        private void bind(final MomentChoice choice, final int position) {

            if (choice != null) {

                // Row 0 holds the null entry from setList and is drawn as the take-photo tile,
                // with no select mark, cover or size label.
                if (position == 0) {

                    cell.setSelectPicVis(View.GONE);
                    cell.showCover(false);
                    cell.setImageResource(R.mipmap.ic_share_moment);
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.showTake(true);
                    cell.setVideoSize(null);
                    cell.setBackgroundColor(0xff202026);

                } else {

                    // Any other row whose media is null is left undrawn and gets no click
                    // handlers.
                    if (choice.media == null) {
                        return;
                    }

                    cell.setBackgroundColor(0xff202026);
                    cell.showTake(false);
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    if (choice.media.type == MomentMedia.Type.VIDEO) { // 视频需要显示大小

                        cell.setVideoSize(String.valueOf(TextFormater.getDataSize(choice.media.size)));
                        // While any photo is selected, videos are dimmed by a cover, matching the
                        // click rule that opens a video only when the selection is empty.
                        cell.showCover(selectedMedia.isEmpty() ? false : true);
                        cell.setSelectPicVis(View.GONE);

                    } else { //如果不是视频

                        cell.showCover(false);
                        cell.setSelectPicVis(View.VISIBLE);
                        cell.setVideoSize(null);

                        // The mark shows only when the row is selected and its stored index equals
                        // this adapter position.
                        if (choice.selected && choice.position == position) {
                            cell.setMomentPublic(true);
                        } else {
                            cell.setMomentPublic(false);
                        }

                    }

                    cell.setImageResource(choice.media.filePath);
                }

                // Tile tap: row 0 asks the host to take a photo. A video opens only when nothing
                // is selected. A photo opens while singleMode is true and is toggled otherwise.
                cell.setSingleSelectListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (position == 0 && choice.media == null) { // 表示选择拍照时

                            if (listener != null) {

                                listener.takePhoto();

                            }

                        } else { // 选择相册图片时

                            if (choice.media.type == MomentMedia.Type.VIDEO) {

                                if (selectedMedia.isEmpty() && listener != null) {
                                    listener.onSingleClick(choice.media);
                                }

                            } else {

                                if (listener != null) {
                                    if (singleMode) {
                                        listener.onSingleClick(choice.media);
                                    } else {
                                        if (choice.selected) { // 图片取消选中状态时

                                            toggleChoice(choice);

                                            listener.onMuteClick(selectedMedia);

                                        } else {

                                            // The host receives the count before this pick; for
                                            // example, with 9 already picked it gets 9 and can
                                            // return true to refuse a tenth.
                                            if (listener.continueChoice(selectedMedia.size())) {
                                                return;
                                            }

                                            // 选中状态
                                            toggleChoice(choice);

                                            listener.onMuteClick(selectedMedia);

                                        }
                                    }
                                }

                                // Recomputed after every photo tap, so the first pick switches
                                // tile taps to toggling and removing the last pick switches them
                                // back to opening.
                                singleMode = selectedMedia.isEmpty();
                            }

                        }

                    }
                });

                // The select mark toggles whatever singleMode is, which is how a selection starts
                // while singleMode is still true.
                cell.setMultiselectListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (choice.selected) { // 取消选中

                            toggleChoice(choice);

                            if (listener != null) {
                                listener.onMuteClick(selectedMedia);
                            }

                        } else { // 选中状态

                            if (listener.continueChoice(selectedMedia.size())) {
                                return;
                            }

                            toggleChoice(choice);

                            if (listener != null) {
                                listener.onMuteClick(selectedMedia);
                            }

                        }

                        // Kept in step with the tile handler, so both entry points leave
                        // singleMode equal to whether the selection is empty.
                        singleMode = selectedMedia.isEmpty();
                    }
                });

            }


        }

    }

    /**
     * Removal works for any media already in the selection, but only PHOTO can be added. A tap on
     * a video that is not in the selection therefore changes nothing except the full rebind.
     */
    private void toggleChoice(MomentChoice c) {
        if (selectedMedia.contains(c.media)) {
            selectedMedia.remove(c.media);
            c.selected = false;
        } else {
            if (c.media.type == MomentMedia.Type.PHOTO) { // 只有图片可以被选中
                selectedMedia.add(c.media);
                c.selected = true;
            }

        }
        notifyDataSetChanged();
    }


    /**
     * State for one row: the media (null for the tile), its index in the list given to setList,
     * and whether it is in the selection.
     */
    public class MomentChoice {

        public MomentMedia media;

        public int position;

        public boolean selected;

    }

    public void setListener(MomentSelectListener listener) {
        this.listener = listener;
    }

}
