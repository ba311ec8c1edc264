/*
 * Extends WebView with base chrome and view clients, each holding the WebViewEx it serves. The
 * view client keeps http, https, file, about and javascript URLs inside the view. It hands any
 * other scheme to an outside activity through an Intent.
 */
package me.garlenex.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.garlenex.utils.Logger;

/**
 * The app's WebView, with the base clients its pages use: web pages load in the view, other links (market:,
 * tel:, mailto:, intent:) go to the app that handles them.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }

    public static class BaseWebChromeClient extends WebChromeClient {
        protected final WebViewEx container;

        public BaseWebChromeClient(WebViewEx container) {
            this.container = container;
        }
    }

    public static class BaseWebViewClient extends WebViewClient {
        protected final WebViewEx container;

        public BaseWebViewClient(WebViewEx container) {
            this.container = container;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load these URLs itself; a null URL also takes this
            // path.
            if (url == null || url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")
                    || url.startsWith("about:") || url.startsWith("javascript:")) {
                return false;
            }
            try {
                // intent: URIs are parsed with their own action, data and extras; any other scheme
                // becomes a plain ACTION_VIEW on the URI.
                Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Clearing the component and selector makes the system choose the activity by
                // action and data, not by a class named in the URI. NEW_TASK is needed because the
                // view's context need not be an activity.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                // A failed parse or a missing handler is only logged. true is still returned, so
                // the view does not try to load the URL itself.
                Logger.logException("WebViewEx", e);
            }
            return true;
        }
    }
}
