/*
 * Shows one topic's screen: a header with the topic's details above a pull-to-refresh, paged list
 * of its posts. setupList starts the details request, and only its success callback requests the
 * first page, so the list always loads after the header exists. Each callback sets its flag
 * (headLoaded or listLoaded), and showContentIfReady hides the loading view and reveals the create
 * button once both are set. Refresh, scrolling near the bottom, returning from child screens and
 * the topicChanged notification all lead to loadTopicList, which shares the offset, loading and
 * requesting fields with them. The per-post popup menu edits, deletes, favourites, reports or
 * shares a post, and most successful changes refresh the list and broadcast topicChanged.
 */
package me.garlenex.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ProfileOptions;
import me.garlenex.UserSession;
import me.garlenex.api.RequestCallback;
import me.garlenex.api.request.TopicListRequest;
import me.garlenex.models.Permissions;
import me.garlenex.models.Post;
import me.garlenex.models.TopicDetailsHeader;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.adapters.TopicAdapter;
import me.garlenex.ui.adapters.TopicListener;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.ActionBarMenu;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.CreateFragmentListener;
import me.garlenex.ui.base.FragmentListener;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.cells.TopicHeadCell;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.MessageDialog;
import me.garlenex.ui.components.PermissionsListView;
import me.garlenex.ui.components.PopupMenuCallBack;
import me.garlenex.ui.components.PopupWindowHelper;
import me.garlenex.ui.components.PopupWindowItem;
import me.garlenex.utils.ShareHelper;

/**
 * Acts as the SwipeRefreshLayout refresh listener and as an observer of
 * NotificationCenter.topicChanged events.
 */
public class TopicActivity extends BaseFragment2 implements OnRefreshListener, NotificationCenter.NotificationObserver {

    Context context;
    /**
     * Read from the "topic_id" argument in onFragmentCreate and sent with every topic request.
     */
    int topicId = 0;
    /**
     * Server offset of the next page to request: reset to 0 by onRefresh and raised by pageSize
     * after each non-empty page, so two full pages leave it at 60.
     */
    int offset = 0;
    /**
     * Used both as the request limit and as the step for offset.
     */
    int pageSize = 30;
    SwipeRefreshLayout swipeRefreshLayout;//头部和列表
    private RecyclerView recyclerView;
    TopicAdapter adapter;
    /**
     * Holds whether more pages may exist. It is set true only when the last page came back full,
     * and the scroll listener loads more only while it is true. It starts false, so no extra page
     * can be requested before the first page arrives.
     */
    boolean loading = false;
    /**
     * Keeps list requests from overlapping. onRefresh and the scroll listener set it, and every
     * list callback clears it whether or not the request succeeded. The first page, requested from
     * the details callback, does not set it.
     */
    boolean requesting = false;
    int page = 0;
    TopicHeadCell headCell;
    TopicDetailsHeader topicHeader;
    private LoadingView loadingView;//loading动画
    DefaultCell emptyCell;
    private ActionSheetDialog reportDialog;
    /**
     * Set from the chosen post before showReportDialog, because the report dialog is built once
     * and reused for every post.
     */
    private int reportPostId;
    ActionBarMenuItem moreMenuItem;
    LinearLayout guideLayout;
    private LinearLayout createButton;
    HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    /**
     * Passed as the mode to CreatePostActivity when an existing post is edited.
     */
    private final int createRequestCode = 101;
    private final int followRequestCode = 102;
    private final int exitRequestCode = 103;
    /**
     * Set when the matching callback arrives, whether it succeeded or failed, and checked together
     * by showContentIfReady.
     */
    boolean headLoaded = false;
    boolean listLoaded = false;
    /**
     * Blocks a second delete request while one is still in flight.
     */
    private boolean deleting = false;


    /**
     * Running sum of vertical scroll deltas in pixels, compared with the head cell height to
     * decide whether the action bar shows the title.
     */
    int scrollOffset = 0;


    public TopicActivity(Bundle args) {
        super(args);
    }

