/*
 * Lets the user pick a latitude and longitude, either by typing them or by tapping a Google Map,
 * and saves them as strings under the preference keys "debug_lat" and "debug_lon". onCreateView
 * builds a bottom panel with two text inputs and Clear/Set buttons. It places a map container
 * above that panel and adds a SupportMapFragment whose ready callback stores the GoogleMap. Once
 * the map is ready, the callback centres it on the saved coordinates, or on the device's last
 * known location when none are saved, and registers a tap listener. The Set button, the tap
 * listener and the ready callback all share the latitude, longitude and marker fields.
 */
package me.garlenex.ui.activities.Setting;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.AndroidUtilities;

public class ChoiceLocationActivity extends BaseFragment2{

    private EditText latitudeInput;
    private EditText longitudeInput;
    /**
     * Holds the latest picked coordinates; both are 0.0 until a map tap or valid typed input sets
     * them, so pressing Set with empty inputs and no tap stores "0.0" for each.
     */
    private double latitude;
    private double longitude;
    /**
     * Kept from onCreateView so the click handlers and the map callback can show toasts and query
     * the location service later.
     */
    private Context context;
    /**
     * Stays null until onMapReady runs; the Set handler checks for null because it can be pressed
     * before the map has loaded.
     */
    private GoogleMap googleMap;
    /**
     * The single flag marker on the map; the Set and tap handlers remove it before adding a new
     * one, so at most one of their markers is shown.
     */
    private Marker marker;

