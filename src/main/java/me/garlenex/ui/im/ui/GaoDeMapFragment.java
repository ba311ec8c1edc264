/*
 * Shows an AMap 2D map in one of two modes, chosen from the fragment arguments. With nonzero
 * coordinates it displays a received location, its address and the chat user's avatar marker;
 * otherwise it tracks the device's position and lets the user send it. onFragmentCreate reads the
 * arguments, and onCreateView builds the map and address bar and then calls init, which picks the
 * mode. In send mode, fixes flow from the location client through the LocationSource into the map
 * and into latitude and longitude. A reverse geocode turns them into an address, after which
 * setViewVisibility enables the send button, which posts a sendLocation notification and closes
 * the fragment.
 */
package me.garlenex.ui.im.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

/**
 * 使用高德地图发送位置信息
 */
public class GaoDeMapFragment extends BaseFragment2 implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Stays null until onCreateView runs, which is why onResume, onPause and onFragmentDestroy
     * check it before forwarding lifecycle calls.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * True in send mode, when no coordinates were given; setViewVisibility shows the send button
     * only when this is set.
     */
    private boolean fromCurrentLocation;
    /**
     * Start as the argument values; in send mode each successful fix overwrites them, and the
     * send, locate and avatar code reads them, so they hold the latest known position.
     */
    private double latitude;
    private double longitude;

    /**
     * Comes from the arguments or from a reverse-geocode result; while it is null or empty, the
     * progress bar stays shown and sending stays disabled.
     */
    private String address;
    private Context context;
    private TextView addressText;
    private ImageView sendButton;
    private Button locationButton;
    private ProgressBar progressBar;
    /**
     * Set only when both argument coordinates are nonzero, so a point with either value exactly 0
     * is treated as having none.
     */
    private boolean hasCoordinates = false;
    /**
     * Becomes true once setViewVisibility sees a nonempty address; the send listener ignores
     * clicks before then.
     */
    private boolean canSend;//是否可以发送地址
    private ContactInfo chatUser;

    /**
     * One static bundle shared by every instance: instance() writes into it and passes it on, and
     * mapView.onCreate also receives it.
     */
    private static Bundle sArguments = new Bundle();
    private static String latitudeKey = "gaode_map_lat";
    private static String longitudeKey = "gaode_map_lon";
    private static String addressKey = "gaode_map_address";

    //逆地理编码搜索
    private GeocodeSearch geocodeSearch;


    public GaoDeMapFragment() {
        this(new Bundle());
    }

    public GaoDeMapFragment(Bundle bundle) {
        super(bundle);

    }

    /**
     * init reads this while the view is built, so it must be set before onCreateView to affect the
     * avatar icon and marker.
     */
    public void setChatUser(UserInfo userInfo) {
        this.chatUser = userInfo;
    }

    /**
     * Writes the three values under the static keys that onFragmentCreate reads back, then builds
     * the fragment on the shared bundle.
     */
    public static GaoDeMapFragment instance(double latitude, double longitude, String address) {
        sArguments.putDouble(latitudeKey, longitude);
        sArguments.putDouble(longitudeKey, latitude);
        sArguments.putString(addressKey, address);

        return new GaoDeMapFragment(sArguments);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }


    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();

        // Missing keys yield 0 and null, which leads init into send mode.
        latitude = arguments.getDouble(latitudeKey);
        longitude = arguments.getDouble(longitudeKey);
        address = arguments.getString(addressKey);

        if (latitude != 0 && longitude != 0) {
            hasCoordinates = true;
        }

        return true;
    }

    @Override
    public String Tag() {
        return "GaoDeMapActivity";
    }

    @Override
    public View onCreateView(Context context) {
        this.context = context;

        setTitle(LocaleController.getString(R.string.share_location));

        RelativeLayout baseLayout = new RelativeLayout(context);
        LinearLayout mapLayout = new LinearLayout(context);
        // The map is placed with rule 2 (RelativeLayout.ABOVE) anchored to the address bar's id,
        // and the bar is pinned with rule 12 (ALIGN_PARENT_BOTTOM), so the map fills the space
        // above the bar.
        baseLayout.addView(mapLayout, LayoutHelper.createRelative(-1, -2, 2, R.id.google_map_address_info));

        mapView = new MapView(context);
        mapLayout.addView(mapView, LayoutHelper.createRelative(-1, -1));
        // onCreate has to run before getMap and onResume; here it receives the shared static
        // bundle as its state.
        mapView.onCreate(sArguments);

        aMap = mapView.getMap();
        //地址显示条
        LinearLayout addessLayout = new LinearLayout(context);
        addessLayout.setBackgroundColor(Color.WHITE);
        addessLayout.setId(R.id.google_map_address_info);
        addessLayout.setOrientation(LinearLayout.HORIZONTAL);
        addessLayout.setGravity(Gravity.CENTER);
        // The -1 and -2 sizes in these helpers match Android's MATCH_PARENT and WRAP_CONTENT
        // values.
        baseLayout.addView(addessLayout, LayoutHelper.createRelative(-1, 64, 12));

        locationButton = new Button(context);
        // Hidden until setViewVisibility finds an address; rule 11 pins it to the top right.
        locationButton.setVisibility(View.GONE);
        locationButton.setBackgroundResource(R.drawable.im_map_locationbtn_selector);
        baseLayout.addView(locationButton, LayoutHelper.createRelative(50, 50, 0, 20, 20, 0, 11));
        locationButton.setOnClickListener(locateClickListener);

        addressText = new TextView(context);
        addressText.setTextSize(15);
        addressText.setTextColor(Color.GRAY);
        addressText.setPadding(15, 0, 0, 0);
        // A width of 0 with weight 1 lets the text take whatever space the send button and
        // progress bar leave.
        addessLayout.addView(addressText, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.CENTER_VERTICAL));

        sendButton = new ImageView(context);
        sendButton.setBackgroundResource(R.drawable.btn_lcoation_send);
        sendButton.setOnClickListener(sendClickListener);
        sendButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addessLayout.addView(sendButton, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));

        progressBar = new ProgressBar(context);
        addessLayout.addView(progressBar, LayoutHelper.createLinear(-2, -2, Gravity.CENTER, 0, 10, 0, 10));
        // Has to come after every view above is created, since init and setViewVisibility touch
        // addressText, sendButton, locationButton and progressBar.
        init();

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled; it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        return baseLayout;
    }

    /**
     * 初始化AMap对象
     */
    public void init() {
        // If no map was obtained, no mode is chosen and the address bar keeps its initial state.
        if (aMap != null) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(true);
            // Registering this source with my-location enabled makes the map call
            // locationSource.activate, which starts the location client in both modes.
            aMap.setLocationSource(locationSource);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            if (!hasCoordinates) {
            aMap.setMyLocationEnabled(true);
            }
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

            // 加载图标
            showChatUserAvatar();

            // View mode shows the given address at once, and loadCallback puts the chat user's
            // avatar marker at the given coordinates.
            if (latitude != 0 && longitude != 0) {
                fromCurrentLocation = false;
                addressText.setText(address);
                if (chatUser != null) {
                    chatUser.load(loadCallback, true);
                }
            } else {
                fromCurrentLocation = true;
                // If getLocation returns null, latitude and longitude stay 0 until the first fix
                // reaches amapLocationListener, which then starts the geocode.
                Location location = getLocation();
                // 初始化逆地理编码搜索功能
                geocodeSearch = new GeocodeSearch(context);
                geocodeSearch.setOnGeocodeSearchListener(this);

                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    getAddress(latLonPoint);
                }
            }

            // In send mode the address is usually still empty at this point, so the progress bar
            // shows until onRegeocodeSearched calls this again.
            setViewVisibility();
        }
    }

    /**
     * Sets the map's own-position icon once the user loads: the avatar cropped to a circle, the
     * default avatar if the image fails, or a flag icon if no contact comes back. Nothing changes
     * when chatUser is null.
     */
    private void showChatUserAvatar() {
        if (chatUser != null) {
            chatUser.load(new ContactInfo.LoadCallback() {
                @Override
                public void OnCallback(ContactInfo contactInfo) {
                    if (contactInfo != null) {
                        ApplicationLoader.glideManager.load(contactInfo.getAvatar()).asBitmap().dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource != null) {
                                    drawAvatarLocationIcon(resource, latitude, longitude, AndroidUtilities.dp(60f), 15);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // Falls back to the bundled default avatar so that an icon is
                                // still set.
                                Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default_avatar);
                                drawAvatarLocationIcon(resource, latitude, longitude, AndroidUtilities.dp(60f), 15);
                            }
                        });

                    } else {//如果用户的信息不存在
                        MyLocationStyle myLocationStyle = new MyLocationStyle();
                        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_address_flage));
                        aMap.setMyLocationStyle(myLocationStyle);

                    }
                }
            }, true);

        }

    }

    // 异步加载头像闭包
    private ContactInfo.LoadCallback loadCallback = new ContactInfo.LoadCallback() {
        @Override
        public void OnCallback(ContactInfo contactInfo) {
            if (contactInfo != null && contactInfo instanceof UserInfo) {
                loadAvatarMarker(latitude, longitude, contactInfo.getAvatar());
            }
        }
    };

    /**
     * Image side is the smaller of the bitmap width and dp(60f). For example, if dp(60f) returns
     * 180, a 100-pixel-wide image gives size 100 and a 400-pixel one gives 180. The parameters are
     * final so the asynchronous target can read them later.
     */
    private void loadAvatarMarker(final double latitude, final double longitude, final String avatar) {
        ApplicationLoader.glideManager.load(avatar).asBitmap().dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    int w = resource.getWidth();
                    int size = w > AndroidUtilities.dp(60f) ? AndroidUtilities.dp(60f) : w;
                    addAvatarMarker(resource, latitude, longitude, size, 15);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default_avatar);

                int w = resource.getWidth();
                int size = w > AndroidUtilities.dp(60f) ? AndroidUtilities.dp(60f) : w;
                addAvatarMarker(resource, latitude, longitude, size, 15);
            }
        });
    }

    /**
     * Set by activate and cleared by deactivate; fixes are forwarded to the map only while it is
     * non-null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    /**
     * Makes sure the view-mode marker at the device's position is added on the first successful
     * fix only.
     */
    private boolean ownMarkerShown = false;

    // 将头像裁成圆形作为自己位置的图标
    private void drawAvatarLocationIcon(Bitmap avatar, double latitude, double longitude, int size, int level) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Paint circlePaint = new Paint();
        Rect rect = new Rect(0, 0, size, size);

        // 画边框圈
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.argb(255, 185, 226, 121));//#B9E279
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(AndroidUtilities.dp(4f));

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels, so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // This fill colour only acts as a mask: with SRC_IN below, the avatar is drawn only where
        // this circle put pixels.
        paint.setColor(-12434878);
        // The radius is inset from half the size, e.g. size 100 gives centre (50, 50) and radius
        // 50 minus dp(2f); the ring drawn later is centred on that edge.
        canvas.drawCircle(size / 2, size / 2, size / 2 - AndroidUtilities.dp(2f), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination are both the size-by-size square at the origin, so the avatar's
        // top-left region is copied without scaling.
        canvas.drawBitmap(avatar, rect, rect, paint);
        canvas.drawCircle(size / 2, size / 2, size / 2 - AndroidUtilities.dp(2f), circlePaint);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(result));
        // Replaces the style of the own-position dot, which is drawn for the fixes passed through
        // locationChangedListener.
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Same circular crop as drawAvatarLocationIcon, but the result becomes a new marker at the
     * point, and each call adds another one.
     */
    private void addAvatarMarker(Bitmap avatar, double latitude, double longitude, int size, int level) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Paint circlePaint = new Paint();
        Rect rect = new Rect(0, 0, size, size);

        // 画边框圈
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.argb(255, 185, 226, 121));//#B9E279
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(AndroidUtilities.dp(4f));

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawCircle(size / 2, size / 2, size / 2 - AndroidUtilities.dp(2f), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(avatar, rect, rect, paint);
        canvas.drawCircle(size / 2, size / 2, size / 2 - AndroidUtilities.dp(2f), circlePaint);

        final LatLng location = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, level);
        // The camera moves before the marker is added, so each new marker recentres the view on
        // itself at the given zoom level.
        aMap.moveCamera(cameraUpdate);

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(location);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(result));
        aMap.addMarker(markerOption);
    }

    private LocationSource locationSource = new LocationSource() {
        // 激活定位
        @Override
        public void activate(OnLocationChangedListener listener) {
            locationChangedListener = listener;
            // Only one client exists at a time; a repeated activate just replaces the listener.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
                AMapLocationClientOption clientOption = new AMapLocationClientOption();
                locationClient.setLocationListener(amapLocationListener);
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationClient.setLocationOption(clientOption);
                // Starting is asynchronous; results arrive in amapLocationListener.
                locationClient.startLocation();
            }
        }

        // 停止定位
        @Override
        public void deactivate() {
            locationChangedListener = null;
            if (locationClient != null) {
                locationClient.stopLocation();
                // The destroyed client can't be reused, so it is set to null below and a later
                // activate builds a new one.
                locationClient.onDestroy();
            }
            locationClient = null;
        }


    };

    // 定位监听器
    private AMapLocationListener amapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Fixes are dropped after deactivate or when null, and a nonzero error code is only
            // logged.
            if (locationChangedListener != null && amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // In send mode the map's dot follows each fix and the stored position updates,
                    // so a send uses the newest fix. A reverse geocode is requested on each fix
                    // until an address arrives.
                    if (!hasCoordinates) {
                        locationChangedListener.onLocationChanged(amapLocation);
                        latitude = amapLocation.getLatitude();
                        longitude = amapLocation.getLongitude();
                        if (TextUtils.isEmpty(address) && geocodeSearch != null) {
                            getAddress(new LatLonPoint(latitude, longitude));
                        }
                    } else if (chatUser != null && !ownMarkerShown) {
                        ownMarkerShown = true;
                        loadAvatarMarker(amapLocation.getLatitude(), amapLocation.getLongitude(), chatUser.getAvatar());
                    }

                } else {
                    Logger.logErrorMessage("GaoDeMapActivity", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 在地图中显示自己的位置
     */
    private View.OnClickListener locateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing while no position is known, i.e. both values are still 0.
            if (latitude != 0 && longitude != 0) {
                LatLng des = new LatLng(latitude, longitude);
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(des, 15, 0, 0));
                aMap.moveCamera(update);
            }
        }
    };

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored until an address has been given or resolved.
            if (canSend) {
                //先判断地址是否可用
                if (!TextUtils.isEmpty(address)) {
                    // Posts longitude before latitude, both as strings, then the address and a
                    // type tag; listeners get the arguments in that order.
                    NotificationCenter.getInstance().postNotification(NotificationCenter.sendLocation, String.valueOf(longitude), String.valueOf(latitude), address, "type_location_gaode");
                } else {
                    NotificationCenter.getInstance().postNotification(NotificationCenter.sendLocation, String.valueOf(longitude), String.valueOf(latitude), "", "type_location_gaode");
                }

                dd("send location", "click");
                finishFragment();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }

    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        // Zeroed so that a later click on the locate button does nothing.
        latitude = 0;
        longitude = 0;

        if (locationClient != null) {
            // Detaches the listener so that no further fixes reach this fragment.
            locationClient.unRegisterLocationListener(amapLocationListener);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    //逆地理编结果回调函数
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 is handled; any other code, or a missing formatted address, leaves
        // the progress bar showing.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // Several requests can be pending from successive fixes, and each result
                // overwrites the address.
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                setViewVisibility();
                Logger.logDebug("GaoDeMapActivity", address);
            }
        }
    }

    /**
     * Derives the address bar from address and fromCurrentLocation. With an address, the text and
     * locate button show, sending is enabled, and the send button appears only in send mode.
     * Without one, the text and send button hide and the progress bar shows; the locate button is
     * not hidden again here.
     */
    public void setViewVisibility() {
        if (!TextUtils.isEmpty(address)) {
            canSend = true;
            addressText.setText(address);
            addressText.setVisibility(View.VISIBLE);
            locationButton.setVisibility(View.VISIBLE);
            if (fromCurrentLocation) {
                sendButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        } else {
            addressText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    //地理编码结果回调函数，此处不使用
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(LatLonPoint latLonPoint) {
        // The result arrives later in onRegeocodeSearched; geocodeSearch has to exist already, and
        // init creates it only in send mode.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }
}
