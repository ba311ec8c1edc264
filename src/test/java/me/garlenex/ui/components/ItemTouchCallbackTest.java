/*
 * Checks an ItemTouchCallback on a bare RecyclerView and two view holders, with no adapter or
 * layout. Its drag flags switch from up/down to left/right once setLeftAndRightMove(true) is
 * called. Its onMove passes the source and target holders to the listener and returns true.
 */
package me.garlenex.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reordering photos and expressions rests on this callback: vertical drag by default, sideways for grids. */
@RunWith(RobolectricTestRunner.class)
public class ItemTouchCallbackTest {

    /**
     * Filled by the listener's onItemMove: index 0 gets the dragged holder, index 1 the holder it
     * is moved onto.
     */
    private final RecyclerView.ViewHolder[] moved = new RecyclerView.ViewHolder[2];

    private final ItemTouchCallback.ItemMoveListener listener = new ItemTouchCallback.ItemMoveListener() {
        @Override public void onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            moved[0] = from;
            moved[1] = to;
        }
        // The other callbacks are left empty, since this test checks only moves.
        @Override public void onItemSelect(RecyclerView.ViewHolder viewHolder) { }
        @Override public void onItemClear(RecyclerView.ViewHolder viewHolder) { }
        @Override public void onItemDissmiss(RecyclerView.ViewHolder viewHolder) { }
    };

    @Test
    public void dragDirectionFollowsTheSwitchAndMovesAreHandedOn() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder a = new RecyclerView.ViewHolder(new View(list.getContext())) { };
        RecyclerView.ViewHolder b = new RecyclerView.ViewHolder(new View(list.getContext())) { };
        ItemTouchCallback callback = new ItemTouchCallback(listener);

        // The swipe part of the flags is 0 in both cases, so the callback is expected to allow
        // dragging but never swiping.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0),
                callback.getMovementFlags(list, a));
        callback.setLeftAndRightMove(true);
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0),
                callback.getMovementFlags(list, a));

        assertTrue(callback.onMove(list, a, b));
        assertSame(a, moved[0]);
        assertSame(b, moved[1]);
    }
}
