/*
 * Shows a paged, two-column grid of voice rooms, split into a liked section and a recommended
 * section, with pull-to-refresh and automatic loading of more rooms. Loading begins the first time
 * the fragment becomes fully visible and repeats on each resume. loadRooms fetches pages of 30
 * using the shared offset and either rebuilds the adapter's sections (offset 0) or appends to the
 * recommended section. loadMyRoom sets the action-bar button's label and the myRoomId value that
 * its click handler acts on. The view holders build their layouts in code, and a shared flag
 * decides which header gets the search bar.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Room;
import me.garlenex.models.RoomList;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.components.SearchBar;
import me.garlenex.ui.components.TextButton;
import me.garlenex.ui.components.sectionedrecyclerviewadapter.Section;
import me.garlenex.ui.components.sectionedrecyclerviewadapter.SectionConfig;
import me.garlenex.ui.components.sectionedrecyclerviewadapter.SectionedAdapter;
import me.garlenex.ui.components.swipetoloadlayout.OnLoadMoreListener;
import me.garlenex.ui.components.swipetoloadlayout.OnRefreshListener;
import me.garlenex.ui.components.swipetoloadlayout.SwipeToLoadLayout;
import me.garlenex.ui.views.EmptyDataView;
import me.garlenex.utils.AndroidUtilities;

/**
 * Fragment state is shared between the scroll listener, the swipe callbacks and the two network
 * callbacks, so offset and the swipe layout's loading flags must stay in step with the request in
 * flight.
 */
public class RoomListActivity extends BaseFragment2 {
    SwipeToLoadLayout swipeLayout;
    RecyclerView recyclerView;
    LoadingView loadingView;
    EmptyDataView emptyView;

    private TextButton roomButton;
    private SectionedAdapter adapter;
    /**
     * Guards the first load so that onBecomeFullyVisible fetches once, and so that onResume only
     * reloads after that first fetch has happened.
     */
    private boolean dataLoaded = false;

    /**
     * Index of the first room requested from the server; it moves in steps of 30, which matches
     * the page size passed to RoomList.
     */
    private int offset = 0;
    /**
     * Zero until loadMyRoom reports an owned room; the room button's click handler branches on
     * this value.
     */
    private int myRoomId = 0;

    /**
     * Triggers paging before the user reaches the bottom, in addition to the swipe layout's own
     * load-more gesture.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = adapter.getItemCount();
            int pastVisiblesItems = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            // Skips the check while a load or refresh is running, or when the last response showed
            // no more rooms, so a single scroll fling does not start several requests.
            if (!swipeLayout.isLoadingMore() && !swipeLayout.isRefreshing() && swipeLayout.isLoadMoreEnabled()) {
                // Example: 40 items with 8 on screen gives a threshold of 40 - 8 - 3 = 29, so
                // loading starts once the first visible position reaches 29, about three items
                // before the end.
                if ((totalItemCount - visibleItemCount - 3) <= pastVisiblesItems) {
                    // Sets the loading flag before calling onMore so that the scroll events that
                    // follow fail the check above.
                    swipeLayout.setIsLoadingMore();
                    onMore();
                }
            }
        }
    };

    @Override public String Tag() {
        return "RoomListActivity";
    }

    /**
     * Records a "Room"/"List" analytics event and returns true so that creation continues.
     */
    @Override public boolean onFragmentCreate() {
        super.onFragmentCreate();

        ApplicationLoader.ddEvent("Room", "List");

        return true;
    }

