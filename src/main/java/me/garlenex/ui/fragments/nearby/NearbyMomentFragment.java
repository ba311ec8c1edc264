/*
 * Shows a refreshable, pageable feed of nearby moments, with a header of nearby users, a centered
 * loading spinner and an empty-state cell. On view creation it first shows moments and users
 * cached in MomentStorage. It then calls loadInitialData after 500 ms, or after 1000 ms when the
 * cache is empty, which fetches the first page once a location is known; onLocationed retries if
 * that first attempt had no location. Pages are requested by loadMoments with an offset and a
 * size, and both the refresh flag and the size go to MomentListCallback. Moment notifications
 * reload from the start. The praise, report, delete and publish actions each pass their result to
 * a helper callback that receives this fragment.
 */
package me.garlenex.ui.fragments.nearby;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cundong.recyclerview.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.elements.MomentUpload;
import me.garlenex.apis.params.PagedParams;
import me.garlenex.ProfileOptions;
import me.garlenex.api.request.PraiseRequest;
import me.garlenex.models.Moment;
import me.garlenex.models.User;
import me.garlenex.ui.adapters.MomentItemListener;
import me.garlenex.ui.adapters.MomentListAdapter;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.cells.PersonInfoCell;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.swipetoloadlayout.OnLoadMoreListener;
import me.garlenex.ui.components.swipetoloadlayout.OnRefreshListener;
import me.garlenex.ui.components.swipetoloadlayout.SwipeToLoadLayout;
import me.garlenex.ui.fragments.BaseFragment;
import me.garlenex.utils.Logger;
import me.garlenex.utils.NetworkUtils;

/**
 * The flags refreshRequested and loadingMore are set true here just before a request is sent, and
 * the request-starting methods return early while they stay set. totalCount and offset together
 * decide whether load-more may run.
 */
public class NearbyMomentFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, NotificationCenter.NotificationObserver {
    /** 输出用的TAG */
    private static String      TAG              = "NearbyMomentFragment";
    SwipeToLoadLayout          swipeLayout;
    RecyclerView               recyclerView;
    MomentListAdapter          momentAdapter;
    /** 空元素 */
    DefaultCell                emptyCell;
    /** 举报窗口 */
    private ActionSheetDialog  reportDialog;
    /**
     * Wraps momentAdapter so userHeader sits above the moment rows.
     */
    private com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter
                               headerFooterAdapter;
    /**
     * Assigned in setupRecyclerView.
     */
    WrapContentLinearLayoutManager layoutManager;
    /** 加载view */
    LoadingView                loadingView;
    /** 头部UserHeader */
    NearbyUserHeaderView       userHeader;
    /** tip */
    ActionSheetDialog          tipDialog;
    /** 偏移量 */
    int                        offset           = 0;
    /** 总数量 */
    int                        totalCount       = 0;
    /** 是否正在加载更多 */
    boolean                    loadingMore      = false;
    /** 是否已经在请求刷新接口 */
    boolean                    refreshRequested = false;
    /** 分页条数 */
    int                        pageSize         = 30;
    /** 是否还有更多数据 */
    boolean                    hasMore          = true;
    /** 是否正在刷新 */
    boolean                    refreshing       = false;
    /** 创建时间 */
    private long               createdTime      = 0;
    /** 是否已经请求过数据 */
    private boolean            dataRequested    = false;
    /** 界面是否已初始化完成 */
    private boolean            viewReady        = false;
    /** 首次是否已经加载过本地数据 */
    private boolean            dataLoaded       = false;
    /** Item列表点击监听 */
    private MomentItemListener adapterListener  = new MomentItemClickHandler(this);

    /** 是否同步获取到了定位 */
    boolean                    hasLocation      = false;
    /**
     * Set by a multi-moment "add" notification just before the first page is reloaded.
     */
    boolean                    hasNewMoment = false;

    /**
     * loadLocalData sets this to true when it shows cached moments.
     */
    public void setIsRefreshing(boolean val) {
        this.refreshing = val;
    }

    @Override
    public void onVisible(boolean b) {
    }

