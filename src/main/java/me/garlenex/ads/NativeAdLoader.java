/*
 * Loads one native ad by trying several ad networks in turn, then fills caller-supplied views with
 * that ad's assets and puts them on screen. load() waits 200 ms on the main handler and then runs
 * the chain: the primary Google id, then Facebook (or Tapsell instead, when the Iran check, a
 * Tapsell id and config allow it), then the backup Google id. The first success, or the final
 * failure, goes to the callback stored by preview(). The result is kept in facebookAd, googleAd or
 * tapsellView. The set*View methods bind assets and register views for click tracking, and show()
 * then attaches the layout to container and binds the ad to it, so the setters belong before
 * show().
 */
package me.garlenex.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import ir.tapsell.sdk.nativeads.android.TapsellNativeBannerAdLoadListener;
import ir.tapsell.sdk.nativeads.android.TapsellNativeBannerAdLoader;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class NativeAdLoader {


    /**
     * Used both as the stage callback inside the fallback chain and as the outer listener stored
     * in callback; only the outer listener ever receives onClick, from the network listeners
     * directly.
     */
    public interface AdCallback {
        void onLoaded();

        void onError();

        void onClick();
    }

    /**
     * An empty id makes its stage report onError at once, so the chain moves on to the next
     * network without a request.
     */
    private String facebookId;
    private String googleId;
    private String googleBackupId;
    private String tapsellId;

    /**
     * Assigned only in Facebook's onAdLoaded, so a failed or pending Facebook request leaves this
     * null.
     */
    private com.facebook.ads.NativeAd facebookAd;

    //Google content or app install ad
    private NativeAd googleAd;
    //Google content
    private NativeContentAdView googleContentView;
    //Google install
    private NativeAppInstallAdView googleAppInstallView;

    /**
     * Filled by the title, icon, call and media setters only when a Facebook ad is present; show()
     * hands this list to Facebook only when selectClickable is true.
     */
    private List<View> clickableViews = new ArrayList<>();
    private Context context;
    /**
     * False by default, which makes show() register the whole container as the Facebook click
     * target instead of the chosen views.
     */
    private boolean selectClickable = false;
    /**
     * Set when ads are disabled or every stage has failed, so a callback that registers later
     * through preview() still gets onError.
     */
    private boolean loadFailed = false;

    /**
     * Zero means loadTapcell falls back to the bundled Tapsell content and app-install templates.
     */
    private int templateRes;
    /**
     * Set by id2Tapsell and replaced by preview(); Tapsell loads into it and show() clears and
     * refills it.
     */
    private ViewGroup container;
    private View tapsellView;

    /**
     * Outer listener; may still be null while the chain runs, in which case results are only
     * recorded in the ad fields and loadFailed.
     */
    private AdCallback callback;


    public NativeAdLoader(Context ctx) {
        context = ctx;
    }

    public void id2Facebook(String id) {
        facebookId = id;
    }

    /**
     * The backup id is tried only after both the primary Google id and the Facebook/Tapsell stage
     * have failed.
     */
    public void id2Google(String absId, String backupId) {
        googleId = absId;
        googleBackupId = backupId;
    }

    /**
     * The container and template are needed before load(), because loadTapcell passes them
     * straight to the Tapsell loader.
     */
    public void id2Tapsell(String adid, ViewGroup adContainer, int layoutRes) {
        tapsellId = adid;
        container = adContainer;
        templateRes = layoutRes;
    }


    /**
     * Facebook additionally checks isAdLoaded; Google and Tapsell fields are assigned only in
     * their success callbacks, so non-null already means loaded.
     */
    public boolean isLoaded() {
        return (facebookAd != null && facebookAd.isAdLoaded()) || googleAd != null || tapsellView != null;
    }


    /**
     * The chain runs on the main handler after 200 ms, which gives the caller time to call
     * preview() and register its callback before any result can arrive.
     */
    public void load() {
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadWithFallback();
            }
        }, 200);
    }

    public void setSelectClickable(boolean selectClickable) {
        this.selectClickable = selectClickable;
    }


    /**
     * Network ads are released and the fields cleared; callback is dropped so late results reach
     * no listener, while loadFailed and clickableViews keep their values.
     */
    public void destroy() {
        if (facebookAd != null) {
            facebookAd.destroy();
        }
        facebookAd = null;

        // destroy() is called through the concrete content or app-install type that loadGoogle
        // stored.
        if (googleAd != null) {
            if (googleAd instanceof NativeContentAd) {
                NativeContentAd content = (NativeContentAd) googleAd;
                content.destroy();
            } else if (googleAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd install = (NativeAppInstallAd) googleAd;
                install.destroy();
            }
        }
        googleAd = null;

        // Only the reference is dropped; the Tapsell view is not removed from container here.
        if (tapsellView != null && container != null) {
            tapsellView = null;
        }

        callback = null;
    }


    /**
     * Works in either order relative to loading: if a result already exists, ck is notified now;
     * otherwise the stored callback is notified when the chain finishes. When neither has
     * happened, nothing is called yet.
     */
    public void preview(ViewGroup container, AdCallback ck) {
        this.container = container;
        if (loadFailed) {
            ck.onError();
        } else if (googleAd != null || facebookAd != null || tapsellView != null) {
            ck.onLoaded();
        }
        callback = ck;
    }

    /**
     * For Facebook the view joins the clickable list; for Google it is registered as the headline
     * on the subtype view created in loadGoogle, which setNativeAd in show() relies on for click
     * attribution.
     */
    public void setTitleView(TextView v) {
        if (facebookAd != null) {
            v.setText(facebookAd.getAdTitle());
            clickableViews.add(v);
        }
        if (googleAd != null) {
            if (googleAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd c = (NativeAppInstallAd) googleAd;
                v.setText(c.getHeadline());
                googleAppInstallView.setHeadlineView(v);
            } else if (googleAd instanceof NativeContentAd) {
                NativeContentAd c = (NativeContentAd) googleAd;
                v.setText(c.getHeadline());
                googleContentView.setHeadlineView(v);
            }
        }
    }

    /**
     * App-install ads supply an icon and content ads a logo; a URI is preferred over a drawable,
     * and when both are missing the view is left as is but still registered with the Google view.
     */
    public void setIconView(ImageView v) {
        if (facebookAd != null) {
            com.facebook.ads.NativeAd.downloadAndDisplayImage(facebookAd.getAdIcon(), v);
            clickableViews.add(v);
        }
        if (googleAd != null) {
            if (googleAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd c = (NativeAppInstallAd) googleAd;
                if (c.getIcon() != null) {
                    if (c.getIcon().getUri() != null)
                        ApplicationLoader.glideManager.load(c.getIcon().getUri()).into(v);
                    else if (c.getIcon().getDrawable() != null) {
                        ApplicationLoader.glideManager.load(c.getIcon().getDrawable()).into(v);
                    }
                }
                googleAppInstallView.setIconView(v);
            } else if (googleAd instanceof NativeContentAd) {
                NativeContentAd c = (NativeContentAd) googleAd;
                if (c.getLogo() != null) {
                    if (c.getLogo().getUri() != null)
                        ApplicationLoader.glideManager.load(c.getLogo().getUri()).into(v);
                    else if (c.getLogo().getDrawable() != null) {
                        ApplicationLoader.glideManager.load(c.getLogo().getDrawable()).into(v);
                    }
                }
                googleContentView.setLogoView(v);
            }
        }
    }

    /**
     * Facebook fills this with the social-context text rather than a body, and the view is not
     * added to the clickable list.
     */
    public void setDescView(TextView v) {
        if (facebookAd != null) {
            v.setText(facebookAd.getAdSocialContext());
        }
        if (googleAd != null) {
            if (googleAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd c = (NativeAppInstallAd) googleAd;
                v.setText(c.getBody());
                googleAppInstallView.setBodyView(v);
            } else if (googleAd instanceof NativeContentAd) {
                NativeContentAd c = (NativeContentAd) googleAd;
                v.setText(c.getBody());
                googleContentView.setBodyView(v);
            }
        }
    }

    /**
     * Same pattern as the title: Facebook adds the view to the clickable list, Google registers it
     * as the call-to-action view of the matching subtype view.
     */
    public void setCallView(TextView v) {
        if (facebookAd != null) {
            v.setText(facebookAd.getAdCallToAction());
            clickableViews.add(v);
        }
        if (googleAd != null) {
            if (googleAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd c = (NativeAppInstallAd) googleAd;
                v.setText(c.getCallToAction());
                googleAppInstallView.setCallToActionView(v);
            } else if (googleAd instanceof NativeContentAd) {
                NativeContentAd c = (NativeContentAd) googleAd;
                v.setText(c.getCallToAction());
                googleContentView.setCallToActionView(v);
            }
        }
    }


    /**
     * Adds the media child matching the ad type, then overlay labels; each call adds new children
     * to layout, so it is meant to run once per layout.
     */
    public void setMediaView(FrameLayout layout) {
        if (facebookAd != null) {
            MediaView mediaView = new MediaView(context);
            mediaView.setNativeAd(facebookAd);
            layout.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            clickableViews.add(mediaView);
        }
        if (googleAd != null) {
            if (googleAd instanceof NativeAppInstallAd) {
                // App-install ads get the SDK's own MediaView, which is registered so the SDK can
                // render the media into it.
                com.google.android.gms.ads.formats.MediaView mediaView = new com.google.android.gms.ads.formats.MediaView(context);
                layout.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                googleAppInstallView.setMediaView(mediaView);
            } else if (googleAd instanceof NativeContentAd) {
                // Content ads have no MediaView here; the first image is drawn into a plain
                // ImageView, and an empty image list leaves it blank.
                ImageView img = new ImageView(context);
                layout.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                NativeContentAd c = (NativeContentAd) googleAd;
                if (c.getImages().size() > 0) {
                    if (c.getImages().get(0).getUri() != null) {
                        ApplicationLoader.glideManager.load(c.getImages().get(0).getUri()).into(img);
                    } else if (c.getImages().get(0).getDrawable() != null) {
                        ApplicationLoader.glideManager.load(c.getImages().get(0).getDrawable()).into(img);
                    }
                }
                googleContentView.setImageView(img);
            }
        }

        // The "ad" label is added top-right for every outcome, even when no ad is loaded, with
        // white text on translucent black.
        TextView ad = new TextView(context);
        ad.setText(LocaleController.getString(R.string.ad));
        ad.setTextSize(11);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0x7A000000);
        ad.setPadding(AndroidUtilities.dp(3), AndroidUtilities.dp(1), AndroidUtilities.dp(3), AndroidUtilities.dp(1));
        layout.addView(ad, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        // Facebook's AdChoices control sits top-left; the Google label below uses the same corner,
        // and the two do not clash because only one ad type is normally present.
        if (facebookAd != null) {
            AdChoicesView adChoicesView = new AdChoicesView(context, facebookAd, true);
            layout.addView(adChoicesView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }


        if (googleAd != null) {
            TextView google = new TextView(context);
            google.setText(LocaleController.getString(R.string.ad_google));
            google.setTextSize(11);
            google.setTextColor(0xFF00ADCD);
            google.setBackgroundColor(0xFFEAEAEA);
            google.setPadding(AndroidUtilities.dp(2), AndroidUtilities.dp(1), AndroidUtilities.dp(3), AndroidUtilities.dp(1));
            layout.addView(google, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        }
    }

    public View getTapsellAd() {
        return tapsellView;
    }


    /**
     * Priority is Google, then Facebook, then Tapsell; pl is used only for the Tapsell view, and
     * any exception is logged and swallowed, so a failure leaves the container empty.
     */
    public void show(View parent, ViewGroup.LayoutParams pl) {
        try {
            if (container != null) {
                container.removeAllViews();
                if (googleAd != null) {
                    container.addView(parent);
                    if (googleAd instanceof NativeAppInstallAd) {
                        // setNativeAd binds the ad to the views registered earlier by the setters,
                        // so those setters have to run before this.
                        googleAppInstallView.setNativeAd(googleAd);
                    } else if (googleAd instanceof NativeContentAd) {
                        googleContentView.setNativeAd(googleAd);
                    }
                } else if (facebookAd != null) {
                    container.addView(parent);
                    // With selectClickable only the views gathered by the setters react to taps;
                    // otherwise a one-item list holding the container makes the whole ad
                    // clickable.
                    if (selectClickable) {
                        facebookAd.registerViewForInteraction(container, clickableViews);
                    } else {
                        List<View> views = new ArrayList<>();
                        views.add(container);
                        facebookAd.registerViewForInteraction(container, views);
                    }
                } else if (tapsellView != null) {
                    container.addView(tapsellView, pl);
                }
            }
        } catch (Exception E) {
            Logger.e("AdList", "ex=" + E);
        }
    }

    // Tries the main Google id, then Facebook (or Tapsell), then the backup Google id
    private void loadWithFallback() {
        // When AdHelper reports ads closed, no network is contacted; the failure is reported now
        // and recorded so a later preview() also gets onError.
        if (!AdHelper.isAdOpen()) {
            if (callback != null) {
                callback.onError();
            }
            loadFailed = true;
            return;
        }
        // Each stage's onError starts the next stage, and any onLoaded ends the chain by
        // forwarding to the outer callback; the stage onClick bodies stay empty because clicks are
        // sent to the outer field directly.
        loadGoogle(googleId, new AdCallback() {
            public void onError() {
                loadFacebook(facebookId, new AdCallback() {
                    public void onError() {
                        loadGoogle(googleBackupId, new AdCallback() {
                            public void onError() {
                                if (callback != null) {
                                    callback.onError();
                                }
                                // Only this last stage marks loadFailed, so earlier failures never
                                // leave the flag set while a later stage still succeeds.
                                loadFailed = true;
                            }

                            public void onLoaded() {
                                if (callback != null) {
                                    callback.onLoaded();
                                }
                            }

                            public void onClick() {

                            }
                        });
                    }

                    public void onLoaded() {
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    public void onClick() {

                    }
                });
            }

            public void onLoaded() {
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            public void onClick() {

            }
        });
    }


    /**
     * An empty id fails synchronously. Otherwise one request accepts either app-install or content
     * ads; whichever arrives is stored in googleAd together with a new matching ad view that the
     * setters register into.
     */
    public void loadGoogle(String adId, final AdCallback callback) {
        if (TextUtils.isEmpty(adId)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // The analytics event is logged before the request is built, so it counts attempts, not
        // successes.
        ApplicationLoader.ddEvent("Ad", "LoadNativeGG");
        AdLoader.Builder builder = new AdLoader.Builder(context, adId).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                googleAd = appInstallAd;
                googleAppInstallView = new NativeAppInstallAdView(context);
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            public void onContentAdLoaded(NativeContentAd contentAd) {
                googleAd = contentAd;
                googleContentView = new NativeContentAdView(context);
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        }).withAdListener(new AdListener() {
            // Load failures go to the stage callback so the fallback chain can continue.
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callback != null) {
                    callback.onError();
                }
            }

            public void onAdOpened() {
                // The outer field is named explicitly because the parameter callback shadows it;
                // clicks go to the caller, not to the chain.
                if (NativeAdLoader.this.callback != null) {
                    NativeAdLoader.this.callback.onClick();
                }
            }
        });

        // Default native options only; nothing is customized.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(AdHelper.getGGRequest());
    }

    /**
     * The Tapsell substitution is checked first, so it runs even when the Facebook id is empty.
     * Otherwise Facebook is skipped with onError for an empty id, the China check, or a
     * close_facebook config value of 1.
     */
    public void loadFacebook(String adId, final AdCallback callback) {
        // A close_tapsell config value of 0 keeps Tapsell enabled; any other value falls through
        // to the Facebook checks.
        if (AdHelper.isIran() && !TextUtils.isEmpty(tapsellId) && ApplicationLoader.getConfig("close_tapsell") == 0) {
            loadTapcell(tapsellId, callback);
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (AdHelper.isChina()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (ApplicationLoader.getConfig("close_facebook") == 1) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        ApplicationLoader.ddEvent("Ad", "LoadNativeFB");
        // The ad stays in this local until it loads, so facebookAd never points at an unloaded
        // request.
        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, adId);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                if (NativeAdLoader.this.callback != null) {
                    NativeAdLoader.this.callback.onClick();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookAd = nativeAd;
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * An empty id fails synchronously. The Tapsell loader renders into container, using
     * templateRes for both ad kinds when it is non-zero and the bundled templates otherwise.
     */
    public void loadTapcell(String adId, final AdCallback listener) {
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        ApplicationLoader.ddEvent("Ad", "LoadNativeTP");
        TapsellNativeBannerAdLoader.Builder builder = new TapsellNativeBannerAdLoader.Builder()
                .setContentViewTemplate(templateRes != 0 ? templateRes : R.layout.tapsell_content_banner_ad_template)
                .setAppInstallationViewTemplate(templateRes != 0 ? templateRes : R.layout.tapsell_app_installation_banner_ad_template);
        builder.loadAd(context, adId, container, new TapsellNativeBannerAdLoadListener() {
            public void onNoNetwork() {
                // Every Tapsell outcome is posted to the UI thread before the stage callback runs,
                // so the chain and the outer listener are called from there.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
                Logger.d("Tapsell", "No Network Available");
            }

            public void onNoAdAvailable() {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
                Logger.d("Tapsell", "No Native Banner Ad Available");
            }

            public void onError(final String error) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
                Logger.d("Tapsell", "Error: " + error);
            }

            // The container parameter shadows the field and is not used; the view is stored on the
            // callback's own thread, before the posted onLoaded runs.
            public void onRequestFilled(View nativeBannerAd, ViewGroup container) {
                tapsellView = nativeBannerAd;
                AndroidUtilities.runOnUIThread(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                });
                Logger.d("Tapsell", "Loaded_TS");
            }
        });
    }
}
