/*
 * Loads one full-screen video ad through a chain of ad libraries and shows it on request. After a
 * 500 ms delay, loadWithFallback tries a Google rewarded video, then the Facebook step, which in
 * Iran may become a Tapsell request, then a second Google id. It reports the first success or the
 * final failure to the listener field. Each library's ad object lives in its own field; preview
 * and isLoaded inspect them, and show displays the first ready one and clears it. Closing a shown
 * ad reaches closeListener, and destory sets a flag that silences most later load callbacks.
 */
package me.garlenex.ads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;

import me.garlenex.ApplicationLoader;
import me.garlenex.utils.Logger;

public class VideoAdManager {

    public interface CloseListener {
        void onClose();
    }

    public interface LoadListener {
        void onError();

        void onLoaded();
    }

    private Context context;
    private InterstitialAd facebookAd;
    private RewardedVideoAd rewardedVideoAd;
    private TapsellAd tapsellAd;
    private CloseListener closeListener;
    private LoadListener listener;
    /**
     * Set once by destory and never cleared; load callbacks check it so that a destroyed manager
     * no longer reports loads to its listeners.
     */
    private boolean destroyed = false;
    /**
     * Set when ads are turned off or every step of the chain has failed; preview then answers
     * onError at once instead of waiting.
     */
    private boolean failed = false;
    private String tapsellId, googleId, facebookId, googleFallbackId;

