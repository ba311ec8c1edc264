/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Each
 * public check fetches a fresh NetworkInfo through getNetworkInfo. A null context, no active
 * network or a thrown lookup makes the checks return false, and the type name "".
 */
package me.garlenex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 获取当前网络状态
     * 
     * @return if context null or android.Manifest.permission.ACCESS_NETWORK_STATE is not granted, return null.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo info = null;
        if (null != context) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Missing ACCESS_NETWORK_STATE makes this call throw SecurityException; a null connMgr
            // throws here too, and both are caught.
            try {
                info = connMgr.getActiveNetworkInfo();
            } catch (Throwable t) {
                // ignored, info stays null
            }
        }
        return info;
    }

    /**
     * 是否已接入网络
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Connected means a link is established and can carry data.
        return info != null && info.isConnected();
    }

    /**
     * is available
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Available can be true while no connection is established yet.
        return info != null && info.isAvailable();
    }

    /**
     * 当前网络是否为"WIFI"
     */
    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // The wifi and mobile checks also require a connected state, so a known but disconnected
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络是否为"MOBILE"
     */
    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 获取当前网络类型名称
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Returns names such as "WIFI" or "MOBILE", and "" when nothing is connected.
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }
}
