/*
 * Sets up ItemTouchHelper for long-press drag reordering without swiping, and forwards drag events
 * to an ItemMoveListener. Drag directions are vertical by default and horizontal after
 * setLeftAndRightMove(true); the flag is read afresh each time the helper asks for movement flags.
 * The listener is told about each move, the start of a drag, and the clearing of the dragged view.
 * It is responsible for changing the underlying data.
 */
package me.garlenex.ui.components;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public interface ItemMoveListener {
        void onItemMove(RecyclerView.ViewHolder fromPostion, RecyclerView.ViewHolder toPostion);

        void onItemSelect(RecyclerView.ViewHolder viewHolder);

        void onItemClear(RecyclerView.ViewHolder viewHolder);

        void onItemDissmiss(RecyclerView.ViewHolder viewHolder);
    }


    /**
     * Required, because onMove, onSelectedChanged and clearView call it without null checks.
     */
    private final ItemMoveListener callback;

    public ItemTouchCallback(ItemMoveListener callback) {
        this.callback = callback;
    }

    private boolean leftRightEnabled;

    public void setLeftAndRightMove(boolean eanble) {
        this.leftRightEnabled = eanble;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int spans;
        if (leftRightEnabled) {
            spans = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            spans = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0. For example, with left/right enabled a dragged item moves only
        // horizontally and cannot be swiped away.
        return makeMovementFlags(spans, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells the helper the move was applied, so the listener must reorder its
        // adapter data for the two holders.
        callback.onItemMove(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The helper reports the idle state with a null holder when a drag ends, so only active
        // states reach onItemSelect.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            callback.onItemSelect(viewHolder);
        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Notifying an adapter while RecyclerView computes layout throws IllegalStateException, so
        // the clear callback is skipped in that case.
        if (!recyclerView.isComputingLayout()) {
            callback.onItemClear(viewHolder);
        }
    }
}
