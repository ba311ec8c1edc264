/*
 * Backs a photo-picker grid in which each path becomes a SelectPhotoChoice shown in a
 * SelectPhotoCell, with an optional camera tile at position 0. Each cell has two click targets,
 * the cell body and its multi-select icon, and both toggle selection. Selecting gives a choice a
 * running 1-based order number and adds its path to selectedPaths. After each change the listener
 * receives the selectedPaths list and the whole grid is rebound so every badge shows the current
 * order. Before a pick is added, the listener's continueChoice can block it, which lets the caller
 * cap the count.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.ui.cells.SelectPhotoCell;

public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.SelectPhotoViewHolder> {

    /**
     * Paths in the order they were selected; this same list object is what the listener receives,
     * so callers holding it see later changes.
     */
    private final List<String> selectedPaths = new ArrayList<>();

    /**
     * Cells that were given a selection badge; single-choice mode reads only the first entry, to
     * clear its badge before a new pick.
     */
    private final List<SelectPhotoCell> selectedCells = new ArrayList<>();

    private final List<SelectPhotoChoice> items ;

    private boolean singleChoice = false; //是否单选，默认不是单选

    private SelectPhotoListener listener;

    private boolean needProcess = true;

    /**
     * Set when the multi-select icon is tapped and cleared when a deselection empties
     * selectedPaths.
     */
    private boolean multiSelecting = false;

    /***
     * 拍照在第一个位置的时候
     */
    private boolean showCamera; //是否显示拍照

    private final Context context;

    public void setNeedProcess(boolean needProcess) {
        this.needProcess = needProcess;
    }

    public SelectPhotoAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * A null list is ignored and the current items stay. When showCamera is true, a null is
     * inserted at index 0 of the caller's own list, so the camera tile takes position 0 and every
     * photo shifts by one; for example three paths become four items with indices 0 to 3.
     */
    public void setList(List<String> data, boolean showCamera) {

        if (data != null) {
            items.clear();

            this.showCamera = showCamera;

            if (showCamera) {
                data.add(0, null);
            }

            buildItems(data);

            notifyDataSetChanged();

        }

    }

    /**
     * Each choice starts unselected with order -1 and records its list position as index, which
     * bind later compares with the adapter position before showing a badge.
     */
    private void buildItems(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            for (int i = 0; i < paths.size(); i++) {
                SelectPhotoChoice ch = new SelectPhotoChoice();
                ch.selected = false;
                ch.path = paths.get(i);
                ch.index = i;
                items.add(ch);
            }

        }
    }


    public void setSingleChoice(boolean value) {
        this.singleChoice = value;
    }

    @Override
    public SelectPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectPhotoCell cell = new SelectPhotoCell(context);
        return new SelectPhotoViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(SelectPhotoViewHolder holder, int position) {

        SelectPhotoChoice choice = items.get(position);

        holder.bind(choice, position);

    }

    @Override
    public int getItemCount() {

        // Counts the built choices, including the camera placeholder when present.
        return items.size() == 0 ? 0 : items.size();

    }

    class SelectPhotoViewHolder extends RecyclerView.ViewHolder {

        final SelectPhotoCell cell;

        public SelectPhotoViewHolder(SelectPhotoCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        /**
         * Every visual property is reset first because cells are recycled and may still carry the
         * camera tile look or an old badge.
         */
        private void bind(final SelectPhotoChoice choice, final int position) {

            if (choice != null) {

                cell.setBackgroundColor(0xff202026);

                cell.showChoiceIcon(true);
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // In single-choice mode the multi-select icon is hidden, so only the body click
                // path is reachable.
                if (singleChoice) {
                    cell.setSelectPicVis(View.GONE);
                } else {
                    cell.setSelectPicVis(View.VISIBLE);
                }

                if (showCamera && position == 0) {

                    cell.showChoiceIcon(false);
                    cell.setImageResource(R.mipmap.ic_camera_select);
                    cell.setScaleType(ImageView.ScaleType.CENTER);
                    cell.setBackgroundColor(0xffffffff);

                } else {
                    cell.setImageResource(choice.path);
                }

                // A numbered badge is shown only for a selected choice that has an assigned order
                // and whose stored index still matches this position.
                if (choice.selected && choice.order != -1 && choice.index == position) {
                    cell.setPublic(true, choice.order);
                } else {
                    cell.setPublic(false);
                }

                // Body click: the camera tile reports takePhoto with a null payload, and any other
                // tile toggles its own selection.
                cell.setSingleSelectListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (showCamera && position == 0) { // 表示选择拍照时

                            listener.onClick(null, true, true, true);

                        } else { // 选择相册图片时

                            if (multiSelecting || needProcess || (!needProcess && !multiSelecting)) {

                                boolean finished = true;

                                // Deselecting reports finished as false; a new selection reports
                                // true.
                                if (choice.selected) {

                                    if (!selectedPaths.isEmpty() && choice != null) {
                                        if (selectedPaths.contains(choice.path)) {
                                            selectedPaths.remove(choice.path);
                                            deselect(choice);
                                            cell.setPublic(false);
                                            finished = false;
                                        }
                                    }

                                    if (selectedPaths.size() == 0) {
                                        multiSelecting = false;
                                    }

                                } else {

                                    if (listener != null) {
                                        // The caller gets the count before this pick is added and
                                        // returns true to block it, in which case nothing changes
                                        // and no callback or refresh happens.
                                        if (listener.continueChoice(selectedPaths.size())) {
                                            return;
                                        }
                                    }

                                    select(choice);
                                    selectedCells.add(cell);
                                    selectedPaths.add(choice.path);
                                }

                                if (listener != null) {

                                    listener.onClick(selectedPaths, false, false, finished);
                                }

                                // A full rebind is needed because deselect renumbers other
                                // choices, so badges on other cells change too.
                                notifyDataSetChanged();

                            } else {

                                if (listener != null) {
                                    if (listener.continueChoice(selectedPaths.size())) {
                                        return;
                                    }
                                }

                                List<String> back = new ArrayList<>();
                                back.add(choice.path);

                                if (!selectedPaths.isEmpty()) {
                                    back.addAll(selectedPaths);
                                }

                                if (listener != null) {

                                    listener.onClick(back, false, true, true);
                                }

                                notifyDataSetChanged();
                            }

                        }
                    }
                });

                // Multi-select icon: ignored on the camera tile; otherwise it toggles selection
                // and always reports with the last flag false.
                cell.setMultiselectListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (showCamera && position == 0) { // 表示选择拍照时
                            return;
                        } else {

                            multiSelecting = true;

                            if (choice.selected) { // 取消选中

                                if (!selectedPaths.isEmpty() && choice != null) {
                                    selectedPaths.remove(choice.path);
                                    deselect(choice);
                                }

                                cell.setPublic(false);

                                if (selectedPaths.size() == 0) {
                                    multiSelecting = false;
                                }


                            } else { // 选中状态

                                // Only the first tracked cell's badge is cleared directly; the
                                // loop below and the later rebind clear the rest through their
                                // selected flags.
                                if (singleChoice) { // 单选模式先清楚所有数据

                                    if (!selectedCells.isEmpty() && selectedCells.get(0) != null) {
                                        SelectPhotoCell oldCell = selectedCells.get(0);
                                        oldCell.setPublic(false);
                                        selectedCells.clear();
                                    }

                                    // 清除列表中的选择数据
                                    for (SelectPhotoChoice it : items) {
                                        if (it != null && it.selected) {
                                            deselect(it);
                                        }
                                    }
                                    if (selectedPaths != null && !selectedPaths.isEmpty()) {
                                        selectedPaths.clear();
                                    }

                                } else { // 多选模式

                                    // In multi-select mode the limit check runs before adding; in
                                    // single-choice mode no check is made because the previous
                                    // pick is replaced.
                                    if (listener != null) {
                                        if (listener.continueChoice(selectedPaths.size())) {
                                            return;
                                        }
                                    }

                                }

                                if (choice != null) {
                                    select(choice);
                                    selectedCells.add(cell);
                                    selectedPaths.add(choice.path);
                                }

                            }

                            if (listener != null) {

                                listener.onClick(selectedPaths, false, false, false);
                            }

                            notifyDataSetChanged();
                        }

                    }
                });


            }

        }

    }

    /**
     * Starts at 1; select hands it out and increments it, and deselect of a numbered choice
     * decrements it.
     */
    private int nextOrder = 1;

    private void select(SelectPhotoChoice c) {
        c.order = nextOrder;
        c.selected = true;
        nextOrder++;
    }

    /**
     * Closes the gap left by a removed order: with orders 1, 2, 3 and nextOrder 4, deselecting
     * order 2 turns the 3 into 2 and sets nextOrder to 3. The deselected choice keeps its order
     * value, but bind shows no badge because selected is false.
     */
    private void deselect(SelectPhotoChoice c) {
        if (c != null) {
            c.selected = false;

            if (c.order != -1) {
                int order = c.order;
                for (SelectPhotoChoice it : items) {
                    if (it != null && order < it.order) {
                        it.order--;
                    }
                }
                nextOrder--;
            }
        }
    }


    /**
     * Per-item state: the path (null for the camera tile), its build-time index, its 1-based
     * selection order or -1, and whether it is selected.
     */
    public class SelectPhotoChoice {

        private String path;

        private int index;

        public int order = -1;

        public boolean selected;

    }

    public void setListener(SelectPhotoListener listener) {
        this.listener = listener;
    }

    public interface SelectPhotoListener {

        /**
         * Called with null and takePhoto true for the camera tile, and otherwise with the
         * selectedPaths list; the last flag is false after a deselection or any multi-select icon
         * tap.
         */
        void onClick(Object data, boolean takePhoto, boolean single, boolean prcoessAble);

        boolean continueChoice(int selected); // 返回值：停止选择返回true，否则返回false
    }

}
