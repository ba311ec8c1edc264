/*
 * Shows a refreshable, pageable list of nearby groups under a header view, with an empty-state
 * cell as the list footer. onCreateView builds the list and subscribes to group notifications, and
 * onViewCreated fills the shared cover list and posts a start task one second later. Pages of 30
 * groups are fetched through getData, and its callback is given the fragment and whether the
 * request is a refresh. The loading flag, the offset and the swipe layout's enabled flags keep a
 * refresh and a load-more from being started together. A late location fix or a "review passed"
 * group notification each cause a fresh first page.
 */
package me.garlenex.ui.fragments.nearby;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.elements.GroupParams;
import me.garlenex.models.Cover;
import me.garlenex.models.GroupItem;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.adapters.CoverListAdapter;
import me.garlenex.ui.adapters.GroupListAdapter;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.components.CreateGroupTipDialog;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.ui.components.swipetoloadlayout.OnLoadMoreListener;
import me.garlenex.ui.components.swipetoloadlayout.OnRefreshListener;
import me.garlenex.ui.components.swipetoloadlayout.SwipeToLoadLayout;
import me.garlenex.ui.fragments.BaseFragment;

/**
 * The swipe layout calls onRefresh and onLoadMore, and NotificationCenter calls
 * didReceivedNotification. covers is static, so every instance of this fragment shares one list,
 * which setCovers clears and refills.
 */
public class NearbyGroupsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, NotificationCenter.NotificationObserver {
    /** 输出用的TAG */
    static String              TAG              = "NearbyGroupsFragment";
    /** 封面适配器 */
    CoverListAdapter           coverAdapter;
    /** 群组适配器 */
    GroupListAdapter           groupAdapter;
    /** 封面数据 */
    static List<Cover>         covers           = new ArrayList<Cover>();
    /** 上下文 */
    private Context            context;
    /** swipelayout */
    SwipeToLoadLayout          swipeLayout;
    /** 数据列表 */
    List<GroupItem>            groups;
    /** 空view */
    SquareRelativeLayout       emptyView;
    /** 偏移量 */
    private int                offset;
    String                     groupId;
    /** 是否正在加载 */
    boolean                    loading          = false;
    /** 是否正在刷新 */
    boolean                    refreshing       = false;
    /** 创建时间 */
    long                       createdTime;
    /** 是否已经请求过数据 */
    private boolean            dataRequested    = false;
    /** 是否同步获取到了定位 */
    boolean                    hasLocation = false;
    /**
     * Wraps groupAdapter so the header view sits above the group rows and emptyView sits below
     * them.
     */
    com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    public void setIsRefreshing(boolean val) {
        this.refreshing = val;

    }

    @Override
    public void onVisible(boolean b) {

    }

