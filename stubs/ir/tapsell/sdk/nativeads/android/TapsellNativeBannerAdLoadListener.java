// Stand-in for Tapsell's TapsellNativeBannerAdLoadListener.
package ir.tapsell.sdk.nativeads.android;

import android.view.View;
import android.view.ViewGroup;

public interface TapsellNativeBannerAdLoadListener {
    void onNoNetwork();

    void onNoAdAvailable();

    void onError(String error);

    void onRequestFilled(View nativeBannerAd, ViewGroup container);
}
