// Stand-in for the Dallero ad SDK's click handler: there is no ad target to open (no ad ever fills).
package com.dallero.sdk.View.helper;

import android.app.Activity;

import com.dallero.sdk.data.model.AdData;

public class AdActionHandler {

    public static void handle(Activity activity, AdData adData) {
    }
}
