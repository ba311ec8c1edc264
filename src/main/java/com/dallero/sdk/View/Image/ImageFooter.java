/*
 * Linear layout holding three footer items, named bookmark, share and home, each exposed through
 * its own getter.
 */
package com.dallero.sdk.View.Image;

import android.widget.LinearLayout;

public class ImageFooter extends LinearLayout {

    private FooterItem bookmark;
    private FooterItem share;
    private FooterItem home;

    public FooterItem getBookmark() {
        return bookmark;
    }

    public FooterItem getHome() {
        return home;
    }

    public FooterItem getShare() {
        return share;
    }


    protected ImageFooter() {
        super(null);
    }
}