    public void curPager() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.custom_swipttoloadlayout, null);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        RelativeLayout swipeContains = (RelativeLayout) view.findViewById(R.id.swipe_contains);
        RecyclerView swipe_target = (RecyclerView) view.findViewById(R.id.swipe_target);
        // 0xffffffff is opaque white.
        swipeLayout.setBackgroundColor(0xffffffff);

        // The empty-state cell is added as a footer of the list rather than shown over it.
        emptyView = new SquareRelativeLayout(getContext());

        DefaultCell cell = new DefaultCell(context);
        cell.setDefaultText(LocaleController.getString(R.string.no_data));
        cell.setDefaultImage(R.mipmap.ic_group_empty);

        emptyView.addView(cell, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(manager);
        swipe_target.setVisibility(View.VISIBLE);
        // The touch and item listeners are helper classes that are handed this fragment.
        swipe_target.setOnTouchListener(new GroupsTouchListener(this));
        groupAdapter = new GroupListAdapter(context);
        groupAdapter.setOnListener(new GroupsItemListener(this));

        swipe_target.setAdapter(groupAdapter);
        // The wrapping adapter set here is the one the list ends up using.
        headerFooterAdapter=new com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter(groupAdapter);
        swipe_target.setAdapter(headerFooterAdapter);

        GroupsHeaderView headerView = new GroupsHeaderView(this, context);
        headerView.setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0F, 0.0F, 0.0F, 18.0F));
        headerFooterAdapter.addHeaderView(headerView);
        headerFooterAdapter.addFooterView(emptyView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        // Starts empty, and requestGroupsAndOfferCreate reads it.
        groups = new ArrayList<GroupItem>();
        // Paired with the removal in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.groupNotification);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.groupNotification);
    }

    /**
     * Triggers the one-time group request. It offers the create-group tip only when all of these
     * hold: an account exists, its star value is at least 3, the tip flag for this user is not
     * set, and the first loaded group is far away.
     */
    final void requestGroupsAndOfferCreate() {
        requestGroupsOnce();
        if (DataController.getInstance().getAccount()!=null
                &&DataController.getInstance().getAccount().getStar()>=3&&!isShowEd()) {
            if (groups!=null&&!groups.isEmpty()) {
                GroupItem groupItem = groups.get(0);
                // Distance is divided by 1000.0 and must be more than 10. For example, 12500 gives
                // 12.5 and the dialog shows, while 10000 gives 10.0 and it does not.
                if (groupItem!=null&&(groupItem.getDistance()/1000.0)>10) {
                    getBaseActivity().dd(TAG,"dialog show");
                    new CreateGroupTipDialog(context)
                        .show(new CreateGroupTipCallback(this));
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read by onLocationed to choose its delay.
        this.createdTime = System.currentTimeMillis();
        setCovers();
        // GroupsDelayedStart runs on the main handler one second after the view exists.
        ApplicationLoader.mainHandler.postDelayed(new GroupsDelayedStart(this), 1000);
    }

    private void requestGroupsOnce() {
        if (!this.dataRequested) {
            // Set even when no location is available yet. The state "requested but no location" is
            // exactly what onLocationed looks for before it issues the first fetch.
            dataRequested = true;
            if (getBaseActivity() != null && getBaseActivity().getLocation() != null) {
                this.hasLocation = true;
                // First page: offset 0, empty search, group id "-1", as a refresh.
                this.getData(0, "", "-1", true);
            }
        }
    }

    /**
     * 
     * @param start
     *            开始
     * @param searchStr
     *            搜索内容
     * @param toGroupId
     *            群组ID
     */
    public void getData(int start, String searchStr, String toGroupId, boolean isRefresh) {
        // Set before the asynchronous call, and onRefresh and onLoadMore return early while it is
        // true.
        this.loading = true;
        GroupParams req = new GroupParams();
        // The page size matches the step of 30 used in onLoadMore.
        req.setLimit(30);
        req.setOffset(start);
        req.setSearch(searchStr);
        req.setId(toGroupId);
        ApplicationLoader.apiClient(0).GroupList(req, new GroupListCallback(this, isRefresh));
    }



    /**
     * 设置封面
     */
    private void setCovers() {
        // Clearing first stops the covers from being duplicated when setCovers runs again from
        // onLocationed.
        if (this.covers!=null&&!covers.isEmpty()) covers.clear();
        HashMap<Integer, Cover> map = DataController.getInstance().getGroupType();
        if (map != null) {
            // Covers are added in this fixed order of group-type keys: 1, 2, 8, 5, 4, 3, 6, 7. If
            // the map is null, the adapter gets an empty list.
            this.covers.add(map.get(1));
            this.covers.add(map.get(2));
            this.covers.add(map.get(8));
            this.covers.add(map.get(5));
            this.covers.add(map.get(4));
            this.covers.add(map.get(3));
            this.covers.add(map.get(6));
            this.covers.add(map.get(7));
        }
        coverAdapter.setList(covers);
    }

    @Override
    public void onLoadMore() {
        if (loading) return;
        // Advances by one page before the request, so successive calls ask for offsets 30, 60, 90.
        offset = offset + 30;
        // 检查是否应该继续显示加载更多
        if (!swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadMoreEnabled(true);
        }
        // Refresh is turned off while loading more, and onRefresh does the reverse, so only one
        // gesture is active at a time.
        swipeLayout.setRefreshEnabled(false);
        this.getData(offset, "", "-1", false);
    }

    @Override
    public void onRefresh() {
        if (loading) return;
        // 检查是否应该继续显示加载更多
        if (!swipeLayout.isRefreshEnabled()) {
            swipeLayout.setRefreshEnabled(true);
        }
        swipeLayout.setLoadMoreEnabled(false);
        // Resets paging so the next load-more asks for offset 30.
        this.offset = 0;
        this.getData(0, "", "-1", true);
    }

    /**
     * 定位回调
     */
    public void onLocationed() {
        int delay = 100;
        // The delay is 100 ms, or 1000 ms when the view was created less than a second ago. For
        // example, a location arriving 400 ms after creation is handled after 1000 ms.
        if (System.currentTimeMillis() - createdTime < 1000) delay = 1000;
        // Acts only when the first request was attempted but skipped because no location was
        // known.
        if (!this.hasLocation && this.dataRequested) {
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCovers();
                    getData(0, "", "-1", true);
                }
            }, delay);
        }
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.groupNotification) {
            // The first argument is compared with the localized "review passed" string, and a
            // match reloads the first page.
            if (args.length >= 1 && LocaleController.getString(R.string.group_review_passed).equals(args[0])) {
                this.getData(0, "", "-1", true);
            }
        }
    }

    public boolean isShowEd() {
        // 提示标记按当前用户区分
        String key_accont = "create_group_tip_new"
                + (UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().userId : 0);

        // Defaults to false when the key has never been stored.
        return PrefsHelper.getBoolean(key_accont, false);
    }

}
