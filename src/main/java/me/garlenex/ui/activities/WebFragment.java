/*
 * Shows a web page inside a pay-capable fragment and connects it to the app's share, account and
 * payment features. Factory methods pack the URL, title and menu flag into a Bundle,
 * onFragmentCreate unpacks them and stamps the URL, and the first onBecomeFullyVisible configures
 * the WebViewEx and loads it. The chrome and page clients post progress, title and load events to
 * a MessageHandler, which calls back into the fragment to update the progress bar and title. A
 * JSHost object is added only when the initial URL's host passes isTrustedUrl; the page calls it
 * and gets replies through calls to its own jMessage function. The show and hide animations of the
 * slide-up share panel share the animating flag and savedY.
 */
package me.garlenex.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import me.garlenex.DataController;
import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.base.BasePayActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.HorizontalProgressBar;
import me.garlenex.ui.components.ShareControllView;
import me.garlenex.ui.utils.WebViewEx;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;
import me.garlenex.utils.ShareHelper;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Page state is filled by onFragmentCreate, views by onCreateView, and currentUrl by the page
 * client, so most members are null until those have run.
 */
public class WebFragment extends BasePayActivity {
    private WebViewEx webView;
    private RelativeLayout maskLayout;
    private LinearLayout shareContainer;
    private ShareControllView shareView;
    private CallbackManager facebookManager;
    private HorizontalProgressBar progressBar;
    /**
     * Set in onCreateView and used by the share listener for clipboard and system share.
     */
    public Context context;
    private MessageHandler handler;
    /**
     * Starts as the "url" argument; onFragmentCreate then appends a timestamp parameter, and the
     * result is the only URL given to loadPage.
     */
    private String pageUrl;
    /**
     * Updated by every setTitle call, so the share menu item sends the latest page title rather
     * than the one passed in.
     */
    private String title = "";
    private boolean showMenu = true;
    /**
     * Written by onPageStarted; read by the menu, the share listener and the host checks in
     * JsBridge.
     */
    private String currentUrl;
    /**
     * Set together with shareText by the page through share2; the share listener does nothing
     * while either this or currentUrl is empty.
     */
    private String shareUrl;
    private String shareText;
    /**
     * True while a panel animation runs; a show or hide request made during that time is dropped,
     * not queued.
     */
    private boolean animating = false;
    /**
     * Resting y of the share container; 0 means it has not been captured yet.
     */
    private float savedY;

    /**
     * Private so that instances come only from the url factories, which build the arguments
     * Bundle.
     */
    private WebFragment(Bundle bundle) {
        super(bundle);
    }

    public static WebFragment url(String url) {
        return WebFragment.url(url, "", true);
    }

    public static WebFragment url(String url, boolean showMenu) {
        return WebFragment.url(url, "", showMenu);
    }

    public static WebFragment url(String url, String title) {
        return WebFragment.url(url, title, true);
    }

    /**
     * The keys "url", "title" and "option" must match the ones read back in onFragmentCreate.
     */
    public static WebFragment url(String url, String title, boolean showMenu) {
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("title", title);
        data.putBoolean("option", showMenu);
        return new WebFragment(data);
    }

    @Override
    public String Tag() {
        return "WebActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        handler = new MessageHandler(this);
        pageUrl = arguments.getString("url");
        title = arguments.getString("title");
        showMenu = arguments.getBoolean("option");
        // The URL must be non-null here. For example "page" becomes "page?&ts=<millis>" and
        // "page?x=1" becomes "page?x=1&ts=<millis>", so each instance requests a distinct address.
        if (!pageUrl.contains("?")) {
            pageUrl += "?";
        }
        pageUrl += "&ts=" + System.currentTimeMillis();
        return true;
    }

    @Override
    public void onPaySuccess(int type, int amount) {
        getAlertDialog().show(LocaleController.getString(R.string.pay_success));
        if (webView != null) {
            // Tells the page about the payment twice, once as a 'pay2' event and once as a 'pay3'
            // event, with type and amount passed as quoted strings.
            webView.loadUrl("javascript:jMessage('pay2', '" + type + "', '" + amount + "')");
            webView.loadUrl("javascript:jMessage('pay3', '" + type + "', '" + amount + "')");
        }
    }