    /**
     * The bundle key must match the one onFragmentCreate reads, or topicId stays 0.
     */
    public static TopicActivity instance(int topicId) {
        Bundle bundle = new Bundle();
        bundle.putInt("topic_id", topicId);
        return new TopicActivity(bundle);
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        topicId = arguments.getInt("topic_id");
        // The observer registered here is removed in onFragmentDestroy; the two calls must stay
        // paired so a destroyed screen gets no more notifications.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.topicChanged);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.topicChanged);
        super.onFragmentDestroy();
    }

    @Override
    public String Tag() {
        return "TopicActivity";
    }

    /**
     * 显示指引
     */
    final void showGuideDialog() {
        // Shows the create-post guide dialog.
        dd("TopicActivity", "dialog show");
        MessageDialog dialog = new MessageDialog(ApplicationLoader.appContext);
        dialog.setHeadImg(R.mipmap.ic_topic_guide, 0);
        dialog.setOnConfrimListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Stores 1 under a per-user key, the same key createView checks before building
                // the guide bubble, so confirming hides the bubble for this user from then on.
                PrefsHelper.setInteger("topic_guide" + UserSession.getCurrentUser().userId, 1);
            }
        });
        dialog.show(LocaleController.getString(R.string.topic_guide), "", LocaleController.getString(R.string.ok));
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        // Leaves fullscreen mode every time the screen becomes fully visible again.
        requestFullscreen(false);
    }

    @Override
    protected View createView(final Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.nav_back_white);
        // The title starts empty; updateTitle fills it in only after the header has scrolled out
        // of view.
        actionBar.setTitle("");
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only -1, the back button, is handled here; items 11 and 0 added below take no
                // action through this listener.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        ActionBarMenu menu = actionBar.createMenu();
        menu.addItem(11, R.mipmap.nav_share_white);
        // Kept so the details callback can make the more item visible after the topic loads.
        moreMenuItem = menu.addItem(0, R.mipmap.nav_more_white);

        // Root view that stacks the refresh layout, the empty cell, the loading view and the
        // floating create button on top of each other.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(swipeRefreshLayout);

        RelativeLayout listContainer = new RelativeLayout(context);
        swipeRefreshLayout.addView(listContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //空白
        emptyCell = new DefaultCell(context);
        // Stays hidden until a page comes back empty while offset is still 0.
        emptyCell.setVisibility(View.GONE);
        emptyCell.setDefaultImage(R.mipmap.ic_topic_empty);
        emptyCell.setDefaultText(LocaleController.getString(R.string.no_posts));
        layout.addView(emptyCell, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listContainer.addView(recyclerView);
        adapter = new TopicAdapter(context);
        adapter.setListener(adapterListener);

        // The header-and-footer wrapper lets the head cell be added as a header view later, once
        // the details have loaded.
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        headCell = new TopicHeadCell(context);
        headCell.setFollowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero membership marks the user as a member, so the button leaves the
                // topic. With no header loaded yet, or a membership of 0, it follows the topic
                // instead.
                if (topicHeader != null && topicHeader.getMembership() != 0) {
                    exitTopic();
                } else {
                    followTopic();
                }
            }
        });

        loadingView = new LoadingView(context);
        RelativeLayout.LayoutParams param = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(loadingView, param);
        createButton = new LinearLayout(context);
        // Stays hidden until showContentIfReady finds both the header and the list loaded.
        createButton.setVisibility(View.GONE);
        createButton.setOrientation(LinearLayout.VERTICAL);
        createButton.setGravity(Gravity.RIGHT);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有哪些权限
                if (IsAllowedcreateTopic()) {
                    // topicHeader cannot be null here, because the permission check returns false
                    // without a header. After a successful create, the list reloads from offset 0
                    // and topicChanged is broadcast with the topic title and 1.
                    nextFragment = CreatePostActivity.instance(CreatePostActivity.CREATE_SUB_TOPIC, 0, topicId, topicHeader.getTitle(), new CreateFragmentListener() {
                        @Override
                        public void didEndCreate(boolean success) {
                            if (success) {
                                swipeRefreshLayout.setRefreshing(true);
                                onRefresh();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.topicChanged, topicHeader.getTitle(), 1);
                            }
                        }
                    });
                    presentFragment(nextFragment);
                }

            }

            /**
             * 个人是否有创建子话题的权限
             */
            private boolean IsAllowedcreateTopic() {
                // Returns true for the topic's creator. For other users it returns true only when
                // isMember_allow() is 0 and the user is a member. When isMember_allow() is
                // non-zero, it returns false and offers a dialog whose join button calls
                // followTopic. For example, a member who is not the creator, in a topic where
                // isMember_allow() is 1, gets false and the dialog.
                boolean allowed = false;
                if (topicHeader != null) {
                    //是否创建者，是则有权限
                    if (topicHeader.getCreater() != null && topicHeader.getCreater().getId() == UserSession.getCurrentUser().userId) {
                        allowed = true;
                    } else {
                        //话题是否只允许创建者创建子话题
                        if (topicHeader.isMember_allow() == 0) {
                            if (topicHeader.getMembership() != 0) {
                                allowed = true;
                            }
                        } else {
                            //是的话 建议用户先加入
                            if (getParentActivity() != null) {
                                new AlertDialog.Builder(getParentActivity()).setTitle(LocaleController.getString(R.string.app_name))
                                        .setMessage(LocaleController.getString(R.string.join_tip))
                                        .setPositiveButton(LocaleController.getString(R.string.join), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                followTopic();
                                            }
                                        }).setNegativeButton(LocaleController.getString(R.string.not_now), null).show();
                            }
                        }
                    }
                }
                return allowed;
            }
        });

        if (LocaleController.isRTL) {
            createButton.setGravity(Gravity.LEFT);
        } else {
            createButton.setGravity(Gravity.RIGHT);
        }
        // Adds a 20 dp bottom margin; the rules below pin the button to the bottom corner, left
        // for right-to-left locales and right otherwise.
        RelativeLayout.LayoutParams param1 = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 20);
        param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (LocaleController.isRTL) {
            param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        layout.addView(createButton, param1);

        ImageView imageView1 = new ImageView(context);
        imageView1.setImageResource(R.drawable.bg_create_topic);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        createButton.addView(imageView1, LayoutHelper.createLinear(56, 56, 0, 0, 20, 0));
        // The guide bubble is built only while the per-user preference is still 0;
        // showGuideDialog's confirm writes 1.
        if (PrefsHelper.getInteger("topic_guide" + UserSession.getCurrentUser().userId) == 0) {
            guideLayout = new LinearLayout(context);
            guideLayout.setGravity(Gravity.CENTER);
            if (LocaleController.isRTL) {
                guideLayout.setBackgroundResource(R.drawable.ic_topic_guide_trl);
            } else {
                guideLayout.setBackgroundResource(R.drawable.ic_topic_guide);
            }
            createButton.addView(guideLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 5, 19, 0));
            TextView guideText = new TextView(context);
            guideText.setText(LocaleController.getString(R.string.new_post));
            guideText.setTextColor(Color.WHITE);
            guideText.setTextSize(14);
            guideText.setTypeface(Theme.typefaceRegular);
            guideLayout.addView(guideText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 2, 15, 0));
        }

        // Must run after every view above exists, since setupList shows the loading view and
        // starts the details request.
        setupList();
        return layout;
    }

    /**
     * 显示弹窗
     */
    final void showReportDialog() {
        // Builds the dialog only on first use; later calls reuse it, along with the reportText
        // array captured by its listener.
        if (reportDialog == null) {
            reportDialog = new ActionSheetDialog(context);
            reportDialog.setTitle(LocaleController.getString(R.string.report));
            final String[] reportText = ProfileOptions.getInstance().getReportText();
            for (int i = 0; i < reportText.length; i++) {
                // Item ids start at 1, so which - 1 indexes reportText and getRespNum; choosing
                // the first reason gives id 1 and index 0.
                reportDialog.addSubItem(i + 1, reportText[i], 0);
            }
            reportDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onClick(int which) {
                    int respNum = ProfileOptions.getInstance().getRespNum(which - 1);
                    // With a response number of -1 no request is sent and the dialog stays open.
                    if (respNum != -1) {
                        // Reads reportPostId when the user taps, so it reports whichever post most
                        // recently opened the dialog.
                        ApplicationLoader.apiClient(requestTag).ReportTopic(reportPostId, respNum, reportText[which - 1], new RequestCallback() {
                            @Override
                            public void call(boolean successed, Object respStr) {
                                if (successed) {
                                    showToast(LocaleController.getString(R.string.report_success), Toast.LENGTH_SHORT);
                                }
                                // The dialog is closed once any response arrives, while the toast
                                // appears only on success.
                                reportDialog.cancel();
                            }
                        });
                    }
                }
            });
        }
        reportDialog.show();
    }

    /**
     * 退出话题请求
     */
    final void exitTopic() {
        // The loading dialog covers the request and is dismissed in the callback. On success
        // topicChanged is broadcast with 0 and this screen closes.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestTag).ExitTopic(topicId, new RequestCallback() {
            @Override
            public void call(boolean successed, Object respStr) {
                getLoadingDialog().cancel();
                if (successed) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.topicChanged, topicHeader.getTitle(), 0);
                    finishFragment();
                }
            }
        });
    }

    /**
     * 更新标题，使与真实上滑的位置、大小或滚动条位置一致
     */
    private void updateTitle(int offset) {
        // Example: with a 400 px head cell, a scrollOffset of 450 shows the topic title and 300
        // clears it.
        if (offset > headCell.getHeight()) {
            actionBar.setTitle(headCell.getTitle());
        } else {
            actionBar.setTitle("");
        }
    }


    private void setupList() {
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Declares that content changes do not change the RecyclerView's own size, which lets it
        // skip some layout passes.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The loading view stays up until showContentIfReady sees both flags set.
        loadingView.show(true);
        loadTopicDetails();
    }

    /**
     * 把此前隐藏掉的内容显示出来
     */
    final void showContentIfReady() {
        // Both flags are needed because the details and the list arrive in separate callbacks.
        if (headLoaded && listLoaded) {
            loadingView.cancel();
            if (createButton != null) {
                createButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取话题详情
     */
    final void loadTopicDetails() {
        ApplicationLoader.apiClient(requestTag).GetTopicDetails(topicId, new RequestCallback() {
            @Override
            public void call(boolean successed, Object respStr) {
                // The flag is set before the success check, so a failed response also counts as
                // arrived.
                headLoaded = true;
                showContentIfReady();
                if (successed) {
                    ((LaunchActivity) getParentActivity()).isSharesCall = true;
                    // After a successful response, this sets isSharesCall on the parent activity,
                    // which is cast to LaunchActivity, and shows the more menu item.
                    moreMenuItem.setVisibility(View.VISIBLE);
                    topicHeader = (TopicDetailsHeader) respStr;
                    // The first page is requested at offset 0 with isReplace false and without
                    // setting requesting. The scroll listener cannot load more before this page
                    // returns, since loading is still false.
                    loadTopicList(0, false, pageSize);
                    headCell.updateInfo(topicHeader);
                    adapter.setTopicHeadCell(headCell);
                    // The head cell is given to both the adapter and the wrapper, which inserts it
                    // above the posts.
                    wrapperAdapter.addHeaderView(headCell);
                    // Uses the current scrollOffset so the title is right even if the user
                    // scrolled before the details arrived.
                    updateTitle(scrollOffset);
                }
            }
        });
    }

    /**
     * 关注话题
     */
    final void followTopic() {
        dd("TopicActivity", "follow");
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestTag).FollowTopic(topicId, new RequestCallback() {
            @Override
            public void call(boolean ok, Object respStr) {
                // Without a loaded header the list is reloaded. Otherwise the response map's
                // "membership" and "subscribers" values are copied into the header, and
                // subscribers must be an Integer to survive the int cast.
                getLoadingDialog().cancel();
                if (ok) {
                    if (null == topicHeader) {
                        onRefresh();
                        return;
                    }
                    LinkedHashMap map = (LinkedHashMap) respStr;
                    topicHeader.setMembership((ArrayList<LinkedHashMap<String, Object>>) map.get("membership"));
                    topicHeader.setSubscribers((int) map.get("subscribers"));
                    headCell.updateInfo(topicHeader);
                } else if (respStr != null) {
                    if (getParentActivity() != null) {
                        new AlertDialog.Builder(getParentActivity()).setTitle(LocaleController.getString(R.string.app_name))
                                .setMessage((String) respStr).setPositiveButton("ok", null).create().show();
                    }
                }
            }
        });
    }

    /**
     * 获取子话题频道列表
     */
    final void loadTopicList(final int offset, final boolean isReplace, final int limit) {
        // The request carries the topic id, the offset and the limit as given by the caller.
        TopicListRequest req = new TopicListRequest();
        req.setTopic_id(topicId);
        req.setOffset(offset);
        req.setLimit(limit);
        ApplicationLoader.apiClient(requestTag).TopicDetailsList(req, new RequestCallback() {
            @Override
            public void call(boolean successed, Object result) {
                // Set before the success check so that showContentIfReady can run even when the
                // request fails.
                listLoaded = true;
                showContentIfReady();
                if (successed) {//如果成功
                    List<Post> posts = (List<Post>) result;
                    if (posts == null || posts.size() == 0) {
                        // Checks the field offset, not the parameter. An empty result clears the
                        // list and shows the empty cell only when no page has been added since the
                        // last reset. A later empty page leaves the list as it is.
                        if (TopicActivity.this.offset == 0) {
                            adapter.clear();
                            emptyCell.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyCell.setVisibility(View.GONE);
                        // Advances by pageSize, not by the number of posts returned. If 30 posts
                        // arrive at offset 0, the next page is requested at offset 30.
                        TopicActivity.this.offset += pageSize;
                        // A replace swaps the whole list, as refresh does; otherwise the posts are
                        // appended and the whole adapter is notified.
                        if (isReplace) {
                            adapter.refresh(posts);
                        } else {
                            adapter.getPosts().addAll(posts);
                            adapter.notifyDataSetChanged();
                        }
                        // Example: with pageSize 30, a page of 30 posts leaves more loading
                        // enabled, while a page of 12 stops it.
                        loading = pageSize <= posts.size();
                    }
                }
                // Runs for every outcome, so the refresh spinner always stops and the next request
                // is allowed.
                swipeRefreshLayout.setRefreshing(false);
                requesting = false;
            }
        });
    }

    /*
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh is ignored while another list request is still pending.
        if (!requesting) {
            offset = 0;
            requesting = true;
            // Because requesting was just set to true, isReplace is true, so the first page
            // replaces the list instead of being appended to it.
            loadTopicList(offset, requesting, pageSize);
        }
    }

    /**
     * Handles clicks from the adapter: opening a post, opening its children, or opening a post's
     * more menu.
     */
    private TopicListener adapterListener = new TopicListener() {

        @Override
        public void onChildrenListener(Post post) {
            nextFragment = TopicDetailFragment.instance(Integer.valueOf(post.getId()), false, 0, 0, false);
            presentFragment(nextFragment);
        }

        @Override
        public void onContentListener(Post post) {
            nextFragment = TopicDetailFragment.instance(Integer.valueOf(post.getId()), false, 0, 0, false);
            // The list is reloaded only when the detail screen reports, on closing, that it should
            // be.
            nextFragment.setFragmentListener(new FragmentListener() {
                @Override
                public void didEndFragment(boolean refresh) {
                    if (refresh) {
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                }
            });
            presentFragment(nextFragment);
        }

        @Override
        public void onMorePrimaryListener(final Post post, final int position) {
            // Is 1 only when the header is loaded, the user is not its creator and the user is a
            // member; otherwise it is 0.
            int checkModifyPermission = topicHeader == null ? 0 : topicHeader.getCreater().getId() != UserSession.getCurrentUser().userId && topicHeader.getMembership() > 0 ? 1 : 0;
            int enablePermission = 0;
            // When it is 0, the post's own permission id is passed on unchanged (0 if the post has
            // none). When it is 1, the three listed scopes pass through and any other id,
            // including 0, becomes POST_PRIVATE_TO_MEMBER.
            if (checkModifyPermission == 0) {
                enablePermission = post.getPermissions() == null ? 0 : post.getPermissions().getId();
            } else {
                int scope = post.getPermissions() == null ? 0 : post.getPermissions().getId();
                switch (scope) {
                    case Permissions.POST_PRIVATE_TO_SIGN_IN:
                        enablePermission = Permissions.POST_PRIVATE_TO_SIGN_IN;
                        break;
                    case Permissions.POST_PUBLIC_TO_THE_WORLD:
                        enablePermission = Permissions.POST_PUBLIC_TO_THE_WORLD;
                        break;
                    case Permissions.POST_PUBLIC_TO_TIMELINE:
                        enablePermission = Permissions.POST_PUBLIC_TO_TIMELINE;
                        break;
                    default:
                        enablePermission = Permissions.POST_PRIVATE_TO_MEMBER;
                        break;
                }
            }
            // A post counts as a favourite when its favourite list is non-empty; the menu then
            // gets 0, and otherwise 1.
            final boolean isFavourite = post.getFavourite() != null && post.getFavourite().size() > 0;
            final PopupWindowItem menus = PopupWindowHelper.createMenu(context, Post.canDeletePost(post), enablePermission, Post.canEdiPost(post), isFavourite ? 0 : 1, 1);
            final String postId = post.getId();
            // The popup is anchored to the post's current view, which the layout manager finds by
            // adapter position.
            PopupWindowHelper.showMenuPopUp(context, recyclerView.getLayoutManager().findViewByPosition(position), menus, new PopupMenuCallBack() {
                @Override
                public void onMenuItemClick(int which) {
                    switch (which) {
                        case 2://编辑
                            // Edit passes createRequestCode as the mode along with the post id.
                            // Success only broadcasts topicChanged and does not reload this list
                            // here.
                            nextFragment = CreatePostActivity.instance(createRequestCode, postId, topicId, topicHeader.getTitle(), new CreateFragmentListener() {
                                @Override
                                public void didEndCreate(boolean success) {
                                    if (success) {

                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.topicChanged, topicHeader.getTitle(), 1);
                                    }
                                }
                            });
                            presentFragment(nextFragment);
                            break;
                        case 1://删除
                            // The positive button, labelled cancel, only closes the dialog. The
                            // negative button, labelled ok, carries out the delete.
                            new AlertDialog.Builder(context)
                                    .setTitle(LocaleController.getString(R.string.app_name))
                                    .setMessage(LocaleController.getString(R.string.delete_post_confirm))
                                    .setPositiveButton(LocaleController.getString(R.string.cancel), null)
                                    .setNegativeButton(LocaleController.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // While deleting is true, further confirmations are
                                            // ignored; the callback clears the flag on either
                                            // outcome.
                                            if (!deleting) {
                                                deleting = true;
                                                getLoadingDialog().show();
                                                ApplicationLoader.apiClient(requestTag).DeletePost(postId, new RequestCallback() {
                                                    @Override
                                                    public void call(boolean successed, Object respStr) {
                                                        getLoadingDialog().cancel();
                                                        deleting = false;
                                                        if (successed) {
                                                            swipeRefreshLayout.setRefreshing(true);
                                                            onRefresh();
                                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.topicChanged, topicHeader.getTitle(), 1);
                                                        } else {
                                                            // On failure the response's text is shown in the
                                                            // alert dialog.
                                                            getAlertDialog().show(respStr.toString());
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }).create().show();
                            break;
                        case 3://查看授权
                            PopupWindow permissionPop = new PopupWindow(context);
                            permissionPop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
                            permissionPop.setOutsideTouchable(true);

                            // The permission view is always built with type 0 and the generic
                            // description, whatever the post's own permission is.
                            int postType = 0;
                            String postData = LocaleController.getString(R.string.permission_desc);
                            PermissionsListView pView = new PermissionsListView(context, postData, 0);
                            pView.setActivePermission(postType);
                            permissionPop.setContentView(pView);
                            // The popup is as wide as six action bar heights and as tall as its
                            // content.
                            permissionPop.setWidth(ActionBar.getCurrentActionBarHeight() * 6);
                            permissionPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            permissionPop.setFocusable(true);
                            permissionPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            View anchor = recyclerView.getLayoutManager().findViewByPosition(position);
                            // Places the popup partly over the anchor. For a view 320 px wide and
                            // 220 px tall, the offsets are x 200 and y -200.
                            permissionPop.showAsDropDown(anchor, (int) (anchor.getWidth() / 1.6), (int) -(anchor.getHeight() / 1.1));
                            break;
                        case 4:
                            // Removes the favourite when the post is already one and adds it
                            // otherwise; either success reloads the list and broadcasts the
                            // change.
                            if (isFavourite) {
                                ApplicationLoader.apiClient(requestTag).DeleteFavoritePost(Integer.valueOf(postId), new RequestCallback() {
                                    @Override
                                    public void call(boolean successed, Object respStr) {
                                        if (successed) {
                                            swipeRefreshLayout.setRefreshing(true);
                                            onRefresh();
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.topicChanged, topicHeader.getTitle(), 1);
                                        }
                                    }
                                });
                            } else {
                                ApplicationLoader.apiClient(requestTag).FavoritePost(Integer.valueOf(postId), new RequestCallback() {
                                    @Override
                                    public void call(boolean successed, Object respStr) {
                                        if (successed) {
                                            swipeRefreshLayout.setRefreshing(true);
                                            onRefresh();
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.topicChanged, topicHeader.getTitle(), 1);
                                        }
                                    }
                                });
                            }
                            break;
                        case 5://举报
                            // The string id is parsed to an int before the shared report dialog
                            // opens.
                            reportPostId = Integer.valueOf(postId);
                            showReportDialog();
                            break;
                        case 6:
                            // Shares the post's text content with an empty second argument.
                            new ShareHelper(getParentActivity()).share(context, post.getContent(), "");
                            break;
                    }
                }
            });
        }
    };



    /**
     * Keeps the title in step with the scroll position, and loads the next page when scrolling
     * down near the end of the list.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void onScrolled(RecyclerView rv, int dx, final int dy) {
            if (dy != 0) {
                // Every non-zero delta updates the running offset, so scrolling back up lowers it
                // below the head height and clears the title.
                scrollOffset += dy;
                updateTitle(scrollOffset);
            }
            if (dy > 0) {
                // Uses the inner adapter's count. With 30 posts, the next page is requested once
                // position 25 or later is completely visible.
                boolean isBottom = ((LinearLayoutManager) rv.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 5;
                // Also needs loading true (the last page was full) and no request pending, and it
                // sets requesting before the call so one gesture sends a single request.
                if (!requesting && loading && isBottom) {
                    requesting = true;
                    loadTopicList(offset, false, pageSize);
                }
            }
        }
    };

    @Override
    public void didReceivedNotification(int event, String... obj) {
        // Only a topicChanged event whose first argument is "create_subTopic" reloads the list.
        // The broadcasts sent from this screen pass the topic title first.
        if (event == NotificationCenter.topicChanged && obj.length >= 1) {
            //刷新
            if ("create_subTopic".equals(obj[0])) {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }



}
