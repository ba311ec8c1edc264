/*
 * Shows a city picker. A page built through instance() carries the caller's current location name,
 * builds a list with a loading spinner, fetches the city list from the API client and hands it to
 * a SelectionAdapter. The adapter's click callback turns the chosen row into longitude, latitude
 * and name for the registered OnLocationSelectListener, and then the page closes itself.
 * currLocation is read in onFragmentCreate, and the response handler compares it against each city
 * name.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.GeoParams;
import me.garlenex.models.City;
import me.garlenex.ui.adapters.SelectionAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.LoadingView;

public class SelectLocationActivity extends BaseFragment2 {

    private Context context;

    private RecyclerView recyclerView;
    private SelectionAdapter adapter;

    /**
     * Name of the caller's current city. It is never null after onFragmentCreate, because the
     * Bundle lookup falls back to an empty string when the key is missing or holds null.
     */
    private String currLocation;

    private LoadingView loadingView;


    /**
     * Receives the pick. When it is unset, a click still closes the page but reports nothing.
     */
    private OnLocationSelectListener listener;

    public void setListener(OnLocationSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public String Tag() {
        return "SelectLocationActivity";
    }

    /**
     * 创建一个选择位置页面
     */
    public static SelectLocationActivity instance(String currLocation) {
        // The name travels through the arguments Bundle under curr_location, the same key
        // onFragmentCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putString("curr_location", currLocation);
        return new SelectLocationActivity(bundle);
    }

    private SelectLocationActivity(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected View onCreateView(Context context) {
        //设置标题
        setActionBarTitle(LocaleController.getString(R.string.select_location));


        //最大的容器,使用相对
        RelativeLayout container = new RelativeLayout(context);

        //垂直布局,用于放其它视图
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        container.addView(content, LayoutHelper.createRelative(-1, -1));
        //提示
        LinearLayout tip = new LinearLayout(context);
        tip.setBackgroundColor(0xFFF7F7F7);
        tip.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(tip, LayoutHelper.createLinear(-1, 36));
        TextView tipHint = new TextView(context);
        tipHint.setTextSize(14);
        tipHint.setTextColor(0xFF8F9098);
        tipHint.setTypeface(UiStyles.regularTypeface);
        tipHint.setText(LocaleController.getString(R.string.tip_select_location));
        tip.addView(tipHint, LayoutHelper.createLinear(-2, -2, 15.0F, 0.0F, 0.0F, 0.0F));
        //RecyclerView
        recyclerView = new RecyclerView(context);
        content.addView(recyclerView, LayoutHelper.createLinear(-1, -1));
        adapter = new SelectionAdapter(context);
        adapter.setListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        //加载提示
        loadingView = new LoadingView(context);
        container.addView(loadingView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));
        // The spinner sits over the list, centred in the outer RelativeLayout. It stays until the
        // city request answers, whether the request succeeds or fails.
        loadingView.show();

        // Configures the list and starts the network request; the adapter is already attached
        // above, so results can land in it.
        setupRecyclerView();
        return container;
    }

    @Override
    public boolean onFragmentCreate() {
        currLocation = arguments.getString("curr_location", "");
        return super.onFragmentCreate();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadCityList();
    }

    /**
     * 加载城市列表
     */
    private void loadCityList() {
        ApplicationLoader.apiClient(classGuid).getCityList(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // The spinner is hidden first on every response, so a failure or an empty list
                // also ends it.
                if (loadingView != null) {
                    loadingView.cancel();
                }
                if (result.isOk()) {
                    List<City> citys = (List<City>) result.getData();
                    // A null or empty city list leaves the adapter untouched, so the page stays
                    // blank.
                    if (citys != null && citys.size() >= 1) {
                        // The adapter receives a mixed list: the City objects, led by a
                        // Boolean.TRUE marker when currLocation matches a city name. Example:
                        // cities A, B, C with currLocation B give TRUE, A, B, C; with currLocation
                        // D the list is just A, B, C. At most one marker is added, because the
                        // loop stops at the first match.
                        List<Object> list = new ArrayList<>();
                        list.addAll(citys);
                        //当前所在城市在列表中时,在最前面加入一个标记
                        for (int i = 0; i < citys.size(); i++) {
                            if (currLocation.equals(citys.get(i).getCity())) {
                                list.add(0, Boolean.TRUE);
                                break;
                            }
                        }
                        adapter.setList(list, currLocation);
                    }
                } else {
                    // handlerError gets the error number first, and the message dialog is shown
                    // only when it returns false.
                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    private final SelectionAdapter.OnCityClickListener itemClickListener = new SelectionAdapter.OnCityClickListener() {
        @Override
        public void onClick(City city) {
            if (listener != null) {
                // A null city stands for the current-position row. Its coordinates come from the
                // API client's last point, or 0, 0 when the point is null, and its name comes from
                // getLocationName().
                if (city == null) {//当前位置
                    double lng = 0;
                    double lat = 0;
                    GeoParams point = ApplicationLoader.apiClient(classGuid).getPoint();
                    if (point != null) {
                        lng = point.getLongitude();
                        lat = point.getLatitude();
                    }
                    listener.onSelect(lng, lat, getLocationName());
                } else {
                    listener.onSelect(city.getLng(), city.getLat(), city.getCity());
                }
            }
            // Runs even when no listener is set, so every click closes the page.
            finishFragment();
        }
    };

    public interface OnLocationSelectListener {
        /**
         * 选择位置后
         * @param lng 位置经度
         * @param lat 位置纬度
         * @param location 位置名字
         */
        void onSelect(double lng, double lat, String location);
    }
}
