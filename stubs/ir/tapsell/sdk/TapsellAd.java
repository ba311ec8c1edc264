// Stand-in for Tapsell's TapsellAd: a filled ad (never handed out here, since no ad fills).
package ir.tapsell.sdk;

import android.content.Context;

public class TapsellAd {

    private TapsellAd() {
    }

    public boolean isValid() {
        return false;
    }

    public boolean isExpired() {
        return true;
    }

    public void show(Context context, TapsellShowOptions showOptions, TapsellAdShowListener listener) {
    }
}