    public void curPager() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.createdTime = System.currentTimeMillis();
        // didReceivedNotification ignores everything until this is true, because observers are
        // registered in onCreate, before any view exists.
        this.viewReady = true;
        // Recording an early location fix stops onLocationed from scheduling a retry later.
        if (getBaseActivity() != null && getBaseActivity().getLocation() != null) {
            this.hasLocation = true;
        }
        // When a listener is set, it is told the view now exists.
        if (listener != null) {
            listener.onViewCreated(this);
        }
        // Guarded so the cache is read once per fragment instance, even if the view is created
        // again.
        if (!this.dataLoaded) {
            this.dataLoaded = true;
            this.loadLocalData();
        }
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        ArrayList<Moment> list = me.garlenex.storage.MomentStorage.getInstance().getMoment();
        ArrayList<User> users = me.garlenex.storage.MomentStorage.getInstance().getNearbyMomentUser();
        // With an empty cache, both gestures are turned off, and one second later the spinner is
        // shown and the network fetch starts.
        if (list == null || list.size() <= 0) {
            if (swipeLayout != null) {
                swipeLayout.setLoadMoreEnabled(false);
                swipeLayout.setRefreshEnabled(false);
            }
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                public void run() {
                    if (loadingView != null) {
                        loadingView.show();
                    }
                    loadInitialData();
                }
            }, 1000);
        } else {
            if (loadingView != null) {
                loadingView.cancel();
            }

            // Users from the cache fill the header only when there is at least one.
            if (users != null && users.size() > 0) {
                if (userHeader != null) {
                    userHeader.setData(users);
                }
            }

            // If either view object is missing, the cached list is not shown and no fetch is
            // scheduled from this branch.
            if (swipeLayout != null && momentAdapter != null) {
                this.setIsRefreshing(true);
                momentAdapter.setList(list);
                // After 500 ms the list is scrolled to the top and fresh data is requested,
                // replacing what the cache showed.
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                        loadInitialData();
                    }
                }, 500);
            }
        }
    }

    /**
     * 首次请求附近动态数据
     */
    final void loadInitialData() {
        // A one-shot guard. dataRequested is set even when no location is known and no request
        // goes out, and onLocationed clears it again to retry.
        if (!this.dataRequested) {
            this.dataRequested = true;
            if (getBaseActivity() != null && getBaseActivity().getLocation() != null) {
                this.hasLocation = true;
                // Uses the current offset, which is 0 at first, and pageSize of 30.
                this.loadMoments(this.offset, true, pageSize);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so this covers the fragment's whole
        // lifetime, not just the view's.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.momentChanged);// 添加个人动态监听
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.momentPageChanged);// 添加个人动态页监听
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.multiMomentChanged);// 添加多图动态监听,用来处理发布或者删除多图动态后调用
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.momentChanged);// 移除个人动态监听
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.momentPageChanged);// 移除个人动态页监听
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.multiMomentChanged);// 移除多图动态监听
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent and placed inside a vertical LinearLayout, which is the view
        // returned.
        View view = inflater.inflate(R.layout.custom_swipttoloadlayout, null);
        linearLayout.addView(view);

        RelativeLayout swipeContains = (RelativeLayout) view.findViewById(R.id.swipe_contains);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);

        swipeLayout.setBackgroundColor(0xffffffff);
        // 加载动画
        loadingView = new LoadingView(getContext());
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The spinner is centered over the list inside swipe_contains.
        swipeContains.addView(loadingView, params);

        recyclerView.setOnTouchListener(new MomentTouchListener(this));

        momentAdapter = new MomentListAdapter(getContext());
        momentAdapter.setBaseActivity(getBaseActivity());
        momentAdapter.setListener(adapterListener);
        momentAdapter.setComeNearByMoment(true);
        headerFooterAdapter = new com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter(momentAdapter);
        recyclerView.setAdapter(headerFooterAdapter);

        // 头部
        userHeader = new NearbyUserHeaderView(this, getContext());
        headerFooterAdapter.addHeaderView(userHeader);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        // Load-more starts switched off.
        swipeLayout.setLoadMoreEnabled(false);
        // 空view
        emptyCell = new DefaultCell(getContext());
        emptyCell.setDefaultImage(R.mipmap.ic_moment_empty);
        emptyCell.setDefaultText(LocaleController.getString(R.string.no_moment));
        // Starts hidden, and sits over the list rather than being added as a footer.
        emptyCell.setVisibility(View.GONE);
        swipeContains.addView(emptyCell, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        // setupRecyclerView also shows the spinner.
        this.setupRecyclerView();
        return linearLayout;
    }

    /**
     * 切换显示/隐藏
     * 
     * @param moment
     */
    private void togglePublish(Moment moment) {
        MomentUpload updateRequest = new MomentUpload();
        updateRequest.setId(moment.getPubId());
        updateRequest.setMomentId(moment.getPubId());
        // Asks for the opposite of the moment's current published state, and sends the same pubId
        // as both the id and the moment id.
        updateRequest.setPublished(!moment.isPublished());
        // The loading dialog is shown before the request, and UpdatePublishCallback receives this
        // fragment and the moment.
        getBaseActivity().getLoadingDialog().show();
        ApplicationLoader.apiClient(0).UpdateMultiPhoto(updateRequest, new UpdatePublishCallback(this, moment));
    }

    /**
     * 点赞
     * 
     * @param moment
     * @param moreTextView
     */
    void addPraise(final Moment moment, final PersonInfoCell moreTextView) {
        // Does nothing when the moment is already praised, so repeated taps send no further
        // requests.
        if (!moment.isHasPraise()) {
            // The cell is updated before the request is sent, and PraiseCallback also receives the
            // cell.
            moreTextView.setMoreLikeNum(true);
            final PraiseRequest praiseRequest = new PraiseRequest();

            praiseRequest.setMomentId(moment.getPubId());
            praiseRequest.setMomentUid(moment.getPubUid());

            // The request carries both the moment's pubId and its photo id, each with the same
            // owner uid.
            praiseRequest.setPubId(moment.getPhotoId());
            praiseRequest.setPubUid(moment.getPubUid());
            ApplicationLoader.apiClient(0).AddPraise(praiseRequest, new PraiseCallback(this, moment, moreTextView));
        }
    }

    /**
     * 举报
     */
    void showReportDialog(int height) {
        // The dialog and its listener are built only once. The height and texts given to the
        // listener therefore come from the first call, and later calls only show the dialog again.
        if (reportDialog == null) {
            reportDialog = new ActionSheetDialog(getContext());
            reportDialog.setTitle(LocaleController.getString(R.string.report));
            String[] texts = ProfileOptions.getInstance().getReportText();
            for (int j = 0; j < texts.length; j++) {
                // Item ids start at 1, so texts[0] gets id 1.
                reportDialog.addSubItem(j + 1, texts[j], 0);
            }

            reportDialog.setOnItemClickListener(new ReportItemClickListener(this, height, texts));
        }
        reportDialog.show();
    }

    /**
     * 提示删除确认
     * 
     * @param moment
     */
    void confirmDelete(Moment moment, final int position) {
        // Uses the activity's shared confirm dialog, and DeleteConfirmListener receives this
        // fragment and the moment.
        getBaseActivity().getConfirmDialog().setOnConfrimListener(new DeleteConfirmListener(this, moment)).show(LocaleController.getString(R.string.tip_delete));
    }

    /**
     * 设置recyclerview
     */
    private void setupRecyclerView() {
        // Tells RecyclerView that changes to its items do not change its own size.
        this.recyclerView.setHasFixedSize(true);
        // 通过setLayoutManager方法设置RecyclerView 的布局方式
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (loadingView != null) {
            loadingView.show();
        }
    }

    /**
     * 定位回调
     */
    public void onLocationed() {
        int delay = 100;
        // Same delay rule as in loading: 1000 ms within the first second after view creation,
        // otherwise 100 ms.
        if (System.currentTimeMillis() - createdTime < 1000) delay = 1000;
        // Only applies when the first request was attempted but skipped for lack of a location.
        if (!this.hasLocation && this.dataRequested) {
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // hasLocation is checked again when the task runs. dataRequested is cleared so
                    // that loadInitialData's one-shot guard lets it try once more, and that method
                    // checks the activity's location again.
                    if (!NearbyMomentFragment.this.hasLocation) {
                        NearbyMomentFragment.this.dataRequested = false;
                        NearbyMomentFragment.this.loadInitialData();
                    }
                }
            }, delay);
        }
    }

    /**
     * 获取附近用户(有的动态)
     */
    public void getNearByFriendMoments() {
        // NearbyFriendsCallback receives the result together with this fragment.
        ApplicationLoader.apiClient(0).ListNearbyMomentFriend(new NearbyFriendsCallback(this));
    }

    /**
     * 请求附近动态列表
     */
    final void loadMoments(final int offset, final boolean refresh, final int size) {
        // The request is restricted to nearby moments (nearby true, all false), and size is passed
        // to both the request and the callback.
        PagedParams req = new PagedParams();
        req.setOffset(offset);
        req.setLimit(size);
        req.setAll(false);
        req.setNearby(true);
        ApplicationLoader.apiClient(0).ListMultiMoment(req, new MomentListCallback(this, refresh, size));
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (!viewReady) return;
        if (id == NotificationCenter.momentChanged) {
            if (args.length >= 1 && (args[0].equals("add") || args[0].equals("Like_add"))) {
                // Reloads from offset 0, using the current offset as the size. For example, with
                // offset 60 it asks for 60 items starting at 0.
                loadMoments(0, true,  offset);
            }
        } else if (id == NotificationCenter.momentPageChanged) {
            loadMoments(0, true,  pageSize);
        } else if (id == NotificationCenter.multiMomentChanged) {
            if (args != null && args.length >= 1) {
                if (args[0].equals("delete")) {
                    loadMoments(0, true,  pageSize);
                } else if (args[0].equals("add")) {// 添加动态后
                    // Flags the reload as following a newly added moment.
                    hasNewMoment = true;
                    loadMoments(0, true,  pageSize);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // When offline, the refresh animation is stopped at once and no request is made.
        if (NetworkUtils.isConnected(getContext())) {
            // While refreshRequested is set, further refresh gestures send nothing.
            if (!refreshRequested) {
                offset = 0;
                refreshRequested = true;
                loadMoments(offset, true,  pageSize);
            }
        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Runs only when no load-more is pending, no refresh is showing, and totalCount exceeds
        // offset. For example, total 45 with offset 30 loads another page, while offset 60 loads
        // nothing.
        if (!loadingMore && !swipeLayout.isRefreshing() && totalCount > offset) {
            loadingMore = true;
            loadMoments(offset, false,  pageSize);
        }
    }
}
