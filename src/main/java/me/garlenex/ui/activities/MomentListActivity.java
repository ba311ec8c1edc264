/*
 * Shows a paged, pull-to-refresh list of moments, with actions to delete, repost, share and report
 * each one. The list is filtered by user_id when that is positive and unfiltered otherwise. Every
 * load goes through loadMoments. A refresh replaces the adapter's items and resets offset to the
 * number of items received. Reaching the bottom of a list holding at least pageSize items advances
 * offset by pageSize and appends the next page. The loading flag, shared by the scroll listener,
 * onRefresh and the response callback, stops those two paths from starting a second request while
 * one is in flight. Notifications that a moment was added, liked or deleted reload the list from
 * offset 0.
 */
package me.garlenex.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ProfileOptions;
import me.garlenex.UserSession;
import me.garlenex.api.RequestCallback;
import me.garlenex.apis.elements.MomentUpload;
import me.garlenex.apis.params.PagedParams;
import me.garlenex.models.Moment;
import me.garlenex.models.Status;
import me.garlenex.ui.adapters.MomentEventListener;
import me.garlenex.ui.adapters.MomentListAdapter2;
import me.garlenex.ui.adapters.MomentListListener;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.MessageDialog;
import me.garlenex.utils.Logger;

@SuppressLint("ValidFragment")
public class MomentListActivity extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, NotificationCenter.NotificationObserver {

    public static String TAG = "MomentListActivity";
    ActionSheetDialog menuDialog;
    Context context;
    private RecyclerView recyclerView;
    MomentListAdapter2 adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private ActionSheetDialog reportDialog;
    List<Moment> moments;
    private String username;
    LoadingView loadingView;
    DefaultCell emptyCell;

    /**
     * 0, which is also what onFragmentCreate reads when user_id is missing, leaves the request
     * without a uid filter, because loadMoments sets uid only for positive values.
     */
    int userId = 0;

    boolean pendingFlag = false;
    boolean loading = false;
    /**
     * Server position for the next load. After a refresh it equals the number of items received,
     * the scroll listener advances it, and a failed next-page load rolls it back.
     */
    int offset = 0;
    int pageIndex = 0;
    /**
     * Step used for next-page loads. The scroll listener does nothing until the adapter holds at
     * least this many items.
     */
    int pageSize = 30;

    private final int requestCode = 101;
    boolean isRefreshing = false;

    public MomentListActivity(Bundle args) {
        super(args);
    }

    public void setIsRefreshing(boolean refreshing) {
        this.isRefreshing = refreshing;
    }

    @Override
    public String Tag() {
        return TAG;
    }

    /**
     * Both factories store user_id and username in the arguments that onFragmentCreate reads back.
     */
    public static MomentListActivity instance(int user_id, String username) {
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", user_id);
        bundle.putString("username", username);
        return new MomentListActivity(bundle);
    }

