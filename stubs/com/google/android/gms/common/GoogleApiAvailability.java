// Stand-in for Google Play services' availability check: Play services are on this device; what the app asks of
// them answers through the other stand-ins (in-app billing: com.android.vending.billing.IInAppBillingService, unpaid).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
