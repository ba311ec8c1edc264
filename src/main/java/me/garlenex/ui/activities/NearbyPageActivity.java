/*
 * Shows a paged list of nearby people fetched from the API, narrowed by location, gender and age
 * filters. onCreateView builds the list, a footer cell, a hidden mask and a filter panel, then
 * initFilter sets default filters and loads the first page. onRefresh resets offset and
 * offsetType, onMore advances offset by 30, and both go through requestList, whose response either
 * replaces or appends rows and stores the server's offsetType for the next page. Coordinates
 * chosen in the location screen are kept in the longitude and latitude fields and take priority
 * over the device location when both are nonzero, while non-empty stored debug coordinates
 * override both.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.params.NearbyParams;
import me.garlenex.models.People;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DividerCell;
import me.garlenex.ui.cells.NearbyFooterCell;
import me.garlenex.ui.cells.NearbyPeopleCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.FilterPanel;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.utils.Logger;
import me.garlenex.utils.TimeUtils;

public class NearbyPageActivity extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, LoadRecyclerView.LoadListener {
    private LoadRecyclerView recyclerView;
    private SwipeLoadAdapter wrapperAdapter;
    /**
     * The action bar click handler tells the filter action apart from id -1, the back item, by
     * this id.
     */
    private final int filterMenuId = 101;
    private FilterPanel filterDialog;
    private NearbyFooterCell footerCell;
    private NearbyParams filterParams;
    /**
     * offset counts requested rows in steps of the page size 30, and offsetType is the value
     * echoed from the last response; onRefresh resets both to 0.
     */
    private int offset = 0, offsetType = 0;
    /**
     * A zero in either field means no place was picked, so requestList falls back to the device
     * location.
     */
    private double longitude, latitude;

    private FilterPanel.FilterListener filterListener = new FilterPanel.FilterListener() {
        @Override
        public void onSelectPosition() {
            pickLocation(false);
        }

        @Override
        public void onClose() {
            filterDialog.dismiss();
        }

        @Override
        public void onOk(int gender, int minAge, int maxAge) {
            filterDialog.dismiss();

            filterParams = new NearbyParams();
            if (gender > 0) filterParams.setGender(gender);
            filterParams.setMinage(minAge);
            filterParams.setMaxage(maxAge);

            scheduleRefresh();
        }
    };

    @Override
    public String Tag() {
        return "NearbyPageActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        ApplicationLoader.ddEvent("Nearby", "Open");
        return true;
    }

    @Override
    protected View onCreateView(Context context) {
        setTitle(LocaleController.getString(R.string.people_nearby));

        actionBar.createMenu().addItem(filterMenuId, R.mipmap.nav_filter1);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) finishFragment();
                else if (id == filterMenuId) {
                    ApplicationLoader.ddEvent("Nearby", "Filter");
                    filterDialog.showDown(actionBar);
                }
            }
        });

        RelativeLayout container = new RelativeLayout(context);

        recyclerView = new LoadRecyclerView(context);
        recyclerView.setOnListener(this);
        container.addView(recyclerView, LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The wrapper lets header and footer views sit around the people rows; the footer is
        // attached only when the server reports no more pages.
        wrapperAdapter = new SwipeLoadAdapter(new PeopleAdapter(context));
        footerCell = new NearbyFooterCell(context);
        // Tapping the footer opens location picking with runRefresh true, so the list reloads once
        // a place is chosen.
        footerCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLocation(true);
            }
        });
        wrapperAdapter.addHeaderView(new DividerCell(context));
        recyclerView.setAdapter(wrapperAdapter);

        //蒙板
        View mask = new View(context);
        // The mask is added after the list so it draws over it; it starts GONE and is handed to
        // the filter panel through setMaskView.
        mask.setBackgroundColor(0x7f000000);
        mask.setVisibility(View.GONE);
        container.addView(mask, LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        filterDialog = new FilterPanel(context);
        filterDialog.setMaskView(mask);
        filterDialog.setListener(filterListener);

        // initFilter must run after filterDialog exists because it writes into it, and it ends by
        // loading the first page.
        initFilter();

        return container;
    }

    private void initFilter() {
        filterDialog.setPosition(getLocationName());

        filterParams = new NearbyParams();
        int gender = UserSession.getSexuality();
        // Gender comes from the session's sexuality value and is applied only when positive; the
        // age range defaults to 18 to 50.
        if (gender > 0) {
            filterDialog.setGender(gender);
            filterParams.setGender(gender);
        }
        filterParams.setMinage(18);
        filterParams.setMaxage(50);

        onRefresh();
    }

    /**
     * 选择位置
     */
    private void pickLocation(final boolean runRefresh) {
        // The filter panel is dismissed as the location screen opens and shown again with the
        // chosen address on selection. With runRefresh false, as from the panel, the list reloads
        // only when the user confirms the filter through onOk.
        if (filterDialog != null) {
            SelectLocationActivity frg = SelectLocationActivity.instance(filterDialog.getPosition());
            frg.setListener(new SelectLocationActivity.OnLocationSelectListener() {
                @Override
                public void onSelect(double latitude, double longitude, String address) {
                    filterDialog.showDown(actionBar);
                    filterDialog.setPosition(address);
                    NearbyPageActivity.this.longitude = latitude;
                    NearbyPageActivity.this.latitude = longitude;

                    if (runRefresh) {
                        scheduleRefresh();
                    }
                }
            });

            presentFragment(frg);
            filterDialog.dismiss();
            ApplicationLoader.ddEvent("Nearby", "roam");
        }
    }

    /**
     * 设置刷新
     */
    private void scheduleRefresh() {
        // Shows the loading state at once and runs onRefresh one second later on the main handler;
        // each call posts its own refresh.
        recyclerView.setLoading(true);
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Resetting both values makes the next response replace the list instead of appending to
        // it.
        offset = 0;
        offsetType = 0;
        requestList();
    }

    @Override
    public void onMore() {
        // Offset grows by the page size passed to setLimit; for example, after two onMore calls
        // the request asks for offset 60.
        offset += 30;
        requestList();
    }

    /**
     * 拉取数据
     */
    private void requestList() {
        Location location = getLocation();
        // With no device location, a dialog offers the system location settings, but the request
        // still goes on with picked or debug coordinates if there are any.
        if (location == null) {
            getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onPrimary() {
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        Logger.e(Tag(), e);
                    }
                }

                @Override
                public void onSecondary() {
                }
            }).show(LocaleController.getString(R.string.err_no_gps));
            ApplicationLoader.ddError("NoGPS");
        }

        //参数列表
        NearbyParams params = new NearbyParams();
        params.setOffsetType(offsetType);
        if (longitude != 0 && latitude != 0) {
            params.setLongitude(longitude);
            params.setLatitude(latitude);
        } else if (location != null) {
            params.setLongitude(location.getLongitude());
            params.setLatitude(location.getLatitude());
        }
        //获取调试坐标点
        try {
            // If both debug preferences are non-empty, they override any earlier coordinates.
            // Longitude is parsed first, so a value that fails to parse ends the override at that
            // point, and the exception is swallowed.
            String lat = PrefsHelper.getString("debug_lat");
            String lon = PrefsHelper.getString("debug_lon");

            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                params.setLongitude(Double.parseDouble(PrefsHelper.getString("debug_lon")));
                params.setLatitude(Double.parseDouble(PrefsHelper.getString("debug_lat")));
            }
        } catch (Exception e) {
        }

        params.setOffset(offset);
        params.setLimit(30);

        if (filterParams != null) {
            // Only gender values 1 and 2 are forwarded, while the age bounds are copied whenever a
            // filter exists.
            if (filterParams.getGender() > 0 && filterParams.getGender() < 3) params.setGender(filterParams.getGender());
            params.setMinage(filterParams.getMinage());
            params.setMaxage(filterParams.getMaxage());
        }

        ApplicationLoader.apiClient(requestTag).getNearbyPeoples(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // Loading is cancelled before the result is checked, so the indicator also stops
                // on errors.
                recyclerView.cancelLoading();
                if (result.isOk()) {
                    CcApiResult.ResultNearbyPeoplePage resultPage = (CcApiResult.ResultNearbyPeoplePage) result.getData();
                    List<People> list = resultPage.getList();
                    // The offset field is read when the response arrives, so a refresh or onMore
                    // issued in between decides whether rows are replaced or appended.
                    if (offset == 0) {
                        recyclerView.setList(list);
                    } else {
                        recyclerView.addList(list);
                    }
                    recyclerView.setTotal(resultPage.getTotal());
                    // The offsetType returned by the server is kept and sent with the next onMore
                    // request; onRefresh clears it.
                    offsetType = resultPage.getOffsettype();
                    // When more pages exist, the footer is removed and load-more is enabled.
                    // Otherwise load-more stops and the footer that offers a location change is
                    // shown.
                    if (resultPage.isHasMore()) {
                        wrapperAdapter.removeFooterView(footerCell);
                        recyclerView.setLoadMoreEnabled(true);
                    } else {
                        recyclerView.setLoadMoreEnabled(false);
                        wrapperAdapter.addFooterView(footerCell);
                    }
                    ApplicationLoader.dd("Nearby", "list", "" + offset);
                } else {
                    // handlerError gets the error number first, and the message is shown in an
                    // alert only when it returns false.
                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                        ApplicationLoader.dd("Nearby", "error", "loadList");
                    }
                }
            }
        });
    }

    /**
     * Creates a NearbyPeopleCell for every view type and binds the People fields of each row into
     * it.
     */
    private class PeopleAdapter extends CellAdapter {

        PeopleAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(int type) {
            return new NearbyPeopleCell(context);
        }

        @Override
        public void setData(Object data, View viewCell, final int position) {
            final People people = (People) data;
            NearbyPeopleCell cell = (NearbyPeopleCell) viewCell;
            cell.setImgResource(people.getAvatar());
            cell.setTitle(people.getNickname(), people.getAge(), people.getGender());
            // TimeUtils derives the online state from the person's time and the distance text from
            // the raw distance value.
            cell.setOnline(TimeUtils.isOnline(people.getTime()));
            cell.setDistance(TimeUtils.distance(people.getDistance()));
            cell.setInfo(people.getSignature(), people.getTime());
            cell.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row passes the uid and avatar to the vertical layout and shows the
                    // profile, and does nothing when there is no vertical layout.
                    if (getVerticalLayout() != null) {
                        getVerticalLayout().setProfileData(people.getUid(), people.getAvatar());
                        getVerticalLayout().showProfile();
                    }
                }
            });
        }
    }
}
