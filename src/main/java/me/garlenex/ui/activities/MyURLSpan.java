/*
 * Makes a tappable text link that opens its URL inside the app by giving a web view fragment to
 * the guide activity.
 */
package me.garlenex.ui.activities;

import android.annotation.SuppressLint;
import android.text.style.URLSpan;
import android.view.View;

@SuppressLint("ParcelCreator")
class MyURLSpan extends URLSpan {

    final GuideActivity activity;

    public MyURLSpan(GuideActivity activity, String src) {
        super(src);
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // Replaces URLSpan's default of launching an outside viewer, keeping the link inside the
        // guide activity.
        activity.presentFragment(WebViewActivity.url(getURL(), false));
    }

}
