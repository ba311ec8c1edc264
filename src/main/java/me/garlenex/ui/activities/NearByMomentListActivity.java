/*
 * Shows a pull-to-refresh, endlessly scrolling list of moments and lets the viewer delete, report
 * or toggle the publish state of an entry. createView builds the view tree and then calls
 * setupList, which sends the first loadMoments request. Later pages come from the scroll listener.
 * Full reloads come from onRefresh, delayFetchMyLatestMoment and moment notifications. Every
 * request shares the offset, hasMore and requesting fields: loadMoments advances offset and
 * hasMore on success and clears requesting whenever its callback runs. The observers registered in
 * onFragmentCreate are paired with removals in onFragmentDestroy.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ProfileOptions;
import me.garlenex.api.RequestCallback;
import me.garlenex.apis.params.PagedParams;
import me.garlenex.apis.elements.MomentUpload;
import me.garlenex.models.Moment;
import me.garlenex.ui.adapters.MomentListAdapter2;
import me.garlenex.ui.adapters.MomentListListener;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.MessageDialog;

public class NearByMomentListActivity extends BaseFragment2 implements OnRefreshListener, NotificationCenter.NotificationObserver {

    public static String TAG = "NearByMomentListActivity";

    Context context;
    private RecyclerView recyclerView;
    MomentListAdapter2 adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    LoadingView loadingView;
    DefaultCell emptyCell;
    /**
     * Read from the user_id argument in onFragmentCreate; when it is 0, loadMoments sends no click
     * uid.
     */
    private int userId = 0;
    ActionSheetDialog menuDialog;
    private ActionSheetDialog reportDialog;
    List<Moment> moments;
    /**
     * Set by each successful loadMoments: true only when that page came back at least as long as
     * the requested limit. The scroll listener fetches more only while it is true.
     */
    boolean hasMore = false;
    /**
     * Keeps onRefresh and the scroll listener from starting overlapping list requests; every
     * loadMoments callback resets it to false, success or not.
     */
    boolean requesting = false;
    /**
     * Offset for the next appended page. After a non-empty response it becomes the request offset
     * plus the limit, so it also measures how many rows a full reload must cover.
     */
    int offset = 0;
    int page = 0;
    int pageSize = 30;
    private final int requestCode = 101;
    /**
     * While true, the list's touch listener consumes every touch, so the list cannot be scrolled
     * or tapped; only setIsRefreshing changes it.
     */
    boolean refreshing;


    public void setIsRefreshing(boolean isRefreshing){
        refreshing = isRefreshing;
    }

    @Override
    public String Tag() {
        return TAG;
    }

    /**
     * Packs userId into the argument bundle under user_id, the key onFragmentCreate reads back.
     */
    public static NearByMomentListActivity instance(int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", userId);
        return new NearByMomentListActivity(bundle);
    }

    public NearByMomentListActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        userId = arguments.getInt("user_id");
        // Both registrations are undone in onFragmentDestroy, so notifications stop reaching this
        // fragment once it is destroyed.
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
    protected View createView(final Context context) {
        // Kept for the action sheets built later in showReportDialog and the row listener, and for
        // setupList's layout manager.
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.nav_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString(R.string.friend_moment));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes the fragment; every other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The refresh layout wraps a plain container that holds the list. The loading indicator
        // and empty cell sit on the root, so they stay centred over the list instead of scrolling
        // with it.
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(swipeRefreshLayout);

        RelativeLayout listContainer = new RelativeLayout(context);
        swipeRefreshLayout.addView(listContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView = new RecyclerView(context);
        // Returning refreshing from onTouch makes the list swallow every touch event while that
        // flag is set.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshing;
            }
        });
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listContainer.addView(recyclerView);

        adapter = new MomentListAdapter2(context);
        adapter.setBaseActivity(this);
        // Row actions reach this fragment through listener, which routes them to the delete,
        // report and publish-state methods below.
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);


        loadingView = new LoadingView(context);
        RelativeLayout.LayoutParams param = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(loadingView, param);

        //空白
        emptyCell = new DefaultCell(context);
        emptyCell.setDefaultImage(R.mipmap.ic_moment_empty);
        emptyCell.setDefaultText(LocaleController.getString(R.string.no_moment));
        // Stays hidden until loadMoments receives an empty first page.
        emptyCell.setVisibility(View.GONE);
        layout.addView(emptyCell, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        // Must run last, because setupList configures the refresh layout and the list and shows
        // loadingView, so all three have to exist.
        setupList();
        return layout;
    }

    /**
     * Asks for confirmation, then deletes the moment on the server. The row index is looked up
     * when the user confirms, before the request is sent. On success the row at that index is
     * removed and animated out only if the moment was found (index not -1), and a full reload is
     * then scheduled. On failure the response is cast to a String and shown as a long toast.
     */
    private void confirmDelete(final Moment moment) {
        getConfirmDialog().setOnConfrimListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                final int index = adapter.getMoments().indexOf(moment);
                int momentId = moment.getPubId();
                getLoadingDialog().show();
                ApplicationLoader.apiClient(requestTag).DeleteMultiMoment(momentId, new RequestCallback() {
                    @Override
                    public void call(boolean successed, Object respStr) {
                        getLoadingDialog().cancel();
                        if (successed) {
                            if (index != -1) {
                                adapter.getMoments().remove(index);
                                adapter.notifyItemRemoved(index);
                                delayFetchMyLatestMoment();
                            }
                        } else {
                            showToast((String) respStr, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }).show(LocaleController.getString(R.string.tip_delete));
    }

    /**
     * 调用更新朋友圈状态接口
     *
     * @param moment
     */
    final void updatePublishState(final Moment moment) {
        // Sends the inverse of the current published flag. Only a successful response flips the
        // local moment the same way (published becomes 0, unpublished becomes 1) and redraws its
        // row. A failure leaves the row unchanged and shows nothing.
        MomentUpload req = new MomentUpload();
        req.setId(moment.getId());
        req.setMomentId(moment.getPubId());
        req.setPublished(!moment.isPublished());
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestTag).UpdateMultiPhoto(req, new RequestCallback() {
            @Override
            public void call(boolean successed, Object respStr) {
                getLoadingDialog().cancel();
                if (successed) {
                    // The reload is scheduled first but runs a second later, after the local flip
                    // below.
                    delayFetchMyLatestMoment();
                    moment.setPublished(moment.isPublished() ? 0 : 1);
                    adapter.notifyChanged(moment);
                }
            }
        });
    }


    /**
     * 服务器处理完改动后，稍后重新拉取最新的动态
     */
    final void delayFetchMyLatestMoment() {
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reloads from offset 0 and replaces the list, asking for max(offset, pageSize)
                // rows so every page already shown comes back in one request. With offset 90 it
                // asks for 90 rows; with offset 0 it asks for 30.
                loadMoments(0, true, Math.max(offset, pageSize));
            }
        }, 1000);
    }

    /**
     * Builds the report sheet on the first call and reuses it afterwards. Item ids start at 1, so
     * which - 1 indexes both the report texts and getRespNum. A respNum of -1 sends nothing and
     * leaves the sheet open. Otherwise the sheet is cancelled when the response arrives, and the
     * success toast follows only on success.
     */
    private void showReportDialog(final int momentId) {
        if (reportDialog == null) {
            reportDialog = new ActionSheetDialog(context);
            reportDialog.setTitle(LocaleController.getString(R.string.report));
            final String[] reportText = ProfileOptions.getInstance().getReportText();
            for (int i = 0; i < reportText.length; i++) {
                reportDialog.addSubItem(i + 1, reportText[i], 0);
            }
            reportDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onClick(int which) {
                    int respNum = ProfileOptions.getInstance().getRespNum(which - 1);
                    if (respNum != -1) {
                        ApplicationLoader.apiClient(requestTag).ReportMomentVerity(respNum, reportText[which - 1], momentId, new RequestCallback() {
                            @Override
                            public void call(boolean successed, Object respStr) {
                                reportDialog.cancel();
                                if (successed) {
                                    showToast(LocaleController.getString(R.string.report_success), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            });
        }
        reportDialog.show();
    }

    /**
     * 事件回调
     */
    private MomentListListener listener = new MomentListListener() {
        @Override
        public void onDeleteListener(int position, final Moment moment) {
            // The sheet is built once with delete and cancel entries. Its click listener is
            // replaced on every call, so it acts on the moment just tapped. Only which == 1 does
            // anything, and it opens confirmDelete.
            String[] itemArr = new String[]{LocaleController.getString(R.string.delete), LocaleController.getString(R.string.cancel)};
            if(menuDialog == null) {
                menuDialog = new ActionSheetDialog(context);
                menuDialog.init(itemArr);
                menuDialog.setTitle(LocaleController.getString(R.string.action));
                menuDialog.setOutsideTouchable(true);
            }
            menuDialog.show();
            menuDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onClick(int which) {
                    switch (which) {
                        case 1://删除
                            confirmDelete(moment);
                            break;
                    }
                }
            });
        }

        @Override
        public void onHeadClick(int position, Moment moment) {
        }

        @Override
        public void onImageClick(View v, int position, Moment moment) {
        }

        @Override
        public void onPraiseListener(Moment moment) {
            // A like only asks the adapter to update the moment's thumbnail; this fragment sends
            // no request for it.
            adapter.updateBackGroundThumb(moment);
        }

        @Override
        public void onReportListener(int position, Moment moment) {
            // Reports use the moment's pubId, the same id confirmDelete sends for deletion.
            showReportDialog(moment.getPubId());
        }

        @Override
        public void onPublishStateChangeListener(int position, Moment moment) {
            updatePublishState(moment);
        }
    };


    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        requestFullscreen(false);
    }

    private void setupList() {
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);

        // The centred spinner stays up until the first loadMoments callback cancels it. The first
        // page replaces whatever the adapter holds.
        loadingView.show(true);
        loadMoments(0, true, pageSize);
    }

    final void loadMoments(final int offset, final boolean isReplace, final int limit) {
        // On success, hasMore becomes true only when at least limit rows came back: 30 of 30 gives
        // true, 12 of 30 gives false. An empty first page clears the list and shows the empty
        // cell, while an empty later page leaves the list alone. A non-empty page sets offset to
        // the request offset plus limit, not plus the row count, so 12 rows fetched at offset 30
        // still move it to 60.
        PagedParams req = new PagedParams();
        req.setOffset(offset);
        req.setLimit(limit);
        req.setAll(true);
        // A zero userId sends no click uid at all.
        if (userId != 0) {
            req.setClickUid(userId);
        }
        ApplicationLoader.apiClient(requestTag).ListMultiMoment(req, new RequestCallback() {
            @Override
            public void call(boolean successed, Object result) {
                if (successed) {
                    List<Moment> moments = (List<Moment>) result;
                    hasMore = moments != null && moments.size() >= limit;
                    if (moments == null || moments.size() == 0) {
                        if (offset == 0) {
                            adapter.clear();
                            emptyCell.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyCell.setVisibility(View.GONE);
                        NearByMomentListActivity.this.offset = offset + limit;
                        // isReplace swaps in the whole list; otherwise the rows are appended and
                        // the adapter is redrawn in full.
                        if (isReplace) {
                            adapter.refresh(moments);
                        } else {
                            adapter.getMoments().addAll(moments);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // These run for failures too, so the spinner, the refresh indicator and requesting
                // never stay stuck after an error. A failure leaves offset and hasMore unchanged.
                loadingView.cancel();
                swipeRefreshLayout.setRefreshing(false);
                requesting = false;
            }
        });
    }



    @Override
    public void onRefresh() {
        // Ignored while a request is pending. requesting is already true when it is passed as
        // isReplace, so a refresh always replaces the list from offset 0.
        if (!requesting) {
            offset = 0;
            requesting = true;
            loadMoments(offset, requesting, pageSize);
        }
    }

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        public void onScrolled(RecyclerView rv, int dx, final int dy) {
            // Only downward scrolls can fetch more. The bottom counts as reached when the last
            // fully visible row is within four of the end: with 30 rows, that is position 26 or
            // later.
            if (dy > 0) {
                boolean isBottom = ((LinearLayoutManager) rv.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 4;
                if (!requesting && hasMore && isBottom) {
                    requesting = true;
                    loadMoments(offset, false, pageSize);
                }
            }
        }
    };

    @Override
    public void didReceivedNotification(int event, String... obj) {
        // An add or Like_add on momentChanged, or a delete on momentDeleted, triggers a full
        // replacing reload of every row already loaded. Other payloads and events are ignored.
        if (event == NotificationCenter.momentChanged && obj.length >= 1) {
            if (obj[0].equals("add") || obj[0].equals("Like_add")) {
                loadMoments(0, true, Math.max(offset, pageSize));
            }
        } else if (event == NotificationCenter.momentDeleted) {
            if (obj.length >= 1 && obj[0].equals("delete")) {
                loadMoments(0, true, Math.max(offset, pageSize));
            }
        }
    }

}
