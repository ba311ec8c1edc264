/*
 * Loads one interstitial ad by falling back from one ad network to the next, then shows whichever
 * ad is ready. load waits 500 ms and then runs loadChain. loadChain tries the primary Google unit,
 * then loadFacebook, then the backup Google unit. loadFacebook may request a Tapsell ad instead of
 * a Facebook one. The first success or the final failure goes to the LoadListener held in the
 * listener field. Each loader stores its ad in a field, and show, isLoaded, isFacebook and preview
 * check those fields in the order Facebook, Google, Tapsell, while destory and the destroyed and
 * failed flags cut off or short-circuit later callbacks.
 */
package me.garlenex.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;

import me.garlenex.ApplicationLoader;
import me.garlenex.utils.Logger;

public class InterstitialAds {

    /**
     * Ad unit ids for each network. A null or empty id makes the matching loader call onError at
     * once without sending any request. googleBackupId is used only by the third step of
     * loadChain.
     */
    private String facebookId, googleId, googleBackupId, tapsellId;
    /**
     * Receives the result of the whole chain. The chain's inner callbacks read this field when
     * they fire, not when the chain starts, so a listener swapped in by preview while loading
     * still gets the result.
     */
    private LoadListener listener;
    private CloseListener closeListener;
    private Context context;
    private com.facebook.ads.InterstitialAd facebookAd;
    private InterstitialAd googleAd;
    private TapsellAd tapsellAd;
    /**
     * failed is set when AdHelper.isAdOpen() is false or when the last step of the chain fails,
     * and nothing resets it. After that, every preview call answers onError at once.
     */
    private boolean destroyed = false, failed = false;