    public static MomentListActivity instance(int user_id, String username, boolean isSmallView) {
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", user_id);
        bundle.putString("username", username);
        bundle.putBoolean("isSmallView", isSmallView);
        return new MomentListActivity(bundle);
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        userId = arguments.getInt("user_id");
        username = arguments.getString("username");
        boolean isSmallView = arguments.getBoolean("isSmallView", true);
        // Both observers are removed in onFragmentDestroy, and both ids are handled in
        // didReceivedNotification.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.momentDeleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.momentChanged);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.momentDeleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.momentChanged);
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar
                .setBackButtonImage(R.mipmap.nav_back);
        actionBar
                .setAllowOverlayTitle(true);
        String title = "";
        // "My moments" is used when username is empty or equals the signed-in user's name.
        // Otherwise the username is formatted into the other title string.
        if (!TextUtils.isEmpty(username) && !username.equals(UserSession.getCurrentUser().userName)) {
            title = LocaleController.getString(R.string.who_moments, username);
        } else {
            title = LocaleController.getString(R.string.my_moments);
        }
        actionBar
                .setTitle(title);
        actionBar
                .setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
                    @Override
                    public void onItemClick(int id) {
                        // Id -1 finishes the fragment; all other ids are ignored.
                        if (id == -1) {
                            finishFragment();
                        }
                    }
                });

        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(swipeRefreshLayout);

        RelativeLayout refreshLayout = new RelativeLayout(context);
        swipeRefreshLayout.addView(refreshLayout, LayoutHelper.createRelative(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false means the listener does not consume the touch, so the list still
                // scrolls.
                return false;
            }
        });
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.addView(recyclerView);

        adapter = new MomentListAdapter2(context);
        // The adapter gets this fragment and adapterListener, so its row actions call back into
        // the methods below.
        adapter.setBaseActivity(this);
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);

        //Loading view
        loadingView = new LoadingView(context);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(loadingView, params);

        //EmptyCell
        emptyCell = new DefaultCell(context);
        emptyCell.setDefaultImage(R.mipmap.ic_moment_empty);
        emptyCell.setDefaultText(LocaleController.getString(R.string.no_moment));
        emptyCell.setVisibility(View.GONE);
        rootView.addView(emptyCell, LayoutHelper.createRelative(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        // setupViews needs swipeRefreshLayout, recyclerView and loadingView, so it must run after
        // all three exist. It also starts the first load.
        setupViews();

        return rootView;
    }

    private MomentListListener adapterListener = new MomentListListener() {
        @Override
        public void onRefresh() {
            MomentListActivity.this.onRefresh();
        }

        @Override
        public void delete(Moment data) {
            confirmDelete(data);
        }

        @Override
        public void repost(Moment data) {
            dd("Action", "Click", "MomentRepost");
            // Repost and share go ahead only when parentLayout.checkUserDeviceAndAccess returns
            // true.
            if(parentLayout.checkUserDeviceAndAccess()){
                MomentPhotoSelectActivity activity = new MomentPhotoSelectActivity();
                activity.setOnSelectListener(new MomentPhotoSelectActivity.PhotoSelectListener() {
                    @Override
                    public void onSelectPic(List<String> paths) {
                        // The selected paths are copied into an ArrayList before being handed to
                        // the next fragment.
                        presentFragment(MomentHandleFragment.instance(new ArrayList<>(paths)));
                    }

                    @Override
                    public void onSelectVideo(String path) {
                        presentFragment(MomentHandleFragment.instance(path, Status.StatusType.VIDEO));
                    }
                });
                presentFragment(activity);
            }
        }

        @Override
        public void share(Moment data) {
            dd("Action", "Click", "MomentShare");

            if(parentLayout.checkUserDeviceAndAccess()){
                MomentShowFragment shareActivity = MomentShowFragment.instance(data.getPubId(), data.getPubUid(), true);
                presentFragment(shareActivity, false, true);
            }
        }

        @Override
        public void report(Moment data) {
            String currentUsername = UserSession.getCurrentUser().userName;
            // Reporting one's own moment does nothing. Ownership is judged by comparing the
            // moment's publisher nickname with the current user name.
            if (data.getPubNickname().equals(currentUsername)) {
                return;
            }
            dd("Action", "Click", "MomentReport");
            showReportMenu(data.getId());
        }
    };

    private MomentEventListener momentEventListener = new MomentEventHandler(this);

    /**
     * Deletion goes ahead only after the user confirms the dialog.
     */
    private void confirmDelete(Moment data) {
        getConfirmDialog().setOnConfrimListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                toggleMomentPublished(data);
            }
        }).show(LocaleController.getString(R.string.tip_delete));
    }

    /**
     * Deletion is sent as an update that flips the published flag, so a published moment is sent
     * with published = false. On success the item leaves the adapter and a momentDeleted "delete"
     * notification is posted. This fragment also receives that notification and reloads the list.
     */
    final void toggleMomentPublished ( final Moment data){
        final Moment item = data;
        MomentUpload r = new MomentUpload();
        r.setId(item.getId());
        r.setMomentId(item.getPubId());
        r.setPublished(!item.isPublished());
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestTag).UpdateMultiPhoto(r, new RequestCallback() {
            @Override
            public void call(boolean successed, Object e) {
                // The loading dialog is hidden on both outcomes; a failure with a non-null cause
                // is only logged.
                getLoadingDialog().hide();
                if (successed) {
                    adapter.remove(item);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.momentDeleted, "delete", item);
                } else if (e != null) {
                    Logger.e(TAG, String.valueOf(e));
                }
            }
        });
    }

    private void showReportMenu ( final int target){
        // The sheet and its items are built once per fragment. Item ids start at 1, so report text
        // index 0 becomes item 1.
        if (reportDialog == null) {
            reportDialog = new ActionSheetDialog(context);
            reportDialog.setTitle(LocaleController.getString(R.string.report));
            final String[] reportTexts = ProfileOptions.getInstance().getReportText();
            for (int i = 0; i < reportTexts.length; i++) {
                reportDialog.addSubItem(i + 1, reportTexts[i], 0);
            }
        }
        // the listener carries the target, so it is set again for every moment
        reportDialog.setOnItemClickListener(new MomentReportClickListener(this, target, ProfileOptions.getInstance().getReportText()));
        reportDialog.show();
    }

    private void setupViews () {
        //refesh system
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());

        recyclerView.addOnScrollListener(scrollListener);

        //loading data
        loadingView.show(true);
        // The first load is a refresh from offset 0, so its result replaces the adapter contents
        // and sets offset.
        loadMoments(0, true, pageSize);
    }

    @Override
    protected void onBecomeFullyVisible () {
        super.onBecomeFullyVisible();
        this.requestFullscreen(false);
    }

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Paging starts only once the list holds at least one full page. A first page of 12
            // items never triggers another request.
            if (adapter.getItemCount() >= pageSize) {
                // canScrollVertically(1) returning false means the list cannot move any further
                // down.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    // scroll down to get older content
                    offset += pageSize;
                    loading = true;
                    loadMoments(offset, false, pageSize);
                }
            }
        }
    };

    /**
     * The pageSize parameter only sets how far offset rolls back after a failed next-page load.
     * The request itself carries just the offset, the user id and all = false.
     */
    final void loadMoments ( int offset, boolean refresh, final int pageSize){
        PagedParams request = new PagedParams();
        request.setOffset(offset);
        if (userId > 0)
            request.setUid(userId);
        request.setAll(false);
        final boolean isRefresh = refresh;
        ApplicationLoader.apiClient(requestTag)
                .ListMultiMoment(request, new RequestCallback() {
                    @Override
                    public void call(boolean successed, Object response) {
                        // Every response, success or failure, stops the swipe spinner and clears
                        // loading, so the next scroll or refresh can start.
                        swipeRefreshLayout.setRefreshing(false);

                        loading = false;

                        if (!successed) {
                            Logger.d(TAG, "Failed to load moments");
                            if (!isRefresh) {
                                // Undoes the scroll listener's advance. For example, offset 60
                                // after a failed next page returns to 30.
                                MomentListActivity.this.offset -= pageSize;
                            }
                            loadingView.show(false);
                            // After a failure, the empty cell appears only if nothing is shown
                            // yet.
                            if (adapter.getItemCount() == 0) {
                                emptyCell.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        List<Moment> items = (List<Moment>) response;

                        // curSize is read before the new items are added, so the notified range
                        // starts at the old end. With 30 items plus 30 new ones, positions 30 to
                        // 59 are reported as inserted.
                        final int curSize = adapter.getItemCount();
                        if (isRefresh) {
                            adapter.setItems(items);
                            // After a refresh, offset equals the number of items received, for
                            // example 30 for a full page.
                            MomentListActivity.this.offset = items.size();

                            //check empty
                            if (adapter.getItemCount() == 0) {
                                emptyCell.setVisibility(View.VISIBLE);
                            } else {
                                emptyCell.setVisibility(View.GONE);
                            }

                        } else {
                            adapter.addAll(items);
                            adapter.notifyItemRangeInserted(curSize, items.size());
                        }

                        pendingFlag = true;
                        loadingView.show(false);
                    }
                });
    }

    @Override
    public void onRefresh () {
        // A refresh is skipped while a scroll or refresh load is still in flight.
        if (!loading) {
            offset = 0;
            loading = true;
            // loading is true at this point, so passing it as the refresh argument makes this a
            // refresh load.
            loadMoments(offset, loading, pageSize);
        }
    }

    @Override
    public void didReceivedNotification ( int id, String... args){
        if (id == NotificationCenter.momentChanged) {
            if (args.length >= 1) {
                // Added, liked and deleted moments all reload from offset 0 as a refresh. The
                // current offset is passed as pageSize, which only matters for the failure
                // rollback, and refreshes skip that rollback.
                if (args[0].equals("add") || args[0].equals("Like_add")) {
                    loadMoments(0, true, offset);
                }
            }
        } else if (id == NotificationCenter.momentDeleted) {
            if (args.length >= 1) {
                if (args[0].equals("delete")) {
                    loadMoments(0, true, offset);
                }
            }
        }
    }
}
