// Stand-in for Google Play's in-app billing service (com.android.vending.billing.IInAppBillingService, API 3):
// billing answers unpaid. Setup succeeds, every purchase flow ends cancelled by the user and no purchase is owned;
// only a test's own call to setPurchaseForTest pays the next purchase flow of one product. Such a purchase carries no
// Google signature (there is no Google key here), and isSold tells the app's server whether Google Play sold it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class IInAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final String SIGNATURE = "unsigned";

    private static final IInAppBillingService instance = new IInAppBillingService();
    // products whose next purchase flow a test has paid
    private static final Set<String> paid = new HashSet<>();
    // purchase token -> {purchase data, signature}: owned until consumed
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    // purchase data of every purchase Google Play sold
    private static final Set<String> sold = new HashSet<>();
    private Context context;

    public static IInAppBillingService getService(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * for tests only: the next purchase flow of this product (sku) is paid
     */
    public static synchronized void setPurchaseForTest(String sku) {
        paid.add(sku);
    }

    /**
     * true when Google Play sold this purchase (its data and signature as the purchase flow returned them)
     */
    public static synchronized boolean isSold(String purchaseData, String dataSignature) {
        return SIGNATURE.equals(dataSignature) && sold.contains(purchaseData);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        synchronized (IInAppBillingService.class) {
            if (!paid.remove(sku)) {
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
                return bundle;
            }
            int number = sold.size() + 1;
            String data;
            try {
                data = new JSONObject().put("orderId", "GPA." + number).put("packageName", packageName).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", developerPayload).put("purchaseToken", "token" + number).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            sold.add(data);
            owned.put("token" + number, new String[]{data, SIGNATURE});
            // what Google Play's purchase screen answers the app when the user has paid
            Intent answer = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK)
                    .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", SIGNATURE);
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, number, answer, PendingIntent.FLAG_IMMUTABLE));
        }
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