    public InterstitialAds(Context context) {
        this.context = context;
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void id2Facebook(String id) {
        this.facebookId = id;
    }

    public void id2Google(String id, String backup) {
        this.googleId = id;
        this.googleBackupId = backup;
    }

    public void id2Tapsell(String tapsellId) {
        this.tapsellId = tapsellId;
    }

    public void load() {
        // loadChain runs on mainHandler 500 ms after this call, so the chain's listener callbacks
        // start from that handler's thread.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadChain();
            }
        }, 500);
    }

    /**
     * Only the Facebook ad gets an explicit destroy call; the Google and Tapsell references are
     * just dropped. Setting destroyed makes the load callbacks that check it stop calling their
     * listeners, so a request already in flight reports nothing.
     */
    public void destory() {
        if (facebookAd != null) {
            facebookAd.destroy();
            facebookAd = null;
        }
        if (googleAd != null) {
            googleAd = null;
        }
        if (tapsellAd != null) {
            tapsellAd = null;
        }
        destroyed = true;
    }

    private void loadChain() {
        // When ads are off, the chain reports the error and marks failed without making any
        // request.
        if (!AdHelper.isAdOpen()) {
            if (listener != null) {
                listener.onError();
            }
            failed = true;
            return;
        }
        // Worked order: the primary Google unit fails, then Facebook loads. The listener gets one
        // onLoaded from the second step, and the backup Google unit is never requested. onError
        // reaches the listener only after all three steps fail.
        loadGoogle(googleId, new LoadListener() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onError() {
                // loadFacebook can route to loadTapsell, so this middle step stands for either
                // network.
                loadFacebook(facebookId, new LoadListener() {
                    @Override
                    public void onLoaded() {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onError() {
                        // loadGoogle replaces googleAd with a fresh instance for the backup id.
                        loadGoogle(googleBackupId, new LoadListener() {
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
                                failed = true;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Answers at once if the chain already failed or any ad is ready. Otherwise it stores the
     * given listener in this.listener, so a chain still running reports into it. If load was never
     * called, the listener just waits there.
     */
    public void preview(LoadListener listener) {
        if (failed) {
            if (listener != null) listener.onError();
        } else if (facebookAd != null && facebookAd.isAdLoaded()) {
            if (listener != null) listener.onLoaded();
        } else if (googleAd != null && googleAd.isLoaded()) {
            if (listener != null) listener.onLoaded();
        } else if (tapsellAd != null && tapsellAd.isValid()) {
            if (listener != null) listener.onLoaded();
        } else {
            this.listener = listener;
        }
    }

    /**
     * Checks all three ads independently and returns true if at least one is ready to show.
     */
    public boolean isLoaded() {
        boolean flag = false;
        if (facebookAd != null && facebookAd.isAdLoaded()) flag = true;
        if (googleAd != null && googleAd.isLoaded()) flag = true;
        if (tapsellAd != null && tapsellAd.isValid()) flag = true;
        return flag;
    }

    /**
     * show prefers Facebook, so this tells a caller that the next show will use the Facebook ad.
     */
    public boolean isFacebook() {
        return facebookAd != null && facebookAd.isAdLoaded();
    }

    /**
     * Shows at most one ad per call, taking the first ready one in the order Facebook, Google,
     * Tapsell. Its field is cleared even if showing threw, so the next call moves on to another
     * ready ad or does nothing.
     */
    public void show() {
        if (facebookAd != null && facebookAd.isAdLoaded()) {
            try {
                // This replaces the listener set during loading, so from here on only a dismissal
                // is forwarded, to closeListener, and load errors no longer reach the chain.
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
                Logger.e("AdInter", e);
            }
            // The reference is dropped without calling destroy on it.
            facebookAd = null;
        } else if (googleAd != null && googleAd.isLoaded()) {
            try {
                // This replaces the loading AdListener; only onAdClosed is forwarded to
                // closeListener.
                googleAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                });
                googleAd.show();
            } catch (Exception e) {
                Logger.e("AdInter", e);
            }
            googleAd = null;
        } else if (tapsellAd != null && tapsellAd.isValid()) {
            try {
                // The Tapsell ad is shown with the stored context. Back is allowed, the dialog and
                // immersive mode are on, and rotation mode 3 is passed as given.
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
                Logger.e("AdInter", e);
            }
            tapsellAd = null;
        }
    }

    public void loadFacebook(String id, final LoadListener listener) {
        // loadFacebook switches to Tapsell when AdHelper.isIran() is true, tapsellId is non-empty
        // and config "close_tapsell" equals 0; the Facebook id is then ignored. Otherwise it fails
        // at once on an empty id, when AdHelper.isChina() is true, or when config "close_facebook"
        // equals 1.
        if (AdHelper.isIran() && !TextUtils.isEmpty(tapsellId) && ApplicationLoader.getConfig("close_tapsell") == 0) {
            loadTapsell(tapsellId, listener);
        } else {
            if (TextUtils.isEmpty(id)) {
                if (listener != null) {
                    listener.onError();
                }
            } else {
                if (AdHelper.isChina()) {
                    if (listener != null) {
                        listener.onError();
                    }
                } else {
                    if (ApplicationLoader.getConfig("close_facebook") == 1) {
                        if (listener != null) {
                            listener.onError();
                        }
                    } else {
                        ApplicationLoader.ddEvent("Ad", "LoadInterFB");
                        // Any earlier facebookAd reference is overwritten without being destroyed.
                        facebookAd = new com.facebook.ads.InterstitialAd(context, id);
                        facebookAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // An error that arrives after the ad has already loaded is
                                // swallowed, so it does not push the chain on to the next network.
                                if (facebookAd != null && facebookAd.isAdLoaded()) {
                                    return;
                                }
                                if (!destroyed) {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                if (!destroyed) {
                                    if (listener != null) {
                                        listener.onLoaded();
                                    }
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
                }
            }
        }
    }

    public void loadGoogle(String id, final LoadListener listener) {
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            ApplicationLoader.ddEvent("Ad", "LoadInterGG");
            // googleAd is assigned before loading ends, so show and isLoaded see it at once, but
            // isLoaded() stays false until the request succeeds.
            googleAd = new InterstitialAd(context);
            googleAd.setAdUnitId(id);
            googleAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (!destroyed) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (!destroyed) {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                }
            });
            // The request object comes from AdHelper.getGGRequest().
            googleAd.loadAd(AdHelper.getGGRequest());
        }
    }

    public void loadTapsell(final String id, final LoadListener listener){
        if(TextUtils.isEmpty(id)){
            if(listener != null){
                listener.onError();
            }
        }else{
            TapsellAdRequestOptions requestOptions = new TapsellAdRequestOptions(1);
            ApplicationLoader.ddEvent("Ad", "LoadInterTP");

            Log.e("Tapsell" , "Begin load video ads");
            // Unlike the other loaders, tapsellAd is set only in onAdAvailable and only when not
            // destroyed, so until then show and isLoaded see no Tapsell ad.
            Tapsell.requestAd(this.context, id, requestOptions, new TapsellAdRequestListener() {
                @Override
                public void onError(String error) {
                    // This path calls the listener even after destory, because it does not check
                    // destroyed.
                    Log.e("Tapsell" , error);
                    if(listener != null){
                        listener.onError();
                    }
                }

                @Override
                public void onAdAvailable(TapsellAd ad) {
                    Log.e("Tapsell" , "Video ad loaded success");
                    if (!destroyed) {
                        tapsellAd = ad;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                }

                @Override
                public void onNoAdAvailable() {
                    Log.e("Tapsell" , "No video ad available");
                    if (!destroyed) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }

                @Override
                public void onNoNetwork() {
                    Log.e("Tapsell" , "No network");
                    if (!destroyed) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }

                @Override
                public void onExpiring(TapsellAd ad) {
                    Log.e("Tapsell" , "Video ad onExpiring");
                    if (!destroyed) {
                        tapsellAd = null;
                        loadTapsell(id, listener);
                    }
                }
            });
        }
    }

    /**
     * 插页广告的加载完成回调
     */
    public interface LoadListener {
        public void onLoaded();

        public void onError();
    }

    /**
     * 插页广告的关闭回调
     */
    public interface CloseListener {
        public void onClose();
    }

}
