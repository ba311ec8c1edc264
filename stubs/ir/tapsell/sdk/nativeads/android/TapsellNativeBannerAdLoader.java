// Stand-in for Tapsell's TapsellNativeBannerAdLoader: no ad ever fills, a load ends in onNoAdAvailable().
package ir.tapsell.sdk.nativeads.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class TapsellNativeBannerAdLoader {

    public static class Builder {
        private int contentViewTemplate;
        private int appInstallationViewTemplate;

        public Builder setContentViewTemplate(int layoutRes) {
            this.contentViewTemplate = layoutRes;
            return this;
        }

        public Builder setAppInstallationViewTemplate(int layoutRes) {
            this.appInstallationViewTemplate = layoutRes;
            return this;
        }

        /**
         * Unlike Tapsell, requests and inflates nothing: a non-null listener only ever gets
         * onNoAdAvailable, posted to the main thread.
         */
        public void loadAd(Context context, String zoneId, ViewGroup container, final TapsellNativeBannerAdLoadListener listener) {
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAdAvailable();
                }
            });
        }
    }
}