    public VideoAdManager(Context context) {
        this.context = context;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void id2Facebook(String id) {
        facebookId = id;
    }

    /**
     * The fallback id is tried only after both the first Google request and the Facebook step have
     * failed.
     */
    public void id2Google(String id, String fallback) {
        googleId = id;
        googleFallbackId = fallback;
    }

    public void id2Tapsell(String id) {
        tapsellId = id;
    }

    /**
     * Loading starts 500 ms later on the main handler, so ids and listeners set right after this
     * call are still used; nothing is reported before then.
     */
    public void load() {
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadWithFallback();
            }
        }, 500);
    }

    /**
     * Releases the Facebook and Google ads and drops the Tapsell reference, then sets destroyed;
     * nothing clears that flag, so most load callbacks of requests still in flight skip their
     * listeners from here on.
     */
    public void destory() {
        if (facebookAd != null) {
            facebookAd.destroy();
            facebookAd = null;
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(context);
            rewardedVideoAd = null;
        }
        if (tapsellAd != null) {
            tapsellAd = null;
        }
        destroyed = true;
    }

    private void loadWithFallback() {
        // When ads are turned off the chain is skipped entirely: the listener gets onError and
        // failed is set, so later preview calls fail at once.
        if (!AdHelper.isAdOpen()) {
            if (listener != null) {
                listener.onError();
            }
            failed = true;
            return;
        }
        // Load google
        loadGoogle(googleId, new LoadListener() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onError() {
                // Load facebook
                loadFacebook(facebookId, new LoadListener() {
                    @Override
                    public void onLoaded() {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onError() {
                        // Load google fallback
                        loadGoogle(googleFallbackId, new LoadListener() {
                            @Override
                            public void onLoaded() {
                                if (listener != null) {
                                    listener.onLoaded();
                                }
                            }

                            @Override
                            public void onError() {
                                if (listener != null) {
                                    listener.onError();
                                }
                                // Reached only after all three steps failed, so from now on
                                // preview reports onError immediately.
                                failed = true;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Answers at once when the outcome is known: onError if the chain failed, onLoaded if any ad
     * is ready. Otherwise it replaces the listener field with the given one, so the pending chain
     * reports to it instead of to the listener given to setListener.
     */
    public void preview(LoadListener previewLoadListener) {
        if (failed) {
            if (previewLoadListener != null) {
                previewLoadListener.onError();
            }
        } else if (facebookAd != null && facebookAd.isAdLoaded()) {
            if (previewLoadListener != null) {
                previewLoadListener.onLoaded();
            }
        } else if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            if (previewLoadListener != null) {
                previewLoadListener.onLoaded();
            }
        } else if (tapsellAd != null && tapsellAd.isValid()) {
            if (previewLoadListener != null) {
                previewLoadListener.onLoaded();
            }
        } else {
            listener = previewLoadListener;
        }
    }

    /**
     * Unlike preview and show, this check also requires a Tapsell ad to be unexpired.
     */
    public boolean isLoaded() {
        return (facebookAd != null && facebookAd.isAdLoaded()) || (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) || (tapsellAd != null && tapsellAd.isValid() && !tapsellAd.isExpired());
    }

    public boolean isFacebook() {
        return facebookAd != null && facebookAd.isAdLoaded();
    }

    /**
     * The order Facebook, Google, Tapsell decides which ad is shown when more than one is ready;
     * when none is ready nothing happens.
     */
    public void show() {
        if (facebookAd != null && facebookAd.isAdLoaded()) {
            try {
                // Replaces the listener set at load time so that dismissing the ad reaches
                // closeListener; the other callbacks are ignored.
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                });
                facebookAd.show();
            } catch (Exception e) {
                Logger.e("AdVideo", e);
            }
            // Cleared even when show threw, so the same ad is never shown twice and isLoaded stops
            // counting it.
            facebookAd = null;
        } else if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            try {
                rewardedVideoAd.show();
            } catch (Exception e) {
                Logger.e("AdVideo", e);
            }
            // Closing this video is reported through the listener that loadGoogle installed, which
            // calls closeListener.
            rewardedVideoAd = null;
        } else if (tapsellAd != null && tapsellAd.isValid()) {
            try {
                TapsellShowOptions showOptions = new TapsellShowOptions();
                showOptions.setBackDisabled(false);
                showOptions.setImmersiveMode(true);
                showOptions.setRotationMode(3);
                showOptions.setShowDialog(true);
                tapsellAd.show(context, showOptions, new TapsellAdShowListener() {
                    @Override
                    public void onOpened(TapsellAd ad) {

                    }

                    @Override
                    public void onClosed(TapsellAd ad) {

                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e("AdVideo", e);
            }
            tapsellAd = null;
        }
    }

    /**
     * Serves as the chain's Facebook step, checked in this order. In Iran with a Tapsell id set,
     * it becomes a Tapsell request, or an error when config "close_tapsell" is not 0, and no
     * Facebook id is needed. Otherwise an empty id, China, or config "close_facebook" equal to 1
     * each end in onError. Every early exit reports through the given listener, which may be null.
     */
    public void loadFacebook(String id, final LoadListener listener) {
        if (AdHelper.isIran() && !TextUtils.isEmpty(tapsellId)) {
            if (ApplicationLoader.getConfig("close_tapsell") == 0) {
                loadTapsell(tapsellId, listener);
            } else if (listener != null) {
                listener.onError();
            }
            return;
        } else if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        } else if (AdHelper.isChina()) {
            if (listener != null) {
                listener.onError();
            }
            return;
        } else if (ApplicationLoader.getConfig("close_facebook") == 1) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        ApplicationLoader.ddEvent("Ad", "LoadVideoFB");
        // Stored before loading so that preview, isLoaded and show can see it once its load
        // completes.
        facebookAd = new InterstitialAd(context, id);
        facebookAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // An error is passed on only while no loaded ad exists and the manager is live, so
                // an error arriving after a successful load does not start the next fallback step.
                if ((facebookAd == null || !facebookAd.isAdLoaded()) && !destroyed && listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (!destroyed && listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookAd.loadAd();
    }

    /**
     * An empty id fails at once, which lets the chain move straight on when a Google id was never
     * set.
     */
    public void loadGoogle(String id, final LoadListener listener) {
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        ApplicationLoader.ddEvent("Ad", "LoadVideoGG");
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // Load results go to the given listener, while closing a shown video goes to
        // closeListener; this is how show learns that a Google video was closed.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (!destroyed && listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                if (!destroyed && listener != null) {
                    listener.onError();
                }
            }
        });
        rewardedVideoAd.loadAd(id, AdHelper.getGGRequest());
    }

    public void loadTapsell(final String id, final LoadListener listener) {
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        final TapsellAdRequestOptions adRequestOptions = new TapsellAdRequestOptions(2);
        ApplicationLoader.ddEvent("Ad", "LoadVideoTP");
        Tapsell.requestAd(context, id, adRequestOptions, new TapsellAdRequestListener() {
            @Override
            public void onError(String s) {
                Logger.d("Tapsell", s);
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onAdAvailable(TapsellAd ad) {
                Logger.d("Tapsell", "ad available");
                if (!destroyed) {
                    tapsellAd = ad;
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }
            }

            @Override
            public void onNoAdAvailable() {
                Logger.d("Tapsell", "No ad available");
                if (!destroyed && listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onNoNetwork() {
                Logger.d("Tapsell", "No network");
                if (!destroyed && listener != null) {
                    listener.onError();
                }
            }

            // When the cached ad is about to expire, the same id is requested again with the same
            // listener, so that listener may be told onLoaded a second time and tapsellAd is
            // replaced by the fresh ad.
            @Override
            public void onExpiring(TapsellAd ad) {
                Logger.d("Tapsell", "onExpiring");
                loadTapsell(id, listener);
            }
        });
    }
}