    @Override
    public String Tag() {
        return "ChoiceLocationActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        setTitle("Choice Loaction");
        RelativeLayout layout = new RelativeLayout(this.context);
        layout.setBackgroundColor(Color.WHITE);
        // The bottom panel needs an id because the map container is laid out ABOVE it by that id;
        // without the id the rule cannot find its anchor.
        LinearLayout btnLayout = new LinearLayout(this.context);
        btnLayout.setId(R.id.debug_btn);
        btnLayout.setOrientation(LinearLayout.VERTICAL);
        btnLayout.setBackgroundColor(0xfff5f5f5);
        RelativeLayout.LayoutParams btnLayoutParams = LayoutHelper.createRelative(-1, -2);
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(btnLayout, btnLayoutParams);

        LinearLayout inputLayout = new LinearLayout(this.context);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        btnLayout.addView(inputLayout, LayoutHelper.createLinear(-1, -2));
        latitudeInput = new EditText(this.context);
        AndroidUtilities.setCursorDrable(latitudeInput, R.drawable.editext_cursor);
        latitudeInput.setBackgroundColor(Color.WHITE);
        latitudeInput.setTypeface(UiStyles.regularTypeface);
        latitudeInput.setTextSize(16);
        LayoutHelper.setPadding(latitudeInput, AndroidUtilities.dp(13), AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15));
        latitudeInput.setTextColor(0xFF2D2D34);
        latitudeInput.setLines(1);
        latitudeInput.setHint("纬度");
        latitudeInput.setHintTextColor(0xFFB8B3B4);
        inputLayout.addView(latitudeInput, LayoutHelper.createLinear(-1, -2, 0.0f, 15.0f, 0.0f, 0.0f));
        longitudeInput = new EditText(this.context);
        AndroidUtilities.setCursorDrable(longitudeInput, R.drawable.editext_cursor);
        longitudeInput.setBackgroundColor(Color.WHITE);
        longitudeInput.setTypeface(UiStyles.regularTypeface);
        longitudeInput.setTextSize(16);
        LayoutHelper.setPadding(longitudeInput, AndroidUtilities.dp(13), AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15));
        longitudeInput.setTextColor(0xFF2D2D34);
        longitudeInput.setLines(1);
        // Only the longitude field caps its input, at 20 characters.
        longitudeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        longitudeInput.setHint("经度");
        longitudeInput.setHintTextColor(0xFFB8B3B4);
        inputLayout.addView(longitudeInput, LayoutHelper.createLinear(-1, -2, 0.0f, 15.0f, 0.0f, 0.0f));

        RelativeLayout goLayout = new RelativeLayout(this.context);
        goLayout.setPadding(0, AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5));
        btnLayout.addView(goLayout, LayoutHelper.createLinear(-1, -2));

        RoundButton clearBtn = new RoundButton(this.context, 0xFFFF237D, 0xFFCD1964, 0);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing writes empty strings, which onMapReady treats as "nothing saved"
                // through TextUtils.isEmpty, so the next map load falls back to the device
                // location; the current fields and marker are left unchanged.
                PrefsHelper.setString("debug_lat", "");
                PrefsHelper.setString("debug_lon", "");
                Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
            }
        });
        clearBtn.setText("Clear");
        clearBtn.setTextSize(16);
        clearBtn.setTextColor(0xffffffff);
        clearBtn.setTypeface(UiStyles.boldTypeface);
        RelativeLayout.LayoutParams clearLayoutParams = LayoutHelper.createRelative(80, 35, 20, 0, 0, 0);
        clearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        goLayout.addView(clearBtn, clearLayoutParams);

        RoundButton setBtn = new RoundButton(this.context, 0xFFFF237D, 0xFFCD1964, 0);
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed values are used only when both fields have text; otherwise the handler
                // skips ahead and saves whatever latitude and longitude a tap or an earlier Set
                // left behind.
                if(!TextUtils.isEmpty(latitudeInput.getText().toString()) && !TextUtils.isEmpty(longitudeInput.getText().toString())){
                    double lat;
                    double lon;
                    try {
                        lat = Double.valueOf(latitudeInput.getText().toString());
                        lon = Double.valueOf(longitudeInput.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    latitude = lat;
                    longitude = lon;
                    // LatLng clamps latitude to [-90, 90], so typing 100 places the marker at 90
                    // while the raw 100.0 is still what gets saved below.
                    LatLng poi_position = new LatLng(latitude, longitude);
                    if (googleMap != null) {
                        // Zoom level 5 matches the level used when the map first loads.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(poi_position, 5));
                        if (marker != null) {
                            marker.remove();
                        }
                        marker = googleMap.addMarker(new MarkerOptions().position(poi_position).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_address_flage)));
                    }
                }
                // String.valueOf turns 31.2 into "31.2", which onMapReady reads back with
                // Double.parseDouble on the next load.
                PrefsHelper.setString("debug_lat", String.valueOf(latitude));
                PrefsHelper.setString("debug_lon", String.valueOf(longitude));
                Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
            }
        });
        setBtn.setText("Set");
        setBtn.setTextSize(16);
        setBtn.setTextColor(0xffffffff);
        setBtn.setTypeface(UiStyles.boldTypeface);
        RelativeLayout.LayoutParams setLayoutParams = LayoutHelper.createRelative(80, 35, 0, 0, 20, 0);
        setLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        goLayout.addView(setBtn, setLayoutParams);

        FrameLayout map = new FrameLayout(this.context);
        map.setId(R.id.debug_map);
        RelativeLayout.LayoutParams mapLayoutParams = LayoutHelper.createRelative(-1, -2);
        mapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mapLayoutParams.addRule(RelativeLayout.ABOVE, btnLayout.getId());
        layout.addView(map, mapLayoutParams);

        // The parent activity is cast to FragmentActivity so its support fragment manager can host
        // the map inside the FrameLayout, found by its id; commitAllowingStateLoss lets the commit
        // go ahead even after the activity state has been saved.
        FragmentManager manager = ((FragmentActivity) getParentActivity()).getSupportFragmentManager();
        GoogleMapOptions mapOptions = new GoogleMapOptions();
        mapOptions.mapType(GoogleMap.MAP_TYPE_NORMAL)
                .compassEnabled(false)
                .rotateGesturesEnabled(false)
                .tiltGesturesEnabled(false);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(mapOptions);
        // getMapAsync only registers the callback; the GoogleMap arrives later, so googleMap may
        // still be null when this method returns.
        mapFragment.getMapAsync(mapReadyCallback);
        manager.beginTransaction().add(map.getId(), mapFragment).commitAllowingStateLoss();
        return layout;
    }

    private final OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            googleMap = map;
            // Below API 23 no runtime check is needed; on newer versions either the fine or the
            // coarse location grant is enough to continue.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (getParentActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (getParentActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                googleMap.setMyLocationEnabled(false);
                // The tap listener is registered only in the granted branch, so without permission
                // tapping the map never moves the marker.
                googleMap.setOnMapClickListener(mapClickListener);
                LatLng poi_position;
                // Saved preferences take priority over the device location; if both values are
                // present they are parsed, otherwise the last known fix is used.
                if(!TextUtils.isEmpty(PrefsHelper.getString("debug_lat")) && !TextUtils.isEmpty(PrefsHelper.getString("debug_lon"))){
                    poi_position = new LatLng(Double.parseDouble(PrefsHelper.getString("debug_lat")), Double.parseDouble(PrefsHelper.getString("debug_lon")));
                }else{
                    Location currLocation = findLastLocation(context);
                    if (currLocation == null) {
                        // With no last known fix, the camera stays at its default view and no
                        // marker is placed, but tapping the map still works because the listener
                        // is already set.
                        return;
                    }
                    poi_position = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(poi_position, 5));
                marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_address_flage)).position(poi_position).flat(true));
            } else {
                // Asks for both location permissions with request code 101; in this branch the map
                // gets neither a tap listener nor a marker.
                getParentActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
        }
    };
    /**
     * Chooses the best enabled provider for a coarse, low-power, no-cost fix and returns its
     * cached last location. It returns null when no enabled provider matches, when neither
     * location permission is granted, or when the provider has no cached fix; it never requests a
     * fresh one.
     */
    private Location findLastLocation(final Context context) {
        Location lastLocation = null;

        String bestProvider;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        bestProvider = locationManager.getBestProvider(criteria, true);

        if(bestProvider != null){
            // getLastKnownLocation throws a SecurityException without a location grant, so the
            // grant is checked again right before the call.
            if((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                lastLocation = locationManager.getLastKnownLocation(bestProvider);
            }
        }
        return lastLocation;
    }
    private final GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A tap only updates the fields and the marker; nothing is saved until Set is pressed,
            // and if both inputs hold text at that point the typed values replace the tapped
            // position.
            latitude = latLng.latitude;
            longitude = latLng.longitude;

            if (marker != null) {
                marker.remove();
            }
            marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_address_flage)));
            // The marker can be dragged, but no drag listener is set here, so dragging it leaves
            // latitude and longitude unchanged.
            marker.setDraggable(true);
        }
    };
}
