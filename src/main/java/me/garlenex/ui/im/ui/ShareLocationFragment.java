/*
 * Shows a Google map with a chat user's avatar as the marker, either at coordinates passed in
 * through instance or at the device's last known position, and lets the user send that position.
 * onFragmentCreate reads the coordinates and address from the fragment arguments. onCreateView
 * builds the layout and adds a SupportMapFragment to the activity's fragment manager, whose
 * onMapReady callback then picks the mode. In current-location mode the position comes from
 * LocationManager, requestAddress reverse-geocodes it over HTTP, and refreshAddressView reveals
 * the send button once an address arrives. Sending posts a locationSelected notification and
 * closes the fragment, and onFragmentDestroy removes the map fragment again.
 */
package me.garlenex.ui.im.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareLocationFragment extends BaseFragment2 implements OnMapReadyCallback {

    /**
     * Set to true only by refreshAddressView once an address is non-empty; the send listener
     * ignores clicks until then.
     */
    private boolean canSend;
    private double latitude;
    private double longitude;
    private String address;
    /**
     * True when onMapReady found no passed coordinates; refreshAddressView shows the send button
     * only in that mode, so a location opened for viewing cannot be sent from here.
     */
    private boolean useCurrentLocation;

    /**
     * Shared by every call to instance; each call overwrites the three keys before the Bundle is
     * handed to the new fragment.
     */
    private static final Bundle args = new Bundle();

    private TextView addressView;
    private ImageView sendButton;
    private Button locationButton;
    private ProgressBar progressBar;
    private FragmentManager fragmentManager;
    private SupportMapFragment mapFragment;

    private Context context;

    private ContactInfo chatUser;

    public void setChatUser(UserInfo user)
    {
        this.chatUser = user;
    }

    /**
     * Takes longitude before latitude, but each is stored under its own key, so onFragmentCreate
     * reads them back correctly.
     */
    public static ShareLocationFragment instance(double longitude, double latitude, String address) {
        args.putDouble("google_map_lat", latitude);
        args.putDouble("google_map_lon", longitude);
        args.putString("google_map_address", address);
        return new ShareLocationFragment(args);
    }

    private ShareLocationFragment(Bundle bundle) {
        super(bundle);
    }

    /**
     * Uses an empty Bundle, so onFragmentCreate reads 0.0 for both coordinates and a null address,
     * which onMapReady treats as current-location mode.
     */
    public ShareLocationFragment() {
        this(new Bundle());
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // Bundle.getDouble returns 0.0 for an absent key, which is the value onMapReady tests for
        // to decide the mode.
        latitude = arguments.getDouble("google_map_lat");
        longitude = arguments.getDouble("google_map_lon");
        address = arguments.getString("google_map_address");
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The map fragment lives in the activity's fragment manager rather than in this fragment's
        // view, so it must be removed here; fragmentManager is still null if onCreateView never
        // ran.
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (mapFragment != null) ft.remove(mapFragment);
            ft.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String Tag() {
        return "GoogleMapActivity";
    }

    @Override
    public View onCreateView(Context context) {

        this.context= context;

        if (LocaleController.isRTL) {
            actionBar.setBackButtonImage(R.mipmap.nav_back_rtl);
        } else {
            actionBar.setBackButtonImage(R.mipmap.nav_back);
        }
        actionBar.setAllowOverlayTitle(true);
        setTitle(LocaleController.getString(R.string.share_location));

        RelativeLayout rl = new RelativeLayout(context);

        LinearLayout googlemap = new LinearLayout(context);

        googlemap.setId(R.id.googlemap);
        // The map container is laid out above the bottom bar by id, so the bar created below must
        // keep the google_map_address_info id.
        rl.addView(googlemap, LayoutHelper.createRelative(-1, -2, RelativeLayout.ABOVE, R.id.google_map_address_info));
        FragmentActivity activity = (FragmentActivity) getParentActivity();
        fragmentManager = activity.getSupportFragmentManager();

        GoogleMapOptions options = new GoogleMapOptions();
        options.mapType(GoogleMap.MAP_TYPE_NORMAL)
                .compassEnabled(false)
                .rotateGesturesEnabled(false)
                .tiltGesturesEnabled(false);

        mapFragment = SupportMapFragment.newInstance(options);
        // The callback is registered before the fragment is added; onMapReady arrives later, after
        // the map fragment has been created and attached.
        mapFragment.getMapAsync(this);
        fragmentManager.beginTransaction()
                .add(R.id.googlemap, mapFragment)
                .commitAllowingStateLoss();

        locationButton = new Button(context);
        // Stays hidden until refreshAddressView has an address to show.
        locationButton.setVisibility(View.GONE);
        locationButton.setBackgroundResource(R.drawable.im_map_locationbtn_selector);

        rl.addView(locationButton, LayoutHelper.createRelative(50, 50, 0, 20, 20, 0, RelativeLayout.ALIGN_PARENT_RIGHT));
        locationButton.setOnClickListener(locateClickListener);

        LinearLayout info = new LinearLayout(context);
        info.setBackgroundColor(Color.WHITE);
        info.setId(R.id.google_map_address_info);
        info.setOrientation(LinearLayout.HORIZONTAL);
        info.setGravity(Gravity.CENTER);
        // The address bar has a fixed height of 64 and is pinned to the bottom; the map fills the
        // space above it.
        rl.addView(info, LayoutHelper.createRelative(-1, 64, RelativeLayout.ALIGN_PARENT_BOTTOM));

        addressView = new TextView(context);
        addressView.setTextSize(15);
        addressView.setTypeface(UiStyles.regularTypeface);
        addressView.setTextColor(Color.GRAY);

        LayoutHelper.setPadding(addressView, 15, 0, 0, 0);
        // Zero width with weight 1 lets the address text take all the width left beside the send
        // button.
        info.addView(addressView, LayoutHelper.createLinear(0, -2, 1f, Gravity.CENTER_VERTICAL));

        sendButton = new ImageView(context);
        sendButton.setBackgroundResource(R.drawable.btn_lcoation_send);
        sendButton.setOnClickListener(sendClickListener);
        sendButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        info.addView(sendButton, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));

        progressBar = new ProgressBar(context);
        // The spinner is visible while no address is known; refreshAddressView swaps it for the
        // text.
        info.addView(progressBar, LayoutHelper.createLinear(-2, -2, Gravity.CENTER, 0, 10, 0, 10));

        // Runs before onMapReady, so useCurrentLocation is still false: a passed address shows at
        // once with the send button hidden, and a missing address shows the spinner.
        refreshAddressView();

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // An item id of -1 closes the fragment; other ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        return rl;
    }

    // Draws the avatar into a circle with a ring and places it as the map marker
    private void addAvatarMarker(Bitmap bitmap, double latitude, double longitude, int size, int zoom)
    {
        // An ARGB bitmap of size by size, so the corners outside the drawn circle stay transparent
        // in the marker icon.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);


        final Paint paint = new Paint();

        final Paint paintBG = new Paint();

        final Rect rect = new Rect(0, 0,size, size);

        paintBG.setAntiAlias(true);

        paintBG.setColor(Color.argb(255, 185, 226, 121));
        paintBG.setStyle(Paint.Style.STROKE);
        paintBG.setStrokeWidth(AndroidUtilities.dp(4));

        paint.setAntiAlias(true);

        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // This opaque circle is only a mask; its colour is replaced by the avatar in the next
        // draw.
        canvas.drawCircle(size/2, size/2, size/2-AndroidUtilities.dp(2), paint);

        // SRC_IN keeps avatar pixels only where the mask circle is opaque, which cuts the avatar
        // into a circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The same rect is used as source and destination, so the top-left size by size pixels of
        // the avatar are drawn unscaled; loadAvatarMarker caps size at the bitmap width.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The stroke is centred on radius size/2 - dp(2) with width dp(4), so the ring spans from
        // size/2 - dp(4) to size/2. With dp(2) = 4 px and size 120, the radius is 56 and the ring
        // covers 52 to 60 px from the centre, so its outer edge meets the bitmap edge.
        canvas.drawCircle(size/2, size/2, size/2-AndroidUtilities.dp(2), paintBG);

        LatLng latLng = new LatLng(latitude, longitude);
        // The camera is moved to the marker position at the given zoom before the marker is added.
        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        map.moveCamera(location);

        // Kept in a field so onMapReady can remove the previous marker before placing a new one.
        marker = map.addMarker(new MarkerOptions()
                        .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(output))

        );
    }

    private GoogleMap map;
    private Marker marker;
    private LocationManager locationManager;


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // The built-in location dot is turned off; the position is shown by the avatar marker
        // instead.
        map.setMyLocationEnabled(false);

        // A coordinate of exactly 0 on either axis counts as no location passed in.
        if (latitude != 0 && longitude != 0) {

            useCurrentLocation = false;

            if(chatUser !=null)
            {
                chatUser.load(new ContactInfo.LoadCallback() {
                    @Override
                    public void OnCallback(ContactInfo user) {

                        if(user!=null) {
                            loadAvatarMarker(latitude, longitude, user.getAvatar());
                        }

                    }
                },true);
            }

        } else {
            useCurrentLocation = true;

            // If neither fine nor coarse permission is granted, nothing further happens and no
            // address is requested.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Null when no provider is enabled or the chosen provider has no cached fix; the
            // fields then keep their 0 values.
            final Location location =   getLastKnownLocation(context);

            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // The address arrives asynchronously; refreshAddressView then shows the text and
                // the send button.
                requestAddress(location.getLatitude(), location.getLongitude());
            }

            // marker is only ever set by addAvatarMarker, so this removes an avatar marker placed
            // earlier.
            if(marker !=null)
            {
                this.marker.remove();
            }

            if(location!=null) {

                if(chatUser !=null)
                {
                    chatUser.load(new ContactInfo.LoadCallback() {
                        @Override
                        public void OnCallback(ContactInfo user) {

                            if(user!=null) {
                                loadAvatarMarker(location.getLatitude(), location.getLongitude(), user.getAvatar());
                            }

                        }
                    },true);
                }
            }

        }

    }

    private void loadAvatarMarker(final double latitude, final double longitude, String avatar)
    {
        // Both callbacks end in addAvatarMarker, so a marker appears even when the avatar cannot
        // be loaded.
        ApplicationLoader.glideManager.load(avatar).asBitmap().dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    int width = resource.getWidth();
                    // The size is capped at dp(60). For example, a 200 px wide avatar at a density
                    // where dp(60) is 180 px gives a 180 px marker.
                    int size = width > AndroidUtilities.dp(60) ? AndroidUtilities.dp(60) : width;
                    addAvatarMarker(resource, latitude, longitude, size, 15);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On failure, the bundled default avatar is decoded directly and used the same
                // way.
                Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default_avatar);
                int width = resource.getWidth();
                int size = width > AndroidUtilities.dp(60) ? AndroidUtilities.dp(60) : width;
                addAvatarMarker(resource, latitude, longitude, size, 15);
            }
        });
    }


    /**
     * Also stores locationManager, which getLastKnownLocation reads next, so this must run first;
     * with enabledOnly set to true, getBestProvider returns null when no provider is enabled.
     */
    private String getLocationProvider(Context context) {
        // 构建位置查询条件
        Criteria criteria = new Criteria();
        // 查询精度：粗略
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 是否查询海拨：否
        criteria.setAltitudeRequired(false);
        // 是否查询方位角 : 否
        criteria.setBearingRequired(false);
        // 是否允许付费：否
        criteria.setCostAllowed(false);
        // 电量要求：低
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getBestProvider(criteria, true);
    }


    private Location getLastKnownLocation(Context context) {
        String locationProvider = getLocationProvider(context);
        // The permission check is repeated here because getLastKnownLocation needs fine or coarse
        // permission; otherwise this returns null.
        if (locationProvider != null
                && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            return locationManager.getLastKnownLocation(locationProvider);
        } else {
            return null;
        }
    }

    private final View.OnClickListener locateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing while either coordinate is still 0.
            if (latitude != 0 && longitude != 0) {

                LatLng latLng = new LatLng(latitude, longitude);
                // Zoom 15, the same zoom the marker uses, with no tilt or bearing.
                CameraPosition position = new CameraPosition(latLng,15f,0f,0f);
                CameraUpdate location = CameraUpdateFactory.newCameraPosition(position);
                map.moveCamera(location);
            }
        }
    };

    private final View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored until an address has been shown at least once.
            if (canSend) {
                if (!TextUtils.isEmpty(address)) {
                    // Posts the longitude and the latitude as strings, in that order, then the
                    // address (or an empty string) and the location type tag.
                    NotificationCenter.getInstance().postNotification(NotificationCenter.locationSelected, String.valueOf(longitude), String.valueOf(latitude), address, "type_location_google");
                } else {
                    NotificationCenter.getInstance().postNotification(NotificationCenter.locationSelected, String.valueOf(longitude), String.valueOf(latitude), "", "type_location_google");
                }
                dd("send location", "click");
                finishFragment();
            }
        }
    };

    private void refreshAddressView() {
        if (!TextUtils.isEmpty(address)) {
            canSend = true;
            addressView.setText(address);
            addressView.setVisibility(View.VISIBLE);

            locationButton.setVisibility(View.VISIBLE);
            // The send button is shown only in current-location mode.
            if (useCurrentLocation) {
                sendButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);

        } else {
            // canSend is not reset here, so once it becomes true it stays true.
            addressView.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void requestAddress(double lat, double lng) {
        // A new client is built for every request.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=true&language=" + LocaleController.getLocaleStringIso639())
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the spinner keeps showing.
                Logger.logException("GoogleMapActivity", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread; parsing and the view update are
                // posted to the UI thread because refreshAddressView touches views.
                if (response != null && response.isSuccessful()) {
                    final String body = response.body().string();
                    Logger.logDebug("GoogleMapActivity", body);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(body);;
                                String status = (String) object.get("status");
                                // Any status other than "OK" leaves the address unchanged.
                                if (!TextUtils.isEmpty(status) && status.equals("OK")) {
                                    JSONArray array = (JSONArray) object.get("results");
                                    // Only the first result is used; an empty results array throws
                                    // a JSONException, which the catch below logs.
                                    JSONObject result = (JSONObject) array.get(0);
                                    address = (String) result.get("formatted_address");
                                    refreshAddressView();
                                }
                            } catch (JSONException e) {
                                Logger.logException("GoogleMapActivity", e);
                            }
                        }
                    });
                }
            }
        });
    }


}
