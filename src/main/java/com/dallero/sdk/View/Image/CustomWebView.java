/*
 * WebView subclass with only a protected constructor.
 */
package com.dallero.sdk.View.Image;

import android.webkit.WebView;

public class CustomWebView extends WebView {

    protected CustomWebView() {
        super(null);
    }
}
