/*
 * Hosts a pull-to-refresh layout that holds a RecyclerView, and stacks a centered loading spinner
 * and a full-size empty view above it in this FrameLayout. Callers set a CellAdapter, either
 * directly or through a SwipeLoadAdapter, and register a LoadListener. They then push data through
 * setList, addList or removeItem, and each of these re-checks whether the empty view should show.
 * A load-more can start from the swipe layout's gesture or from the scroll listener as the end of
 * the list nears. setTotal turns load-more on only while fewer items are held than the total, and
 * cancelLoading resets every indicator once a request ends.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.LocaleController;
import me.garlenex.ui.components.swipetoloadlayout.OnLoadMoreListener;
import me.garlenex.ui.components.swipetoloadlayout.OnRefreshListener;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.ui.components.swipetoloadlayout.SwipeToLoadLayout;
import me.garlenex.ui.views.EmptyDataView;
import me.garlenex.utils.AndroidUtilities;

/**
 * RecyclerView inside a SwipeToLoadLayout, with a loading indicator and an empty view.
 */
public class LoadRecyclerView extends FrameLayout {

    /**
     * Added after the swipe layout, so it draws above the list; it is visible from construction
     * until setLoading(false) or cancelLoading hides it.
     */
    private LoadingView loadingView;

    /**
     * Gives every item the same four insets, converted from dp to pixels once in the constructor.
     * Neighbouring insets add up, so l=4 and r=4 leave 8dp between two side-by-side cells.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int left;
        private int top;
        private int right;
        private int bottom;

        public SpacingDecoration(int l, int t, int r, int b) {
            left = AndroidUtilities.dp(l);
            top = AndroidUtilities.dp(t);
            right = AndroidUtilities.dp(r);
            bottom = AndroidUtilities.dp(b);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            rect.set(left, top, right, bottom);
        }

    }

    /**
     * onRefresh comes from the pull-to-refresh gesture; onMore comes either from the swipe
     * layout's load-more gesture or from the automatic scroll check.
     */
    public interface LoadListener {

        void onRefresh();

        void onMore();

    }

    private EmptyDataView emptyView;
    private CellAdapter adapter;
    private LoadListener onListener;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Set when the scroll listener starts a load and cleared only by cancelLoading; while it is
     * true, the swipe layout's own load-more callback does not call onMore again.
     */
    private boolean isLoadingMore = false;
    /**
     * When false, the scroll listener does nothing and load-more is left to the swipe gesture
     * alone.
     */
    private boolean autoLoadingMore = true;

