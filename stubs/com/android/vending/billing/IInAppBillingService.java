// Stand-in for Google Play's in-app billing service (com.android.vending.billing.IInAppBillingService, API 3):
// billing answers unpaid. Setup succeeds, every purchase flow ends cancelled by the user and no purchase is owned;
// only a test's own call to setPurchaseForTest puts an owned purchase in.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IInAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final IInAppBillingService instance = new IInAppBillingService();
    // purchase token -> {purchase data, signature}
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    public static IInAppBillingService getService() {
        return instance;
    }

    /**
     * for tests only: the account owns this purchase (Google Play's purchase JSON and its signature)
     */
    public static synchronized void setPurchaseForTest(String purchaseData, String dataSignature) {
        try {
            owned.put(new JSONObject(purchaseData).optString("purchaseToken", purchaseData), new String[]{purchaseData, dataSignature});
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
        return bundle;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (IInAppBillingService.class) {
            for (String[] purchase : owned.values()) {
                data.add(purchase[0]);
                signatures.add(purchase[1]);
                try {
                    skus.add(new JSONObject(purchase[0]).optString("productId"));
                } catch (Exception e) {
                    skus.add("");
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (IInAppBillingService.class) {
            return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        }
    }
}
