/*
 * Turns a latitude/longitude into country, province and city by querying the AMap reverse geocoder
 * and the Google Geocoding web API at the same time. The two replies meet in a wrapper callback
 * built in getAddress, which passes on at most one answer to the caller. Each backend records its
 * outcome in the static flags and the "user_gaode" preference, and useGaode reads those, together
 * with the "use_google_map" and "phone_code" preferences, to report which backend to prefer. Until
 * some lookup has finished, useGaode can only rely on the stored preference.
 */
package me.garlenex.utils;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

import me.garlenex.ApplicationLoader;
import me.garlenex.storage.PrefsHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressLocator {


    /**
     * Set to true only by an AMap reply that carries a formatted address; nothing in this class
     * sets it back to false.
     */
    private static boolean gaodeSucceeded = false;
    /**
     * Becomes true after either backend answers usably (AMap with a formatted address, or Google
     * with a successful HTTP response); useGaode ignores the live checks until then.
     */
    private static boolean geocodeChecked = false;

    /**
     * Checks run in a fixed order: the "use_google_map" preference forces false, then a stored
     * phone code of "86" forces true. Before any lookup it returns the saved "user_gaode" flag.
     * After one, it returns true when Google Play services is unavailable, and otherwise whether
     * AMap has succeeded in this process.
     */
    public static Boolean useGaode() {

        boolean isForeignEvn = PrefsHelper.getBoolean("use_google_map",false);
        if(isForeignEvn){
            return false;
        }

        boolean isCNCode = PrefsHelper.getString("phone_code").equals("86");
        if(isCNCode){
            return true;
        }

        if(!geocodeChecked){
            return PrefsHelper.getBoolean("user_gaode",false);
        }else{
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ApplicationLoader.appContext) != ConnectionResult.SUCCESS) {
                return true;
            }else{
                return gaodeSucceeded;
            }
        }
    }

    /**
     * Each backend calls this with all nulls on failure; the Google path can also pass empty
     * strings when the reply has no usable result.
     */
    public interface AddressCallback {
        void onGot(String country, String province, String city);
    }

    private static volatile AddressLocator instance = null;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still create only
     * one instance.
     */
    public static AddressLocator getInstance() {
        AddressLocator localInstance = instance;
        if (localInstance == null) {
            synchronized (AddressLocator.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AddressLocator();
                }
            }
        }
        return localInstance;
    }

    /**
     * Starts both lookups at once and returns at once; the callback later fires at most once, on
     * whatever thread delivers the deciding reply.
     */
    public void getAddress(double latitude,double longitude,final AddressCallback callback) {
        final AddressCallback once = new AddressCallback() {
            // Counts the replies still expected; each backend path calls onGot exactly once per
            // lookup, so this reaches 0 after both have answered.
            private int pending = 2;
            private boolean delivered = false;

            @Override
            public synchronized void onGot(String country, String province, String city) {
                pending--;
                if (delivered) {
                    return;
                }
                // The first reply with a non-empty country wins, and later replies are dropped.
                // For example, AMap answering "China" first is delivered, and Google's later reply
                // is ignored. If AMap fails first (pending 2→1, nothing sent), Google's reply is
                // delivered even when its country is empty, because pending is then 0.
                if (!TextUtils.isEmpty(country) || pending == 0) {
                    delivered = true;
                    if (callback != null) {
                        callback.onGot(country, province, city);
                    }
                }
            }
        };
        // The order of these two calls does not fix the order of the replies; either may arrive
        // first.
        reverseGeocodeAmap(latitude,longitude,once);
        reverseGeocodeGoogle(latitude, longitude, once);
    }


    /**
     * 逆地理编码查询接口
     */
    private void reverseGeocodeAmap(double latitude,double longitude,final AddressCallback callback) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude,longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        GeocodeSearch geocoderSearch = new GeocodeSearch(ApplicationLoader.appContext);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == 1000) {//解析成功
                    // A success code alone is not enough: the reply must carry an address with a
                    // non-empty formatted address before it counts as a success.
                    if (result != null && result.getRegeocodeAddress() != null && !TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())) {
                        gaodeSucceeded = true;
                        geocodeChecked = true;
                        // Whichever backend answers last decides this stored flag, because a
                        // successful Google response later sets it back to false.
                        PrefsHelper.setBoolean("user_gaode",true);
                        RegeocodeAddress address = result.getRegeocodeAddress();
                        // AMap replies always report the country as "China"; when the city field
                        // is empty, the district takes its place.
                        String country = "China";
                        String province = address.getProvince();
                        String cityName = address.getCity();
                        if(TextUtils.isEmpty(cityName)){
                            cityName = address.getDistrict();
                        }
                        if(callback != null){
                            callback.onGot(country, province, cityName);
                        }
                        Logger.logDebug("AddressUtil", "AMAP Address :" + province + " " + cityName);
                    }else{
                        // Failures still call back with nulls so the wrapper's pending count can
                        // reach 0.
                        if(callback != null){
                            callback.onGot(null, null, null);
                        }
                    }
                }else{
                    if(callback != null){
                        callback.onGot(null, null, null);
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }

        });
        //异步查询
        geocoderSearch.getFromLocationAsyn(query);
    }


    private void reverseGeocodeGoogle(double latitude,double longitude,final AddressCallback callback){
        OkHttpClient client = new OkHttpClient();

        // The coordinates are joined with Java's default double formatting; language=en asks for
        // English place names.
        Request request = new Request.Builder().url("https://maps.googleapis.com/maps/api/geocode/json?latlng="+latitude+","+longitude+"&sensor=true&language=en").build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logException("AddressUtil",e);
                if(callback != null){
                    callback.onGot(null, null, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response != null && response.isSuccessful()){
                    // The response body can be read only once, so it is kept as a string for the
                    // UI-thread parser below.
                    final String body = response.body().string();
                    Logger.logDebug("AddressUtil",body);
                    // This is set for any successful HTTP response, before the JSON status is
                    // checked.
                    PrefsHelper.setBoolean("user_gaode", false);
                    geocodeChecked = true;
                    // Parsing and the callback run on the UI thread, while onFailure and the
                    // non-success branch below call back on OkHttp's worker thread.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // These start empty rather than null, so a non-OK status or a result
                            // without components still reaches the callback as three empty
                            // strings.
                            String country = "";
                            String province = "";
                            String city = "";
                            try {

                                JSONObject jsonObject = new JSONObject(body);

                                String status = (String)jsonObject.get("status");

                                if (!TextUtils.isEmpty(status) && status.equals("OK")) {
                                    // Only the first entry of "results" is read.
                                    JSONObject firstResult = (JSONObject)((JSONArray)jsonObject.get("results")).get(0);
                                    if (firstResult.has("address_components")) {
                                        JSONArray results = firstResult.getJSONArray("address_components");
                                        // Walks the components from the end of the array. Each
                                        // field keeps the first match found in that order, so a
                                        // component later in the array wins over an earlier one of
                                        // the same type.
                                        for (int i = results.length() - 1; i >= 0; i--) {
                                            JSONObject r = results.getJSONObject(i);
                                            JSONArray types = r.getJSONArray("types");
                                            String longName = r.getString("long_name");

                                            // The break means one component fills at most one
                                            // field. For example, types ["locality", "political"]
                                            // set only city.
                                            for (int a = 0; a < types.length(); a++) {
                                                if (TextUtils.isEmpty(country) && types.getString(a).equalsIgnoreCase("country")) {
                                                    country = longName;
                                                    break;
                                                } else if (TextUtils.isEmpty(province) && types.getString(a).equalsIgnoreCase("administrative_area_level_1")) {
                                                    province = longName;
                                                    break;
                                                } else if (TextUtils.isEmpty(city) && (types.getString(a).equalsIgnoreCase("locality") || types.getString(a).equalsIgnoreCase("sublocality"))) {
                                                    city = longName;
                                                    break;
                                                }
                                            }
                                        }


                                    }

                                    Logger.logDebug("AddressUtil", "Google Address :" + province+" " + city);
                                }

                            } catch (JSONException e) {
                                // On malformed JSON, whatever fields were filled before the
                                // exception are still delivered below.
                                Log.e("AddressUtil", e.getMessage(), e);
                            }
                            if(callback != null){
                                callback.onGot(country,province, city);
                            }

                        }
                    });

                }else{
                    if(callback != null){
                        callback.onGot(null, null, null);
                    }
                }
            }
        });

    }

}