    public LoadRecyclerView(Context context) {
        super(context);
        // Inflated without a parent, so its layout params come from LayoutHelper.createFrame when
        // it is added below.
        View view = LayoutInflater.from(context).inflate(R.layout.swipttoloadlayout, null, false);
        addView(view, LayoutHelper.createFrame(-1, -1.0F));
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = view.findViewById(R.id.swipe_target);
        SafeLinearLayoutManager llm = new SafeLinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // setOnScrollListener holds a single listener, so setting another one on this RecyclerView
        // elsewhere would drop the automatic load-more check.
        recyclerView.setOnScrollListener(mOnScrollListener);
        // Load-more starts off and is switched on later by setTotal or setLoadMoreEnabled.
        setLoadMoreEnabled(false);
        setRefreshEnabled(true);

        loadingView = new LoadingView(context);
        addView(loadingView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        // The spinner shows at once, so the first fetch displays progress before any data arrives;
        // the empty view stays hidden until checkData finds zero items.
        loadingView.show();
        emptyView = new EmptyDataView(context);
        emptyView.setImage(R.mipmap.ic_empty);
        emptyView.setSubtitle(LocaleController.getString(R.string.no_data));
        emptyView.setVisibility(GONE);
        addView(emptyView, LayoutHelper.createFrame(-1, -1.0F));
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void setAdapter(CellAdapter adapter) {
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * The inner adapter is kept only when it is a CellAdapter. Otherwise the field keeps its
     * previous value, possibly null, and the data methods and getItemCount then ignore the new
     * list.
     */
    public void setAdapter(SwipeLoadAdapter adapter) {
        if (adapter.getInnerAdapter() instanceof CellAdapter) {
            this.adapter = (CellAdapter) adapter.getInnerAdapter();
        }
        this.recyclerView.setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Fires when total - visible - 3 <= first visible position. For example, with 20 items and 8
     * visible, it fires once the first visible item is 9: items 9..16 are on screen and only 17,
     * 18 and 19 remain below.
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (autoLoadingMore) {
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = getItemCount();
                int firstVisibleItemPosition = 0;

                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // Returns one position per span; only the first span's position is used as the
                    // first visible item.
                    int[] lastPositions = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
                    if (lastPositions.length > 0) {
                        firstVisibleItemPosition = lastPositions[0];
                    }
                }

                // The guards block a new load while one is running, during a refresh, or when
                // load-more is off, such as after setTotal finds every item loaded.
                // setIsLoadingMore marks the swipe layout busy, so later scroll events fail the
                // first check.
                if (!swipeToLoadLayout.isLoadingMore() && !swipeToLoadLayout.isRefreshing() && swipeToLoadLayout.isLoadMoreEnabled() &&
                        (totalItemCount - visibleItemCount - 3) <= (firstVisibleItemPosition) && onListener != null) {
                    swipeToLoadLayout.setIsLoadingMore();
                    isLoadingMore = true;
                    onListener.onMore();
                }
            }
        }
    };

    public void setLoadMoreEnabled(boolean enabled) {
        swipeToLoadLayout.setLoadMoreEnabled(enabled);
    }

    public void setRefreshEnabled(boolean enabled) {
        swipeToLoadLayout.setRefreshEnabled(enabled);
    }

    /**
     * The listener is stored for the scroll path and also wrapped for the swipe layout. The
     * load-more wrapper skips onMore while isLoadingMore is set, so the gesture and scroll paths
     * do not both ask for the same page.
     */
    public void setOnListener(final LoadListener listener) {
        this.onListener = listener;
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isLoadingMore) {
                    listener.onMore();
                }
            }
        });

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setLayoutManager(StaggeredGridLayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Each call adds another decoration; RecyclerView sums the offsets of all decorations, so
     * repeated calls stack rather than replace.
     */
    public void setItemDecoration(int l, int top, int right, int bottom) {
        recyclerView.addItemDecoration(new SpacingDecoration(l, top, right, bottom));
    }

    public void setRefreshing(boolean refresh) {
        swipeToLoadLayout.setRefreshing(refresh);
    }

    public void setLoadingMore(boolean loadingMore) {
        swipeToLoadLayout.setLoadingMore(loadingMore);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            loadingView.show();
        } else {
            loadingView.cancel();
        }
    }

    /**
     * Meant to run when a fetch ends, whether it succeeded or failed: it clears both swipe-layout
     * states, hides the spinner and lets the swipe layout's load-more callback reach the listener
     * again.
     */
    public void cancelLoading() {
        setLoadingMore(false);
        setRefreshing(false);
        setLoading(false);
        isLoadingMore = false;
    }

    public void setAutoLoadingMore(boolean auto) {
        this.autoLoadingMore = auto;
    }

    public void setEmpty(boolean empty) {
        if (empty) {
            this.emptyView.setVisibility(VISIBLE);
        } else {
            this.emptyView.setVisibility(GONE);
        }
    }

    public void setEmptyView(int imgResId, String title, String subtitle) {
        this.emptyView.setImage(imgResId);
        this.emptyView.setTitle(title);
        this.emptyView.setSubtitle(subtitle);
    }

    /**
     * With no adapter, a new empty list is returned on each call, so adding to it does not change
     * what is shown.
     */
    public List<Object> getData() {
        if (adapter != null) {
            return adapter.getList();
        }
        return new ArrayList<>();
    }

    /**
     * Each data mutator forwards to the adapter when one is set and then calls checkData, so the
     * empty view follows the new item count.
     */
    public void removeItem(Object data) {
        if (adapter != null) {
            adapter.removeItem(data);
        }
        checkData();
    }

    public void addList(List<?> list) {
        if (adapter != null) {
            adapter.addList(list);
        }
        checkData();
    }

    public void setList(List<?> list, boolean append) {
        if (adapter != null) {
            adapter.setList(list, append);
        }
        checkData();
    }

    public void setList(List<?> list) {
        if (adapter != null) {
            adapter.setList(list);
        }
        checkData();
    }

    /**
     * Compares the held count with the reported total. With 20 held and a total of 45, load-more
     * is enabled; with 45 of 45 it is disabled and neither path asks for more. With no adapter,
     * nothing changes.
     */
    public void setTotal(int total) {
        if (adapter != null) {
            if (adapter.getItemCount() < total) {
                setLoadMoreEnabled(true);
            } else {
                setLoadMoreEnabled(false);
            }
        }
    }

    public int getItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    public void scrollToPosition(final int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * LinearLayoutManager that logs and swallows exceptions thrown during layout.
     */
    private class SafeLinearLayoutManager extends LinearLayoutManager {
        SafeLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The empty view covers the list whenever the adapter reports zero items; with no adapter, its
     * visibility is left as it was.
     */
    private void checkData() {
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                setEmpty(true);
            } else {
                setEmpty(false);
            }
        }
    }
    
}
