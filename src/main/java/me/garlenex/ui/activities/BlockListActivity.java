/*
 * Shows the user's blacklist in a paged RecyclerView inside a SwipeRefreshLayout. createView
 * builds the views, and setupViews wires the adapter, layout manager and scroll listener, then
 * requests the first page. Later pages come from the end-of-list scroll listener, and
 * pull-to-refresh restarts from offset 0. The loading, refreshing and offset fields are
 * package-private state shared with the separate listener and callback classes, each of which is
 * given this fragment.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.api.request.ListBlacklistRequest;
import me.garlenex.ui.adapters.BlacklistAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DefaultCell;

public class BlockListActivity extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    public static String TAG = "BlockListActivity";
    /**
     * Kept from createView so that setupViews can build the layout manager.
     */
    private Context context;


    BlacklistAdapter adapter;
    /**
     * 空白页面
     **/
    DefaultCell emptyView;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * refreshing is set in onRefresh and never cleared in this class, so the response side must
     * reset it or later pulls are ignored.
     */
    boolean loading = false;
    boolean refreshing = false;
    /**
     * Start index of the next page request; onRefresh resets it to 0.
     */
    int offset = 0;
    /**
     * Page size sent with every request and also handed to the response callback.
     */
    int limit = 30;

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.nav_back);
        actionBar.setTitle(LocaleController.getString(R.string.block_list));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new BlockListMenuListener(this));

        //创建UI
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(LayoutHelper.createRelative(-1, -1));

        // 空白页面
        emptyView = new DefaultCell(context);
        emptyView.setDefaultText(LocaleController.getString(R.string.no_data));
        emptyView.setVisibility(View.GONE);
        // Hidden at first. It is added before the refresh layout, so it draws beneath it.
        mainLayout.addView(emptyView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));

        /*** 下拉刷新 **/
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mainLayout.addView(refreshLayout);
        //黑名单列表
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // SwipeRefreshLayout treats this single scrollable child as the view whose scroll position
        // decides when a pull can start.
        refreshLayout.addView(recyclerView);

        adapter = new BlacklistAdapter(context);
        adapter.setmActivity(this);
        recyclerView.setAdapter(adapter);

        setupViews();
        return mainLayout;
    }

    private void setupViews() {
        adapter.setListener(new BlockListRefreshListener(this));
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green,R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // scrollListener is a field initialised at construction, so it already exists when this
        // runs.
        recyclerView.addOnScrollListener(scrollListener);

        // Loads the first page: offset is still 0 here and isRefresh is true, the same request a
        // pull-to-refresh sends.
        loadBlacklist(offset, true, limit);
    }

    /**
     * Built during field initialisation with this fragment; although it is declared after
     * setupViews, it is set before createView can run.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new BlockListScrollListener(this);

    /**
     * Sends one page request. The offset and limit parameters shadow the fields, so each caller
     * states the page explicitly.
     */
    final void loadBlacklist(int offset, final boolean isRefresh, int limit) {
        ListBlacklistRequest listBlacklistRequest = new ListBlacklistRequest();
        listBlacklistRequest.setOffset(offset);
        listBlacklistRequest.setLimit(limit);
        ApplicationLoader.apiClient(parentActivity).ListBlacklist(listBlacklistRequest, new BlacklistResponseCallback(this, isRefresh, limit));
    }

    @Override
    public void onRefresh() {
        // Ignores pulls while a refresh is in progress, so a repeated swipe sends no second
        // request.
        if (!refreshing) {
            offset = 0;
            refreshing = true;
            loadBlacklist(offset, true, limit);
        }
    }
}