    @Override
    public void onPayFailure(String err) {
        getAlertDialog().show(err);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // facebookManager stays null until a Facebook share creates one, so results reach it only
        // after such a share.
        if (facebookManager != null) {
            facebookManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResultFragment(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(Context context) {
        this.context = context;
        // Chooses the back arrow image that points the right way for right-to-left locales.
        if (LocaleController.isRTL) {
            actionBar.setBackButtonImage(R.mipmap.nav_back_rtl);
        } else {
            actionBar.setBackButtonImage(R.mipmap.nav_back);
        }
        // Shows a loading title until the page title arrives through onTitleReceived.
        if (!TextUtils.isEmpty(title)) {
            this.setTitle(title);
        } else {
            this.setTitle(LocaleController.getString(R.string.loading));
        }

        if (showMenu) {
            // Menu ids handled below: -1 back, 1 open in browser, 2 share, 3 refresh, 4 close. The
            // list is only built when showMenu is true, but the click listener is always set, so
            // back keeps working.
            ActionBarMenuItem item = actionBar.createMenu()
                    .addItem(0, R.mipmap.nav_more);
            item.addSubItem(2, LocaleController.getString(R.string.share), 0);
            item.addSubItem(1, LocaleController.getString(R.string.open_browser), 0);
            item.addSubItem(3, LocaleController.getString(R.string.refresh), 0);
            item.addSubItem(4, LocaleController.getString(R.string.close), 0);
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int item) {
                if (item == -1) {
                    onBackPressed();
                } else if (item == 2) {
                    new ShareHelper(getParentActivity())
                            .share(context, currentUrl, title == null ? "" : title);
                } else if (item == 1) {
                    if (!TextUtils.isEmpty(currentUrl)) {
                        // Starting ACTION_VIEW throws when no installed app handles the URL; the
                        // catch turns that into an error dialog.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(currentUrl));
                            getParentActivity().startActivity(intent);
                        } catch (Exception e) {
                            getAlertDialog().show(LocaleController.getString(R.string.err_something));
                        }
                    }
                } else if (item == 3) {
                    if (webView != null) {
                        webView.reload();
                    }
                } else if (item == 4) {
                    finishFragment();
                }
            }
        });
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(LayoutHelper.createRelative(MATCH_PARENT,
                MATCH_PARENT));

        // The web view, the progress bar and the mask are added in that order, so the mask draws
        // on top of the page and the progress bar when it is visible.
        webView = new WebViewEx(context);
        ChromeClient chromeClient = new ChromeClient(webView);
        webView.setWebChromeClient(chromeClient);
        WebPageClient client = new WebPageClient(context, webView);
        webView.setWebViewClient(client);
        mainLayout.addView(webView, LayoutHelper.createRelative(MATCH_PARENT,
                MATCH_PARENT));

        progressBar = new HorizontalProgressBar(context);
        progressBar.setMaxProgress(100f);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setProgressColor(0x30000000);
        mainLayout.addView(progressBar, LayoutHelper.createRelative(MATCH_PARENT,
                WRAP_CONTENT));


        maskLayout = new RelativeLayout(context);
        // Taps on the dimmed area outside the panel close it. The mask is invisible at first, so
        // it takes no taps until the panel is shown.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareMenu();
            }
        });
        maskLayout.setVisibility(View.INVISIBLE);
        maskLayout.setBackgroundColor(0x4c000000);
        mainLayout.addView(maskLayout, LayoutHelper.createRelative(MATCH_PARENT,
                MATCH_PARENT));

        shareContainer = new LinearLayout(context);
        shareContainer.setBackgroundResource(R.mipmap.ic_share_to_mark);
        // The container is pinned to the bottom of the mask at height 121; its y at that place is
        // what showShareMenu captures as savedY.
        maskLayout.addView(shareContainer, LayoutHelper.createRelative(MATCH_PARENT,
                121, RelativeLayout.ALIGN_PARENT_BOTTOM));

        shareView = new ShareControllView(context);
        shareView.setListener(shareListener);
        shareContainer.addView(shareView, LayoutHelper.createLinear(MATCH_PARENT,
                86, 0f, 20f, 0f, 15f));

        return mainLayout;
    }

    private void hideShareMenu() {
        if (!animating) {
            animating = true;
            // Slides the panel from its resting y down to the screen height over 300 ms. The mask
            // is hidden only when the animation ends, so it keeps covering the page during the
            // slide.
            ObjectAnimator animator = ObjectAnimator.ofFloat(shareContainer, "y", savedY, AndroidUtilities.getRealScreenSize().y);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.play(animator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    maskLayout.setVisibility(View.INVISIBLE);
                    animating = false;
                }
            });
            animatorSet.start();
        }
    }

    private void showShareMenu() {
        if (!animating) {
            animating = true;
            // Captured on the first show, while the container still sits where layout placed it.
            // After a hide its y equals the screen height, so later shows must reuse this saved
            // value.
            if (savedY == 0) savedY = shareContainer.getY();
            // Slides in the opposite direction to hideShareMenu, from the screen height up to
            // savedY, and shows the mask as soon as the animation starts.
            ObjectAnimator animator = ObjectAnimator.ofFloat(shareContainer, "y", AndroidUtilities.getRealScreenSize().y, savedY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.play(animator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    maskLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Positions 1 to 6 share through Facebook, LINE, WhatsApp, Messenger, Telegram and WeChat, 7
     * copies shareText to the clipboard, and 8 opens the system share. Any other position does
     * nothing.
     */
    private ShareControllView.OnShareItemClickListener shareListener = new ShareControllView.OnShareItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(currentUrl)) {
                if (position == 1) {
                    // A fresh CallbackManager is kept in the field so that
                    // onActivityResultFragment can pass the Facebook result to it.
                    facebookManager = CallbackManager.Factory.create();
                    ShareHelper sp = new ShareHelper(getParentActivity(), facebookManager, null);
                    sp.facebookTextShare(shareText, shareUrl);
                } else if (position == 2) {
                    ShareHelper sp = new ShareHelper(getParentActivity());
                    sp.lineShare(shareText, shareUrl);
                } else if (position == 3) {
                    ShareHelper sp = new ShareHelper(getParentActivity());
                    sp.whatsAppShare(shareText, shareUrl);
                } else if (position == 4) {
                    ShareHelper sp = new ShareHelper(getParentActivity());
                    sp.messengerShare(shareText, shareUrl);
                } else if (position == 5) {
                    ShareHelper sp = new ShareHelper(getParentActivity());
                    sp.telegramShare(shareText, shareUrl);
                } else if (position == 6) {
                    ShareHelper sp = new ShareHelper(getParentActivity());
                    sp.wechatShare(shareText, shareUrl);
                } else if (position == 7) {
                    AndroidUtilities.copyToClipboard(context, shareText);
                } else if (position == 8) {
                    ShareHelper sp = new ShareHelper(getParentActivity());
                    sp.share(context, shareText, shareUrl);
                }
            }
        }
    };

    /**
     * Set on the first full show, so the page loads and the share view initializes once, not on
     * every return to the fragment.
     */
    private boolean initialized = false;

    @Override
    public void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        requestFullscreen(false);
        if (!initialized) {
            initialized = true;
            loadPage(pageUrl);
            if (shareView != null) {
                shareView.init();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // When the view has history, the current entry decides the action. A blank page or the
        // bundled error page closes the fragment; otherwise the loop below finds where to go.
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList w = webView.copyBackForwardList();
            int i = w.getCurrentIndex();
            String url = w.getCurrentItem().getUrl();
            if (url.equalsIgnoreCase("about:blank") || url.equalsIgnoreCase("file:///android_asset/networkerror.html")) {
                finishFragment();
            } else {
                boolean canBack = false;
                int index = 0;
                // Scans back for the nearest entry that differs by more than its #fragment and is
                // neither blank nor the error page. With history [A, B, B#x] and current index 2,
                // j=1 gives B, which matches B#x, so it is skipped; j=0 gives A, so
                // goBackOrForward(0-2) moves back two steps.
                for (int j = i - 1; j >= 0; j--) {
                    String u = w.getItemAtIndex(j).getUrl();
                    if (!isSameUrl(u, url) && !u.equalsIgnoreCase("about:blank") && !u.equalsIgnoreCase("file:///android_asset/networkerror.html")) {
                        canBack = true;
                        index = j;
                        break;
                    }
                }
                if (!canBack) {
                    finishFragment();
                } else {
                    webView.goBackOrForward(index - i);
                }
            }
        } else {
            // Without history, the first back press closes an open share panel and a second one
            // closes the fragment. When history exists, back moves through history even if the
            // panel is open.
            if (maskLayout != null && maskLayout.getVisibility() == View.VISIBLE) {
                hideShareMenu();
            } else {
                this.finishFragment();
            }
        }
        // Returns false on every path.
        return false;
    }

    /**
     * Two URLs count as the same when they are equal or match up to the first '#': "a#1" and "a#2"
     * match. For "#" split returns an empty array, so indexing it throws; the catch logs this and
     * treats the URLs as different.
     */
    private boolean isSameUrl(String url1, String url2) {
        boolean same = true;
        if (!url1.equals(url2)) {
            try {
                String[] first = url1.split("#");
                String[] last = url2.split("#");
                if (!first[0].equals(last[0])) {
                    same = false;
                }
            } catch (Exception e) {
                Logger.e("WebActivity", e);
                same = false;
            }
        }
        return same;
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; once it is collected,
     * messages are dropped. It is created in onFragmentCreate and is bound to the looper of the
     * thread that created it.
     */
    static class MessageHandler extends Handler {
        final WeakReference<WebFragment> activityRef;

        MessageHandler(WebFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == KEY_LOAD_TITLE) {

            } else if (msg.what == KEY_PROGRESS) {
                if (activityRef.get() != null) {
                    activityRef.get().updateProgress(msg.arg1);
                }
            } else if (msg.what == KEY_PAGE_LOADED) {
                if (activityRef.get() != null) {
                    activityRef.get().onPageLoaded();
                }
            } else if (msg.what == KEY_RECEIVED_TITLE) {
                if (activityRef.get() != null) {
                    // The title comes from the "title" key that ChromeClient and WebPageClient put
                    // in the message Bundle.
                    String title = msg.getData().getString("title");
                    activityRef.get().onTitleReceived(title);
                }
            }
        }
    }

    // 页面加载进度变更
    private void updateProgress(int progress) {
        if (progressBar != null && webView != null) {
            // The bar shows while progress is below 100 and is hidden at 100; for example 45 shows
            // 45 of the maximum of 100.
            progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            progressBar.setProgress(progress);
        }
    }

    // 页面加载完成
    private void onPageLoaded() {
    }

    // 获取到网页标题
    private void onTitleReceived(String title) {
        setTitle(title);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        super.setTitle(title);
        // Stores the title so that the share menu item uses whatever the page last reported.
        this.title = title;
    }

    private void loadPage(final String urlString) {
        // Posted to the UI thread because the WebView and its settings must be used there. Nothing
        // happens if the view has not been created.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                if (webView != null && webView.getSettings() != null) {
                    webView.getSettings().setJavaScriptEnabled(true);//设置是否可以支持JS
                    webView.getSettings().setSupportZoom(true); //支持缩放
                    webView.setHorizontalScrollBarEnabled(false); //去除左右滚动条
                    webView.setVerticalScrollBarEnabled(false); //去除上下滚动条
                    webView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。
                    webView.getSettings().setDomStorageEnabled(true); //开启本地DOM存储
                    webView.getSettings().setSupportMultipleWindows(true);
                    webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。

                    // Geolocation permissions are stored under the app's private "database"
                    // directory.
                    String dir = getParentActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
                    webView.getSettings().setGeolocationDatabasePath(dir);
                    webView.getSettings().setGeolocationEnabled(true);  // 启用地理定位
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式

                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setDefaultFontSize(16);
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                    Map<String, String> additionalHttpHeaders = new HashMap<>();
                    // Only the host of the initial URL is checked here. The bridge stays attached
                    // when the page navigates elsewhere, so gCookie and the pay methods check the
                    // host of currentUrl themselves.
                    if (isTrustedUrl(urlString)) {
                        webView.addJavascriptInterface(new JsBridge(context), "JSHost");
                        additionalHttpHeaders.put("X-Cc-Device", ApplicationLoader.apiClient(requestTag).getUserDevice());
                        if (getLocation() != null) {
                            // The location header has the form "longitude=<lon>&latitude=<lat>"
                            // and is sent only when a location is available.
                            additionalHttpHeaders.put("X-Cc-Location", "longitude=" + getLocation().getLongitude() + "&latitude=" + getLocation().getLatitude());
                        }
                        String cookie = ApplicationLoader.apiClient(requestTag).getmCookie();
                        additionalHttpHeaders.put("Cookie", cookie);
                        // The same cookie string goes out both as a request header and into the
                        // WebView cookie store, so requests made later by the page carry it too.
                        setCookies(urlString, cookie);
                    }

                    // Clears history before the load, so the back logic in onBackPressed sees only
                    // pages from this visit.
                    webView.clearHistory();
                    webView.loadUrl(urlString, additionalHttpHeaders);
                    webView.scrollTo(0, 0);
                }
            }
        });

    }

    // WebView chrome client
    private class ChromeClient extends WebViewEx.BaseWebChromeClient {

        public ChromeClient(WebViewEx container) {
            super(container);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Message msg = handler.obtainMessage();
            msg.what = KEY_PROGRESS;
            msg.arg1 = newProgress;
            handler.sendMessage(msg);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Message msg = handler.obtainMessage();
            msg.what = KEY_RECEIVED_TITLE;
            Bundle b = new Bundle();
            b.putString("title", title);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    // 设置页面加载的相关回调方法
    public class WebPageClient extends WebViewEx.BaseWebViewClient {
        private final Context context;

        public WebPageClient(Context context, WebViewEx container) {
            super(container);
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Posts the load event first and then the view's current title, so the title bar
            // matches the finished page even when onReceivedTitle did not fire.
            Message msg = new Message();
            msg.what = KEY_PAGE_LOADED;
            msg.obj = url;
            handler.sendMessage(msg);
            if (view != null) {
                Message msg2 = new Message();
                msg2.what = KEY_RECEIVED_TITLE;
                Bundle b = new Bundle();
                b.putString("title", view.getTitle());
                msg2.setData(b);
                handler.sendMessage(msg2);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A blank page maps to pageUrl so that share and open-in-browser still have a real
            // address.
            if (url.equalsIgnoreCase("about:blank")) {
                currentUrl = pageUrl;
            } else {
                currentUrl = url;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only a failure of the exact initial URL, timestamp included, switches to the bundled
            // error page, which onBackPressed treats as a dead end.
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(pageUrl)) {
                view.loadUrl("file:///android_asset/networkerror.html");
            }
        }
    }

    /**
     * 设置Cookie(同步)
     */
    private void setCookies(String url, String cookies) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            String[] cookieItems = cookies.split(";");
            for (String s : cookieItems) {
                cookieManager.setCookie(url, s);
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isTrustedUrl(String url) {
        // A null URL or one without a host fails. The host is lowercased, then it must equal the
        // fixed host or end with '.' plus it, so "m.<host>" passes but "x<host>" does not.
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase();
        return host.equals("webhost.example") || host.endsWith(".webhost.example");
    }

    @SuppressLint("AddJavascriptInterface")
    public class JsBridge {
        private Context context;

        public JsBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void share_photo(String url) {
            facebookManager = CallbackManager.Factory.create();
            // As in the share listener, the new CallbackManager stays in the field so that
            // onActivityResultFragment can deliver the Facebook result.
            ShareHelper sp = new ShareHelper(getParentActivity(), facebookManager, null);
            sp.facebookImageShare(url, WebFragment.this, null);
        }

        @JavascriptInterface
        public void go(String s) {
            PushController.getInstance().go(WebFragment.this, s);
        }

        @JavascriptInterface
        public void share2(String t, String text) {
            // The argument order is (url, text). Both values are stored before the panel opens so
            // that the share listener reads them when an item is tapped.
            shareText = text;
            shareUrl = t;
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showShareMenu();
                }
            });
        }

        @JavascriptInterface
        public void alert2(final String v) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    getAlertDialog().show(v);
                }
            });
        }

        @JavascriptInterface
        public void toast(String s) {
            // Uses the context given at construction, which is the one from onCreateView.
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void close2() {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    finishFragment();
                }
            });
        }

        @JavascriptInterface
        public void gCookie() {
            // Replies nothing unless the current page's host passes isTrustedUrl; otherwise the
            // cookie is placed inside a single-quoted JavaScript string.
            if (!isTrustedUrl(currentUrl)) return;
            final String cookie = ApplicationLoader.apiClient(requestTag).getmCookie();
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:jMessage('gCookie', '" + cookie + "')");
                }
            });
        }

        @JavascriptInterface
        public void gLocation() {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Replies with longitude and latitude as two strings, or with one empty string
                    // when no location is known.
                    if (getLocation() != null) {
                        webView.loadUrl("javascript:jMessage('gLocation', '" + getLocation().getLongitude() + "', '" + getLocation().getLatitude() + "')");
                    } else {
                        webView.loadUrl("javascript:jMessage('gLocation', '')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void gUid() {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (UserSession.getCurrentUser() == null) {
                        // Replies with 0 as the id when no user is signed in.
                        webView.loadUrl("javascript:jMessage('gUid', 0)");
                    } else {
                        webView.loadUrl("javascript:jMessage('gUid', " + UserSession.getCurrentUser().userId + ")");
                    }
                }
            });
        }

        @JavascriptInterface
        public void gNickname() {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (UserSession.getCurrentUser() == null) {
                        // Replies with an empty string when no user is signed in.
                        webView.loadUrl("javascript:jMessage('gNickname', '')");
                    } else {
                        // quoted so the value cannot break out of the JS string literal
                        webView.loadUrl("javascript:jMessage('gNickname', " + JSONObject.quote(String.valueOf(UserSession.getCurrentUser().userName)) + ")");
                    }
                }
            });
        }

        @JavascriptInterface
        public void gAvatar() {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (UserSession.getCurrentUser() == null) {
                        webView.loadUrl("javascript:jMessage('gAvatar', '')");
                    } else {
                        // quoted so the value cannot break out of the JS string literal
                        webView.loadUrl("javascript:jMessage('gAvatar', " + JSONObject.quote(String.valueOf(UserSession.getCurrentUser().userAvatar)) + ")");
                    }
                }
            });
        }

        @JavascriptInterface
        public void refreshMyWealth() {
            // The reply is sent asynchronously from the wealth callback with coin, money and unit
            // as strings.
            WebFragment.this.loadWealth(new BasePayActivity.WealthCallback() {
                @Override
                public void onWealth(int coin, double money, String unit) {
                    webView.loadUrl("javascript:jMessage('refreshMyWealth', '" + coin + "', '" + money + "', '" + unit + "')");
                }
            });
        }

        @JavascriptInterface
        public void refreshAccount() {
            DataController.getInstance().syncAccount(WebFragment.this);
        }

        @JavascriptInterface
        public void showPorfile(int uid, String streamJson) {
            // Nothing happens when no vertical layout is available.
            if (getVerticalLayout() != null) {
                getVerticalLayout().setProfileData(uid, streamJson);
                getVerticalLayout().showProfile();
            }
        }

        @JavascriptInterface
        public void pay3(String id, String price, String sign) {
            // The arguments are (id, price, sign). The id must parse as an int and the price as a
            // double, or valueOf throws before the payment starts.
            if (!isTrustedUrl(currentUrl)) return;
            WebFragment.this.choosePayMethod(Integer.valueOf(id), 0, Double.valueOf(price), sign);
        }

        @JavascriptInterface
        public void pay2(String sign, String price, String id) {
            // The arguments come in the order (sign, price, id), reversed from pay3, but they lead
            // to the same choosePayMethod call.
            if (!isTrustedUrl(currentUrl)) return;
            WebFragment.this.choosePayMethod(Integer.valueOf(id), 0, Double.valueOf(price), sign);
        }

        @JavascriptInterface
        public void payCoin(String id, String price) {
            if (!isTrustedUrl(currentUrl)) return;
            // Both id and price must parse as ints; the coin payment goes to the base class
            // through super.
            WebFragment.super.payWithCoin(Integer.valueOf(id), Integer.valueOf(price));
        }

    }

    /**
     * Message codes for MessageHandler: a base value plus consecutive offsets, which only need to
     * differ from each other.
     */
    private static final int KEY_LOAD_TITLE = 0x3001;

    private static final int KEY_PROGRESS = KEY_LOAD_TITLE + 1; // 进度
    private static final int KEY_PAGE_LOADED = KEY_LOAD_TITLE + 2; // 页面加载完成
    private static final int KEY_RECEIVED_TITLE = KEY_LOAD_TITLE + 3; // 获取到网页标题
}
