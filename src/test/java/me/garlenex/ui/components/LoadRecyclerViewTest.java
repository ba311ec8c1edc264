/*
 * Builds a LoadRecyclerView in a Robolectric activity with a CellAdapter of fixed-height text rows
 * and a listener that counts onMore calls. It then feeds the view a 45-row list 20 rows at a time.
 * Scrolling to the end asks for more once, and a second scroll before the answer asks nothing.
 * Once all 45 rows are held, scrolling asks for no more. answer() copies a screen's handling of a
 * page reply, so its order of cancelLoading, list update and setTotal is what the view is tested
 * against.
 */
package me.garlenex.ui.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ui.adapters.CellAdapter;

/** A paged list asks for the next page when it is scrolled to its end, once at a time, until it holds the total. */
@RunWith(RobolectricTestRunner.class)
public class LoadRecyclerViewTest {

    /**
     * With 45 rows and pages of 20, pages start at 0, 20 and 40, and the last holds 5 rows.
     */
    private static final int TOTAL = 45;
    private static final int PAGE = 20;

    private LoadRecyclerView list;
    private int requested;

    /**
     * Builds rows from offset up to offset plus PAGE, capped at TOTAL: page(40) gives rows 40 to
     * 44.
     */
    private static List<String> page(int offset) {
        List<String> rows = new ArrayList<>();
        for (int i = offset; i < Math.min(offset + PAGE, TOTAL); i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    /** What a screen does when its page request answers. */
    private void answer(List<String> rows, boolean first) {
        list.cancelLoading();
        if (first) {
            list.setList(rows);
        } else {
            list.addList(rows);
        }
        list.setTotal(TOTAL);
        // Running the main looper lets the list lay out and bind the new rows before the next
        // scroll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd() {
        RecyclerView recycler = list.getRecyclerView();
        // Scrolling far past the content lands on the very end: 100000 pixels against 100-pixel
        // rows in a 1000-pixel list.
        recycler.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNextPageLoadsAtTheEndUntilAllAreThere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LoadRecyclerView(activity);
        list.setAdapter(new CellAdapter(activity) {
            @Override
            public View setViewCell(int viewType) {
                TextView row = new TextView(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }

            @Override
            public void setData(Object data, View view, int position) {
                ((TextView) view).setText((String) data);
            }
        });
        list.setOnListener(new LoadRecyclerView.LoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onMore() {
                requested++;
            }
        });
        // Each row is 100 pixels in a 1000-pixel-tall list, so the first page of 20 rows overflows
        // the screen and needs a scroll to reach its end.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        answer(page(0), true);
        assertEquals(0, requested);

        scrollToEnd();
        assertEquals(1, requested);
        // A second scroll while the first request is still unanswered must not ask again.
        scrollToEnd();
        assertEquals(1, requested);

        answer(page(20), false);
        scrollToEnd();
        assertEquals(2, requested);
        answer(page(40), false);
        assertEquals(TOTAL, list.getItemCount());
        // The count stays at 2: with 45 of 45 rows held, reaching the end asks for nothing.
        scrollToEnd();
        assertEquals(2, requested);
    }
}
