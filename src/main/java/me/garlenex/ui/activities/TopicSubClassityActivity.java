/*
 * Shows one topic type's topics as a pull-to-refresh list, fetched in pages through
 * TopicListRequest. The factory packs the type id and title into the arguments Bundle.
 * onFragmentCreate reads the id and subscribes to two notifications, and onFragmentDestroy
 * unsubscribes from them. createView builds the layout, and setupList sends the first request.
 * onRefresh resets the offset and requests again, and so do the recognised notifications. The
 * package-private state fields are reachable by the helper listener and callback objects, which
 * are each constructed with this fragment.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.adapters.TopicAdapter;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.api.request.TopicListRequest;

/**
 * Topic 子分类
 */
public class TopicSubClassityActivity extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, NotificationCenter.NotificationObserver {

    private Context context;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    boolean loading = false;
    /**
     * onRefresh sets this to true, and while it stays true, further onRefresh calls are ignored,
     * so only one reload is in flight.
     */
    boolean refreshing = false;
    /**
     * The start index for a page request; onRefresh puts it back to 0 so a reload begins at the
     * first topic.
     */
    int offset = 0;
    int totalCount = 0;
    /**
     * Used as the limit for the first load and for every refresh, so each of these asks for 30
     * topics.
     */
    int pageSize = 30;
    /**
     * Read in onFragmentCreate and sent as the type on every request, so it must be set before
     * loadTopics runs.
     */
    int topicTypeId;
    TopicAdapter adapter;
    LoadingView loadingView;
    DefaultCell emptyView;

    /**
     * The Bundle keys here must match the ones read back in onFragmentCreate and createView.
     */
    public static TopicSubClassityActivity instance(int topicType, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("topic_type_id", topicType);
        bundle.putString("name", name);
        return new TopicSubClassityActivity(bundle);
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        topicTypeId = arguments.getInt("topic_type_id");
        // Paired with the removals in onFragmentDestroy, so notifications stop once the fragment
        // is destroyed.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.TOPIC_CHANGED);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.TOPIC_ARTICLE_REMOVED);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.TOPIC_CHANGED);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.TOPIC_ARTICLE_REMOVED);
    }

    @Override
    public String Tag() {
        return "TopicSubClassityActivity";
    }

    public TopicSubClassityActivity(Bundle arg) {
        super(arg);
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.nav_back);
        actionBar.setTitle(arguments.getString("name"));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new TopicMenuListener(this));

        // Adds a menu item with id 101, whose clicks go to the listener set on the line above.
        actionBar.createMenu().addItem(101, R.mipmap.nav_add);

        RelativeLayout container = new RelativeLayout(context);

        refreshLayout = new SwipeRefreshLayout(this.context);
        refreshLayout.setOnRefreshListener(this);
        container.addView(refreshLayout, LayoutHelper.createRelative(-1, -1));

        // The list goes inside the SwipeRefreshLayout so that its pull gesture can trigger
        // onRefresh.
        recyclerView = new RecyclerView(this.context);
        recyclerView.setBackgroundColor(0xfff7f7f7);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        refreshLayout.addView(recyclerView);

        adapter = new TopicAdapter(context);
        adapter.setListener(new TopicItemListener(this));
        recyclerView.setAdapter(adapter);

        loadingView = new LoadingView(this.context);
        RelativeLayout.LayoutParams loadingLayoutParams = LayoutHelper.createRelative(-2, -2);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingView, loadingLayoutParams);

        emptyView = new DefaultCell(this.context);
        emptyView.setDefaultText(LocaleController.getString(R.string.no_data));
        emptyView.hideView();
        emptyView.setVisibility(View.GONE);
        container.addView(emptyView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));

        // The loading indicator is shown before the first request is sent by setupList.
        loadingView.show(true);
        setupList();
        return container;
    }

    private void setupList() {
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.addOnScrollListener(scrollListener);
        // First page: offset is still 0 and pulling is true.
        loadTopics(offset, true, pageSize);
    }

    /**
     * The field initialiser runs at construction, so the listener already exists when setupList
     * registers it.
     */
    private RecyclerView.OnScrollListener scrollListener = new TopicScrollListener(this);

     /**
      * Each call builds a fresh request and hands its pulling flag, limit and offset to the
      * callback, so the callback knows which page the response belongs to.
      */
     final void loadTopics(final int newOffset, final boolean pulling, final int newLimit) {
        TopicListRequest request = new TopicListRequest();
        request.setLimit(newLimit);
        request.setOffset(newOffset);
        request.setType(topicTypeId);
        ApplicationLoader.apiClient(requestTag).NearbyTopicList(request,
                new TopicListCallback(this, pulling, newLimit, newOffset));
    }

    @Override
    public void onRefresh() {
        // A refresh that arrives while another is pending is dropped, so the offset is not reset
        // in the middle of a load.
        if (!refreshing) {
            offset = 0;
            refreshing = true;
            loadTopics(offset, true, pageSize);
        }
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // The length check keeps args[0] from throwing on an empty argument list. Any first
        // argument other than the four strings below is ignored.
        if ((id == NotificationCenter.TOPIC_CHANGED || id == NotificationCenter.TOPIC_ARTICLE_REMOVED) && args.length >= 1) {
            if ("un_following".equals(args[0])) {
                onRefresh();
            } else if ("following".equals(args[0])) {
                onRefresh();
            } else if ("create_subTopic".equals(args[0])) {
                onRefresh();
            } else if ("remove_topicArticle".equals(args[0])) {
                onRefresh();
            }
        }
    }
}
