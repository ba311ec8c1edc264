/*
 * Wraps the Play billing service for "inapp" items. startSetup must succeed first, because every
 * other operation checks setupDone and throws IllegalStateException otherwise. queryInventory
 * reads owned purchases synchronously, launchPurchaseFlow opens the buy screen and
 * handleActivityResult finishes it, and consumeAsync consumes on a worker thread and reports on
 * the main thread. The purchase flow and consumption share one async guard, so only one of them
 * runs at a time. Results are IabResult values whose codes are Play's own (0 and up) or this
 * helper's negative codes.
 */
package me.garlenex.utils.GooglePayUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garlenex.utils.Logger;

/**
 * Google Play in-app billing (API 3) for one-time products: setup, the owned purchases, the purchase flow and
 * consumption. Every purchase must carry Google Play's signature under the app's public key, else it is dropped.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    /**
     * The helper's own codes run from -1000 down to -1008, apart from Play's non-negative codes;
     * getResponseDesc depends on that range.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    /**
     * Base64 public key that every purchase signature is checked against.
     */
    private final String signatureBase64;
    /**
     * Used to post consume results to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;
    /**
     * The async guard: flagStartAsync sets it and flagEndAsync clears it, and asyncOperation names
     * the running operation for the error message.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * These describe the purchase flow waiting for its activity result; a null purchaseListener
     * means no flow is waiting.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Keeps the application context, so the helper holds no activity.
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup can run only once per helper.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        service = IInAppBillingService.getService(context);
        // Asks whether billing version 3 supports in-app items for this package. Only response 0
        // counts as set up, and the listener is called on the caller's thread before startSetup
        // returns.
        int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        IabResult result = setupDone ? new IabResult(response, "Setup successful.")
                : new IabResult(response, "Error checking for billing v3 support.");
        logDebug("Setup finished: " + result);
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    public Inventory queryInventory() throws IabException {
        checkSetupDone("queryInventory");
        Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = getResponseCode(owned);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error refreshing inventory (querying owned items).");
        }
        // Purchase data and signatures come as two lists paired by index; a missing signature
        // counts as null.
        List<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (dataList == null || signatureList == null) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
        }
        Inventory inventory = new Inventory();
        for (int i = 0; i < dataList.size(); i++) {
            String data = dataList.get(i);
            String signature = i < signatureList.size() ? signatureList.get(i) : null;
            // A purchase that fails verification is logged and skipped, while a missing token or
            // bad JSON throws and aborts the whole query.
            if (!verifyPurchase(signatureBase64, data, signature)) {
                Logger.logErrorMessage("IabHelper", "Purchase signature verification FAILED, not adding item: " + data);
                continue;
            }
            try {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data, signature);
                if (TextUtils.isEmpty(purchase.getToken())) {
                    throw new IabException(IABHELPER_BAD_RESPONSE, "Purchase without a token: " + data);
                }
                inventory.addPurchase(purchase);
            } catch (org.json.JSONException e) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        // Throws IabAsyncInProgressException before the service is contacted if a consume or
        // another purchase is running.
        flagStartAsync("launchPurchaseFlow");
        Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        int response = getResponseCode(buyIntentBundle);
        // On an early failure the guard is released before the listener hears of it, so the
        // listener can start a new operation at once.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            }
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // Stored before the buy screen starts so handleActivityResult can match the result to this
        // flow.
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
            }
        }
    }

    /**
     * @return true when the result belonged to the purchase flow
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or when no flow is waiting, are left to the caller.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any callback, so a repeated delivery returns false and the listener is
        // called once.
        purchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_OK with response 0 yields a Purchase only when data and signature are present and
        // the signature verifies. RESULT_OK with another response passes Play's code on.
        // RESULT_CANCELED becomes IABHELPER_USER_CANCELLED (-1005), and any other result code
        // becomes IABHELPER_UNKNOWN_PURCHASE_RESPONSE (-1006).
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
                return true;
            }
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature));
            } catch (org.json.JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        // Wrapped in a one-element list; the single listener later gets purchases.get(0) and
        // results.get(0).
        consumeAsyncInternal(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        consumeAsyncInternal(purchases, null, listener);
    }

    private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
                                      final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        // The guard is taken on the caller's thread, so a second call throws at once instead of
        // queuing.
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                // Purchases are consumed one after another, each adding exactly one result in
                // order, so results.get(i) belongs to purchases.get(i). A failure does not stop
                // the remaining purchases.
                for (Purchase purchase : purchases) {
                    try {
                        consume(purchase);
                        results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                    } catch (IabException e) {
                        results.add(e.getResult());
                    }
                }
                // Released on the worker thread before the callbacks are posted. Both guard
                // methods are synchronized, so a later flagStartAsync on the main thread sees the
                // guard cleared.
                flagEndAsync();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners are skipped once the helper is disposed.
                        if (!disposed && singleListener != null) {
                            singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        }
                        if (!disposed && multiListener != null) {
                            multiListener.onConsumeMultiFinished(purchases, results);
                        }
                    }
                });
            }
        }, "iabConsume").start();
    }

    private void consume(Purchase purchase) throws IabException {
        // Only in-app items with a purchase token can be consumed. Each failure becomes an
        // IabException whose result the consume loop collects.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            throw new IabException(IABHELPER_ERROR_BASE, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        if (TextUtils.isEmpty(purchase.getToken())) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error consuming sku " + purchase.getSku());
        }
    }

    public synchronized void flagEndAsync() {
        asyncInProgress = false;
        asyncOperation = "";
    }

    /**
     * Synchronized with flagEndAsync because the consume thread ends an operation while the main
     * thread may try to start one.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * A missing code or a null bundle counts as OK (0). An Integer is returned as is, a Long is
     * narrowed to int, and any other type gives IABHELPER_BAD_RESPONSE.
     */
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * true when the signature is Google Play's (SHA1withRSA under the app's public key) over the purchase data
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Empty data, key or signature fails at once. Any exception while decoding the key or
        // checking the signature is logged and also counts as failure.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The bytes checked are the UTF-8 encoding of the data string as received.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.logErrorMessage("IabHelper", "Purchase signature check failed: " + e);
            return false;
        }
    }

    /**
     * Splits the text at each slash into nine entries, indexed 0 to 8. Code 4 gives "4:Item
     * unavailable" and -1003 gives "-1003:IAB helper error", while 9 and -1009 give "9:Unknown"
     * and "-1009:Unknown".
     */
    static String getResponseDesc(int code) {
        String[] messages = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Invalid arguments provided to API/6:Fatal Error/7:Item Already Owned/8:Item not owned").split("/");
        if (code >= 0 && code < messages.length) {
            return messages[code];
        }
        if (code <= IABHELPER_ERROR_BASE && code >= IABHELPER_UNKNOWN_ERROR) {
            return code + ":IAB helper error";
        }
        return code + ":Unknown";
    }

    private void logDebug(String msg) {
        // Logs only after enableDebugLogging(true).
        if (debugLog) {
            Logger.d("IabHelper", msg);
        }
    }
}
