/*
 * Shows one ad's HTML page in a full-size WebView and turns the page's "intent:" links into
 * counted clicks and closes. Everything runs from the constructor: the WebView is created, laid
 * out and configured, and the page starts loading at once. The page comes from a cached file named
 * after the ad unit if one exists, otherwise from the ad's HTML URL, adjusted for the network
 * type. The WebViewClient counts views on page finish, and sends statistics, saves an AdRecord and
 * finishes the parent activity when a click or close link is followed, so setParentActivity must
 * be called before the page can fire those links.
 */
package com.dallero.sdk.View.Defined;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.View.helper.AdActionHandler;
import com.dallero.sdk.View.helper.AdCounters;
import com.dallero.sdk.core.AdEventListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.data.model.AdData;
import com.dallero.sdk.data.network.NetworkUtils;
import com.dallero.sdk.data.stats.report.StatisticsReporter;
import com.dallero.sdk.utils.AdManager;
import com.dallero.sdk.utils.ErrorReporter;
import com.dallero.sdk.utils.FileUtils;
import com.dallero.sdk.utils.db.AdRecord;
import com.dallero.sdk.utils.db.AdRecordStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebLayout extends RelativeLayout {

    private WebView webView;

    private AdEventListener adListener;

    private Activity parentActivity;
    private WebFinishListener webFinishListener;

    private Context context;
    private RelativeLayout.LayoutParams webViewParams;

    private int orientation;
    private long sessionId;

    private AdManager adManager;

    /**
     * Builds the layout without XML attributes by delegating with null attributes and default
     * style 0.
     */
    public WebLayout(Context context, int orientation, AdData adData, AdEventListener adListener) {
        this(context, null, orientation, adData, adListener);
    }

    public WebLayout(Context context, AttributeSet attrs, int orientation, AdData adData, AdEventListener adListener) {
        this(context, attrs, 0, orientation, adData, adListener);
    }

    /**
     * The listener must be non-null because its session id is read here, and adData may be null
     * only if the context or listener can supply one later in configureWebView.
     */
    public WebLayout(Context context, AttributeSet attrs, int defStyleAttr, int orientation, AdData adData, AdEventListener adListener) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.orientation = orientation;
        this.adData = adData;
        this.adListener = adListener;
        this.adManager = AdManager.getInstance(context);

        // Read once and attached to every event and statistics report this layout sends.
        this.sessionId = adListener.getSessionId();

        initWebView();
    }

    /**
     * Rejoins the lines with "\n", so CRLF input such as "a\r\nb" comes back as "a\nb\n" with a
     * trailing newline; the reader is closed only when reading finishes without an exception.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Returns the orientation given to the constructor, which this class does not use itself.
     */
    public int getOrienataion() {
        return orientation;
    }

    private void sendStatistics(int adUnitId, String source_type, int missionID,
                                int accountID, String code) {
        StatisticsReporter.send(context, sessionId);
    }

    /**
     * Upserts by ad unit id: when the store already holds a record for the unit, that record is
     * passed to update together with the new one; otherwise the new record is inserted.
     */
    private void saveRecord(AdRecord record) {
        AdRecordStore adStore = adManager.getRecordStore();
        AdRecord r = adStore.find(record.getAdUnitId());
        if (r == null)
            adStore.insert(record);
        else
            adStore.update(record, r);
    }

    /**
     * Holds the ad being shown; it is filled in configureWebView when the constructor received
     * null.
     */
    private AdData adData;

    /**
     * If WebView creation throws, internalError is reported only when the message mentions
     * "webview", and the method returns in both cases, leaving webView null and the layout empty.
     */
    private void initWebView() {
        try {
            webView = new WebView(context);
        } catch (Exception ex) {
            if (ex.getMessage() != null && ex.getMessage().contains("webview")) {
                adListener.onResult(ADResultListener.ADResult.internalError);
                if (parentActivity != null)
                    parentActivity.finish();
            }
            return;
        }

        // The params must exist before addWebView uses them, and configuration runs on the WebView
        // once it is attached.
        initLayoutParams();
        addWebView();
        configureWebView();
    }

    private void initLayoutParams() {
        // Makes the WebView fill this layout and stay centred in both directions.
        webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        webViewParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    private void addWebView() {
        this.addView(webView, webViewParams);
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Uses a hardware layer from KitKat on and a software layer below it; render priority is
        // set only below JELLY_BEAN_MR2.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        // Serves cached resources whenever they exist, even stale ones, and falls back to the
        // network only on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSaveFormData(true);
        // The app cache lives in the app's private "ADWATCH" directory, which getDir creates if
        // needed.
        settings.setAppCachePath(context.getDir("ADWATCH", Context.MODE_PRIVATE).getAbsolutePath());

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Routes every navigation through handleUrl instead of letting the WebView follow links.
        webView.setWebViewClient(createWebViewClient());

        String imageUrl;

        // Falls back first to the hosting ADView and then to the listener, so a null adData
        // requires the context to be an ADView.
        if (adData == null) {
            adData = ((ADView) context).getMyObject();
            if (adData == null)
                adData = adListener.getAdData();
        }
        // If a cached page exists for this ad unit, its text is logged at level 4 and it is loaded
        // as a file URL; a failure while reading it is only printed, and the file is still loaded.
        File imageFile = FileUtils.getCachedFile(context, "cache", String.valueOf(adData.getAdUnitId()));
        if (imageFile != null) {
            try {
                Logger.log(readStream(new FileInputStream(imageFile)), 4);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            Logger.debug("Cached Web Image");
            imageUrl = "file:///" + imageFile.getAbsolutePath();
        } else {
            // Pick a lighter page variant on slow networks (2 = 2G, 3 = 3G)
            int network = NetworkUtils.getNetworkType(context);
            imageUrl = adData.getHtmlUrl();
            // String.replace changes every ".html" in the URL, so "page.html" becomes
            // "page_2G.html" on network type 2; any other type leaves the URL unchanged.
            if (network == 2)
                imageUrl = imageUrl.replace(".html", "_2G.html");
            else if (network == 3)
                imageUrl = imageUrl.replace(".html", "_3G.html");
        }

        Logger.log(imageUrl, 4);
        // Both catch branches report the failure and tell the listener internalError, so any load
        // error ends the same way.
        try {
            webView.loadUrl(imageUrl);
        } catch (NullPointerException e) {
            ErrorReporter.report(context, e);
            adListener.onResult(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        } catch (Exception e) {
            ErrorReporter.report(context, e);
            adListener.onResult(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        }
    }

    /**
     * Ads without a target are neither counted as tracked nor saved.
     */
    private void trackAdClick() {

        if (adData.getTarget() == null || "".equals(adData.getTarget())) {
            return;
        }

        AdCounters.incrementTracked(context, 1);
        saveAdRecord();
    }

    /**
     * Stores the day as the integer form of yyyyMMdd, so later days compare as larger numbers;
     * state, try count, sent state and sync state all start at 0.
     */
    private void saveAdRecord() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String nowStr = dateFormat.format(now);
        SimpleDateFormat dateFormatJustDate = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
        String dateTime = dateFormatJustDate.format(new Date());
        int today = Integer.parseInt(nowStr);
        AdRecord rc = new AdRecord();
        rc.setAdUnitId(adData.getAdUnitId());
        rc.setTarget(adData.getTarget());
        rc.setMissionId(adData.getMissionId());
        rc.setAccountId(adData.getAccountId());
        rc.setState(0);
        rc.setSourceType(adData.getSourceType());
        rc.setCode(adData.getCode());
        rc.setTryCount(0);
        rc.setSentState(0);
        rc.setSyncState(0);
        rc.setDay(today);
        rc.setDateTime(dateTime);
        saveRecord(rc);
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished page load; the finish listener is notified first, and a
                // view is counted and reported only for adType 0.
                super.onPageFinished(view, url);
                if (webFinishListener != null) {
                    webFinishListener.onWebFinished();
                }
                if (adData.getAdType() == 0) {
                    AdCounters.incrementViews(context, 1);
                    AdManager.getInstance(context).getEventTracker().trackEvent(sessionId, 4, 1);
                    adListener.onResultWithCode(ADResultListener.ADResult.adViewCompletely, adData.getCode());
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            /* (non-Javadoc)
             * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            // Returns true for every URL, so the WebView never navigates by itself and links
            // without a known "intent:" prefix are ignored. Click links need a numeric ad unit
            // stored in AdCounters, since Integer.parseInt throws otherwise, and they need
            // parentActivity to be set before the action runs and the activity is finished.
            private boolean handleUrl(String url) {
                if (url.startsWith("intent:market-url") || url.startsWith("intent:public-url") || url.startsWith("intent:direct-download") || url.startsWith("intent:sms") || url.startsWith("intent:call")) {
                    AdCounters.incrementClicks(context, 1);
                    int adUnit = Integer.parseInt(AdCounters.getAdUnit(context));
                    AdManager.getInstance(context).getEventTracker().trackEventForUnit(sessionId, 4, 2, adUnit);
                    Logger.debug("url->" + url);
                    sendStatistics(adData.getAdUnitId(), adData.getSourceType(), adData.getMissionId(), adData.getAccountId(), adData.getCode());
                    trackAdClick();

                    AdActionHandler.handle(parentActivity, adData);

                    parentActivity.finish();
                    return true;
                } else if (url.startsWith("intent:finish")) {
                    AdCounters.incrementCloses(context, 1);
                    if (adData.getAdType() == 0)
                        adListener.onResultWithCode(ADResultListener.ADResult.adImageClosed, adData.getCode());
                    else
                        adListener.onResultWithCode(ADResultListener.ADResult.adVideoClosedAfterFulView, adData.getCode());


                    sendStatistics(adData.getAdUnitId(), adData.getSourceType(), adData.getMissionId(), adData.getAccountId(), adData.getCode());

                    parentActivity.finish();
                    return true;
                }
                return true;
            }
        };
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Replaces only the stored reference; the new WebView is not added to the layout or
     * configured.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setOnWebFinishListener(WebFinishListener listener) {
        this.webFinishListener = listener;
    }

    /**
     * Must be set before the page can follow click or close links, because handleUrl uses this
     * activity to start the action and to finish.
     */
    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }


}