    @Override public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    /**
     * Builds the action-bar room button and the content frame. The frame stacks the swipe list, a
     * centred loading spinner and a full-size empty view. Data is not requested here.
     */
    @Override protected View onCreateView(Context context) {
        setTitle(LocaleController.getString(R.string.voice_room));

        roomButton = new TextButton(context, 0xFF8F8F94, 0xCC8F8F94);
        roomButton.setTextSize(16);
        roomButton.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        roomButton.setGravity(Gravity.CENTER);
        // Checks run in order: an owned or reviewing room comes first, then an expired session,
        // then the location permission, and only after those does the button open room creation.
        roomButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (myRoomId > 0) {
                    // loadMyRoom stores 99 when the server answers with errno 99. A click then
                    // shows the tip_room_review message and does not open a room.
                    if (myRoomId == 99) {
                        getAlertDialog().show(LocaleController.getString(R.string.tip_room_review));
                    } else {
                        // 进入我的房间
                        presentFragment(RoomFragment.instance(RoomListActivity.this, myRoomId, true), false, true);
                    }
                }
                else if (UserSession.sessionExpired) {
                    getAlertDialog().show(LocaleController.getString(R.string.is_locked));
                }
                else if (!UserSession.canMatchLocation) {
                    getAlertDialog().show(LocaleController.getString(R.string.err_forbidden));
                } else {
                    // 创建房间
                    presentFragment(new RoomInfoFragment());
                }
            }
        });
        // WRAP_CONTENT width and action-bar height. The gravity below pins the button to the
        // trailing bottom corner, so it sits on the left in right-to-left locales.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, ActionBar.getCurrentActionBarHeight());
        if (LocaleController.isRTL) {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        roomButton.setLayoutParams(lp);
        // The button stays hidden until loadMyRoom gets a response that sets its label.
        roomButton.setVisibility(View.GONE);
        actionBar.addView(roomButton);

        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.WHITE);
        // View swipeto init
        View swipetoview = LayoutInflater.from(context).inflate(R.layout.swipttoloadlayout, null);
        view.addView(swipetoview, LayoutHelper.createFrame(-1, -1.0F));
        swipeLayout = (SwipeToLoadLayout) swipetoview.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) swipetoview.findViewById(R.id.swipe_target);
        // Load-more starts off and is turned on only after a response shows that the server holds
        // more recommended rooms than are loaded.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore() {
                onMore();
            }
        });
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh() {
                RoomListActivity.this.onRefresh();
            }
        });

        // LoadingView
        loadingView = new LoadingView(context);
        view.addView(loadingView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        // The spinner shows until the first loadRooms response, whatever its outcome, and that
        // response cancels it.
        loadingView.show();

        // Empty.
        emptyView = new EmptyDataView(context);
        emptyView.setImage(R.mipmap.ic_empty);
        emptyView.setSubtitle(LocaleController.getString(R.string.no_data));
        // Hidden at first; loadRooms shows it when the first page has no liked and no recommended
        // rooms.
        emptyView.setVisibility(View.GONE);
        view.addView(emptyView, LayoutHelper.createFrame(-1, -1.0F));

        // Adapter
        adapter = new SectionedAdapter();
        final GridLayoutManager lm = new GridLayoutManager(context, 2);
        // The grid has two columns. Items of view type 0 fill a whole row, and every other item
        // takes half, so rooms sit two to a row.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                switch (adapter.getSectionItemViewType(position)) {
                    // View type 0 takes both columns
                    case 0:
                        return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(lm);

        recyclerView.setAdapter(adapter);
        // Attaches the prefetch listener defined above. It reads the adapter and the swipe layout,
        // so it has to be set after both exist.
        recyclerView.setOnScrollListener(scrollListener);

        return view;
    }

    @Override protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();

        // Sets the flag before loading, so a second visibility change before any response arrives
        // does not send duplicate requests.
        if (!dataLoaded) {
            dataLoaded = true;
            loadRooms();
            loadMyRoom();
        }
    }

    @Override public void onResume() {
        super.onResume();

        // Restarts from the first page on each resume after the initial load, so the list and the
        // room button reflect changes made on other screens.
        if (dataLoaded) {
            offset = 0;
            loadRooms();
            loadMyRoom();
        }
    }

    // Refresh list
    public void onRefresh() {
        offset = 0;
        loadRooms();
    }

    // Load more
    public void onMore() {
        // Advances by one page, for example from 0 to 30 to 60. The response appends to the
        // recommended section, not to the liked one.
        offset += 30;
        loadRooms();
    }

    /**
     * Shared by every HeaderViewHolder. The first header built after a reset adds the search bar,
     * and the headers built later do not.
     */
    private boolean searchBarAdded = false;

    // Load room list data
    private void loadRooms() {
        // A first-page load rebuilds all sections, so the flag is cleared and the next header
        // created gets the search bar again.
        if (offset == 0) {
            searchBarAdded = false;
        }

        ApiClient client = ApplicationLoader.apiClient(requestTag);
        client.RoomList(offset, 30, new ApiClient.ResponseCallback() {
            @Override public void onResponse(CcApiResult result) {
                // Every response, including errors, stops the spinner and both swipe indicators so
                // the user can retry by pulling.
                loadingView.cancel();
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);

                if (result.isOk()) {
                    if (result.getData() != null) {
                        RoomList data = (RoomList) result.getData();

                        // 处理显示emptyView
                        if (offset == 0) {
                            // The empty view is visible only when the liked list is empty and the
                            // recommended total is zero. For example, 0 likes plus a total of 12
                            // hides it.
                            if ((data.likes.size() + data.recommands.total) > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            // Drops the old sections before rebuilding, so a refresh replaces rows
                            // and does not duplicate them.
                            adapter.removeAllSections();

                            // 我喜欢
                            if (data.likes.size() > 0) {
                                RoomSection s = new RoomSection(LocaleController.getString(R.string.room_my_like), data.likes);
                                adapter.addSection("like", s);
                            }

                            // 推荐的
                            if (data.recommands.total > 0) {
                                RoomSection s = new RoomSection(LocaleController.getString(R.string.room_recommand), data.recommands.items);
                                adapter.addSection("recommand", s);

                                emptyView.setVisibility(View.GONE);
                            }

                            // Load-more stays on while the server total exceeds what is loaded.
                            // For example, a total of 75 with 30 items on the first page enables
                            // it.
                            if (data.recommands.total > data.recommands.items.size()) {
                                swipeLayout.setLoadMoreEnabled(true);
                            } else {
                                swipeLayout.setLoadMoreEnabled(false);
                            }
                        } else {
                            // Load more
                            RoomSection s = (RoomSection) adapter.getSection("recommand");
                            if (s != null) {
                                s.addList(data.recommands.items);
                                // Compares against the running count after appending. With a total
                                // of 75, the state after pages of 30, 30 and 15 is 75 loaded,
                                // which turns load-more off.
                                if (data.recommands.total > s.getContentItemsTotal()) {
                                    swipeLayout.setLoadMoreEnabled(true);
                                } else {
                                    swipeLayout.setLoadMoreEnabled(false);
                                }
                            }
                        }

                        // A full data-set refresh covers both section rebuilds and appends,
                        // because positions shift in either case.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Errors that handlerError does not handle are shown to the user with the
                    // server's message.
                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    // Load room my
    private void loadMyRoom() {
        ApiClient client = ApplicationLoader.apiClient(requestTag);

        client.RoomMy(new ApiClient.ResponseCallback() {
            @Override public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    if (result.getData() != null) {
                        Room r = (Room) result.getData();

                        // A positive room_id means the user already owns a room, so the button
                        // opens it. Otherwise the button offers to create one and myRoomId keeps
                        // its value.
                        if (r.room_id > 0) {
                            myRoomId = r.room_id;
                            roomButton.setText(LocaleController.getString(R.string.my_room));
                        } else {
                            roomButton.setText(LocaleController.getString(R.string.create_room));
                        }

                        roomButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Errno 99 is handled as its own case. The button shows the reviewing label,
                    // and myRoomId is set to 99 so that clicks show the review tip.
                    if (result.getErrno() == 99) {
                        myRoomId = 99;
                        roomButton.setText(LocaleController.getString(R.string.reviewing));
                        roomButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Section header row. It builds its title view in code inside the inflated LinearLayout, and
     * the first header after a reset also gets the search bar above the title.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View v) {
            super(v);

            LinearLayout container = (LinearLayout) v;
            container.setOrientation(LinearLayout.VERTICAL);

            // Reads and sets the fragment-level flag. Because it is set here, when the holder is
            // created, a later header that reuses this holder keeps whatever search bar it was
            // built with.
            if (!searchBarAdded) {
                searchBarAdded = true;

                SearchBar searchBar = new SearchBar(getParentActivity());
                searchBar.setHint(LocaleController.getString(R.string.search_room));
                searchBar.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Search room.
                        presentFragment(new RoomSearchActivity());
                    }
                });
                container.addView(searchBar, LayoutHelper.createFrame(-1, -2.0F));
            }

            titleView = new TextView(getParentActivity());
            titleView.setTextSize(14);
            titleView.setTextColor(0xFF494951);
            if (LocaleController.isRTL) {
                titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            titleView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
            // The title row has a fixed height of 44 and fills the width, with padding that is the
            // same on both sides for either text direction.
            container.addView(titleView, LayoutHelper.createFrame(-1, 44.0F));
        }

        public void setTitle(String text) {
            titleView.setText(text);
        }
    }

    /**
     * One grid cell. It holds a rounded cover with a hot badge, overlapping broadcaster avatars
     * and a user count, and below the cover a one-line name and a tag line.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView coverImage;
        private TextView nameView, tagsView, userCountView;
        private FrameLayout broadcasterLayout;
        private LinearLayout container;

        public RoomViewHolder(View v) {
            super(v);

            container = (LinearLayout) v;
            container.setOrientation(LinearLayout.VERTICAL);
            // No top padding and 10 at the bottom, so the vertical gap between rows comes from the
            // cell below the cover text.
            container.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(0), AndroidUtilities.dp(8), AndroidUtilities.dp(10));

            // Cover layout
            FrameLayout coverView = new FrameLayout(getParentActivity());
            container.addView(coverView, LayoutHelper.createLinear(-1, 136));
            // Cover image
            coverImage = new RoundedImageView(getParentActivity());
            coverImage.setCornerRadiiDP(6, 6, 6, 6);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverView.addView(coverImage, LayoutHelper.createFrame(-1, -1.0F));
            // Gradient view
            View gradientView = new View(getParentActivity());
            gradientView.setBackgroundResource(R.drawable.bg_room_shadow);
            // The gradient is placed at the bottom of the cover, behind the avatars and count that
            // are added after it, so those stay readable on light images.
            coverView.addView(gradientView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));
            // Hot tips layout
            LinearLayout hotLayout = new LinearLayout(getParentActivity());
            hotLayout.setGravity(Gravity.CENTER_VERTICAL);
            hotLayout.setBackgroundResource(R.drawable.bg_room_hot);
            if (LocaleController.isRTL) {
                coverView.addView(hotLayout, LayoutHelper.createFrame(-2, -2.0F, Gravity.RIGHT | Gravity.TOP, 8.0F, 8.0F, 8.0F, 8.0F));
            } else {
                coverView.addView(hotLayout, LayoutHelper.createFrame(-2, -2.0F, Gravity.LEFT | Gravity.TOP, 8.0F, 8.0F, 8.0F, 8.0F));
            }
            ImageView hotIcon = new ImageView(getParentActivity());
            hotIcon.setImageResource(R.mipmap.ic_room_hot);
            hotLayout.addView(hotIcon, LayoutHelper.createLinear(-2, -2));
            TextView hotText = new TextView(getParentActivity());
            hotText.setText(LocaleController.getString(R.string.voice_hot));
            hotText.setTextColor(Color.WHITE);
            hotText.setTextSize(10);
            hotLayout.addView(hotText, LayoutHelper.createLinear(-2, -2, 5.0F, 0.0F, 0.0F, 0.0F));
            // Broadcaster avatar layout
            broadcasterLayout = new FrameLayout(getParentActivity());
            if (LocaleController.isRTL) {
                coverView.addView(broadcasterLayout, LayoutHelper.createFrame(-2, -2.0F, Gravity.BOTTOM | Gravity.RIGHT, 2.0F, 8.0F, 2.0F, 8.0F));
            } else {
                coverView.addView(broadcasterLayout, LayoutHelper.createFrame(-2, -2.0F, Gravity.BOTTOM | Gravity.LEFT, 2.0F, 8.0F, 2.0F, 8.0F));
            }
            // User count
            userCountView = new TextView(getParentActivity());
            userCountView.setTextSize(14);
            userCountView.setTextColor(Color.WHITE);
            if (LocaleController.isRTL) {
                userCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_room_usercount, 0);
            } else {
                userCountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_room_usercount, 0, 0, 0);
            }
            userCountView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
            // The user count goes to the corner opposite the broadcaster avatars in both text
            // directions, so the two never overlap.
            if (LocaleController.isRTL) {
                coverView.addView(userCountView, LayoutHelper.createFrame(-2, -2.0F, Gravity.BOTTOM | Gravity.LEFT, 8.0F, 8.0F, 8.0F, 12.0F));
            } else {
                coverView.addView(userCountView, LayoutHelper.createFrame(-2, -2.0F, Gravity.BOTTOM | Gravity.RIGHT, 8.0F, 8.0F, 8.0F, 12.0F));
            }

            // Name text
            nameView = new TextView(getParentActivity());
            nameView.setTextSize(14);
            nameView.setSingleLine();
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setTypeface(UiStyles.boldTypeface);
            nameView.setTextColor(0xFF494951);
            if (LocaleController.isRTL) {
                nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            container.addView(nameView, LayoutHelper.createLinear(-1, -2, 5.0F, 5.0F, 5.0F, 0.0F));

            // Tags text
            tagsView = new TextView(getParentActivity());
            tagsView.setTextSize(12);
            tagsView.setTextColor(0xFFB8B3B4);
            if (LocaleController.isRTL) {
                tagsView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                tagsView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            container.addView(tagsView, LayoutHelper.createLinear(-1, -2, 5.0F, 1.0F, 5.0F, 5.0F));
        }

        /**
         * Called on every bind. Holders are recycled, so each view, including empty tags and empty
         * broadcasters, is reset here to avoid showing the previous room's data.
         */
        public void setData(final Room room) {
            ApplicationLoader.glideManager.load(room.room_icon).asBitmap().centerCrop().into(coverImage);
            userCountView.setText(String.valueOf(room.usercount));
            nameView.setText(room.room_name);

            if (!TextUtils.isEmpty(room.room_tags)) {
                // Splits comma-separated tags into hashtags. For example, "music,chat" becomes
                // "#music #chat " with a trailing space.
                String[] tags = room.room_tags.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < tags.length; i++) {
                    sb.append("#" + tags[i] + " ");
                }
                tagsView.setText(sb.toString());
            } else {
                tagsView.setText("");
            }

            if (!TextUtils.isEmpty(room.broadcasters)) {
                String[] broadcasters = room.broadcasters.split(",");
                showBroadcasters(broadcasters);
            } else {
                broadcasterLayout.removeAllViews();
            }

            // The listener is replaced on each bind so that it captures the current room. The
            // checks mirror the room button but test canDisplayOnline, and they ignore rooms with
            // a non-positive id.
            container.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (UserSession.sessionExpired) {
                        getAlertDialog().show(LocaleController.getString(R.string.is_locked));
                    }
                    else if (!UserSession.canDisplayOnline) {
                        getAlertDialog().show(LocaleController.getString(R.string.err_forbidden));
                    } else if (room.room_id > 0) {
                        presentFragment(RoomFragment.instance(RoomListActivity.this, room.room_id, false));
                    }
                }
            });
        }

        /**
         * Clears old avatars, then stacks one 36-sized avatar per entry along the leading edge.
         */
        private void showBroadcasters(String[] broadcasters) {
            broadcasterLayout.removeAllViews();
            int margin = 6;

            for (int i = 0; i < broadcasters.length; i++) {
                AvatarView avatarView = new AvatarView(getParentActivity());
                broadcasterLayout.addView(avatarView, LayoutHelper.createFrame(36, 36.0F, LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT, margin, 0.0F, margin, 0.0F));
                avatarView.setImageResource(broadcasters[i]);
                avatarView.setBorder(Color.WHITE, AndroidUtilities.dp(2));

                // Each avatar is offset 30 further than the last while being 36 wide, so
                // neighbours overlap by 6. Three broadcasters get margins of 6, 36 and 66.
                margin += 30;
            }
        }
    }

    /**
     * Adapter section that pairs a header title with a list of rooms. Its item count feeds the
     * load-more comparison in loadRooms.
     */
    private class RoomSection extends Section {
        String title;
        List<Room> rooms;

        public RoomSection(String title, List<Room> rooms) {
            // Every section uses the same item and header layouts, which the section holders then
            // fill in code.
            super(new SectionConfig.SectionConfigBuilder(R.layout.section_ex5_item)
                    .headerResourceId(R.layout.section_ex5_header)
                    .build());
            this.title = title;
            this.rooms = rooms;

        }

        /**
         * Appends into the list passed to the constructor. Later pages therefore grow that same
         * list, and getContentItemsTotal counts every page loaded so far.
         */
        public void addList(List<Room> newList) {
            rooms.addAll(newList);
        }

        @Override public int getContentItemsTotal() {
            return rooms.size();
        }

        @Override public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new RoomViewHolder(view);
        }

        /**
         * The position is relative to this section's rooms, not the whole adapter, so it indexes
         * rooms directly.
         */
        @Override public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            RoomViewHolder h = (RoomViewHolder) holder;
            h.setData(rooms.get(position));
        }

        @Override public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder h = (HeaderViewHolder) holder;
            h.setTitle(title);
        }
    }
}
