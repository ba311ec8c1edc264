/*
 * Runs the two payment paths for a fragment: paying with in-app coins, and paying money either
 * from the user's balance or through Google Play in-app billing. Subclasses start a payment with
 * payWithCoin or choosePayMethod and receive the outcome through onPaySuccess and onPayFailure.
 * Both entry points first refresh the balance with loadWealth. The Google path sets up the
 * IabHelper lazily, asks the server to create a recharge order, then launches the purchase flow
 * with request code 8888. The purchase result comes back through onActivityResultFragment, which
 * sends the purchase data and signature to the server in confirmRecharge; pendingPayId and
 * pendingPayCount carry the pay item across that round trip.
 */
package me.garlenex.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Account;
import me.garlenex.models.MyWealth;
import me.garlenex.ui.activities.PurchaseFragment;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.PurchaseDialog;
import me.garlenex.utils.GooglePayUtils.IabException;
import me.garlenex.utils.GooglePayUtils.IabHelper;
import me.garlenex.utils.GooglePayUtils.IabResult;
import me.garlenex.utils.GooglePayUtils.Purchase;
import me.garlenex.utils.Logger;

public abstract class BasePayActivity extends BaseFragment2 {
    /**
     * Receives the coin balance (m_money), the cash balance (real_money) and the display currency,
     * after loadWealth has stored the first two on the shared Account.
     */
    public interface WealthCallback {
        void onWealth(int m_money, double real_money, String currency);
    }

    /**
     * Reports how setupGooglePay ended. onFailure gets 1 when Google Play services are
     * unavailable, and 2 when billing setup, the inventory query or the consumption of leftover
     * purchases fails. onSuccess gets a helper that is ready to launch a purchase.
     */
    interface RechargeCallback {
        void onFailure(int code);

        void onSuccess(IabHelper helper);
    }

    /**
     * Created in setupGooglePay and reused until it is disposed. While it is null, activity
     * results and fragment destruction skip all billing handling.
     */
    private IabHelper iabHelper;
    /**
     * Built on first use and then reused; its listener is replaced on each choosePayMethod call so
     * it captures that call's payId, payCount and currency.
     */
    private PurchaseDialog payMethodDialog;
    /**
     * Set by choosePayMethod and read only when confirmRecharge succeeds, because the Google
     * result intent carries no pay item ids; a later choosePayMethod call overwrites both values.
     */
    private int pendingPayCount;
    private int pendingPayId;
    /**
     * Counts failed server confirmations of one Google purchase; it is reset to 0 each time a new
     * purchase result arrives.
     */
    private int rechargeFailures = 0;

    protected BasePayActivity() {
    }

    protected BasePayActivity(Bundle bundle) {
        super(bundle);
    }

    public abstract void onPayFailure(String msg);

    /**
     * On the coin path payId receives the coin price and payCount receives 0.
     */
    public abstract void onPaySuccess(int payId, int payCount);

    /**
     * Lets the billing helper inspect the result first, and passes it to the parent only when the
     * helper does not handle it. Exceptions from the helper are printed, so the confirmation step
     * below still runs.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        if (this.iabHelper != null) {
            try {
                if (!this.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResultFragment(requestCode, resultCode, data);
                    handled = false;
                }
                if (handled) {
                    Logger.logDebug("BaseActivity", "onActivityResult handled by IABUtil.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This check runs whether or not the helper handled the result. A resultCode of -1
        // (Activity.RESULT_OK) only controls the analytics event; confirmation depends only on
        // both extras being non-empty.
        if (requestCode == 8888 && data != null && this.iabHelper != null) {
            if (resultCode == -1) {
                ApplicationLoader.ddEvent("Pay", "Google Success");
            }
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(dataSignature)) {
                // Resetting here gives each new purchase three confirmation attempts.
                this.rechargeFailures = 0;
                confirmRecharge(purchaseData, dataSignature);
            }
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Exceptions from the helper are logged and not rethrown, so destruction of the fragment
        // finishes normally.
        if (this.iabHelper != null) {
            try {
                this.iabHelper.flagEndAsync();
            } catch (Exception e) {
                Logger.logException("BaseActivity", e);
            }
        }
    }

    /**
     * Shows the loading dialog and refreshes the balance, then compares the coins held with
     * coinPrice. For example, a price of 50 with 80 coins calls CoinPay. With only 30 coins it
     * instead shows a confirm dialog whose primary button opens PurchaseFragment.
     */
    protected void payWithCoin(final int coinPrice, final int itemId) {
        getLoadingDialog().show();
        loadWealth(new WealthCallback() {
            @Override
            public void onWealth(int coin, double realMoney, String currency) {
                if (coin >= coinPrice) {
                    ApplicationLoader.apiClient(requestTag).CoinPay(coinPrice, itemId, new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(CcApiResult response) {
                            BasePayActivity.this.dismissDialog();
                            if (response.isOk()) {
                                BasePayActivity.this.onPaySuccess(coinPrice, 0);
                            } else if (!BasePayActivity.this.handlerError(response.getErrno())) {
                                BasePayActivity.this.getAlertDialog().show(LocaleController.getString(R.string.err_something));
                            }
                        }
                    });
                    return;
                }
                BasePayActivity.this.getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onPrimary() {
                        BasePayActivity.this.presentFragment(new PurchaseFragment());
                    }

                    @Override
                    public void onSecondary() {
                    }
                }).show(LocaleController.getString(R.string.no_enough_coin), LocaleController.getString(R.string.recharge), LocaleController.getString(R.string.cancel));
            }
        });
    }

    /**
     * Decides the route by comparing the cash balance with price. For example, with a price of
     * 9.99 and real_money 20.0 the dialog offers Google Play or paying from the balance. With
     * real_money 5.0 it goes straight to Google Play. The currency argument is what startGooglePay
     * uses as the SKU, while the dialog shows the currency returned by the server.
     */
    protected void choosePayMethod(final int payId, final int payCount, final double price, final String currency) {
        // Stored before any network call so the later confirmation can report which item was
        // bought.
        this.pendingPayId = payId;
        this.pendingPayCount = payCount;
        ApplicationLoader.ddEvent("Pay", "Click");
        getLoadingDialog().show();
        loadWealth(new WealthCallback() {
            @Override
            public void onWealth(int m_money, double real_money, String callbackCurrency) {
                // The loading dialog is dismissed before the dialog opens or Google Play starts.
                BasePayActivity.this.getLoadingDialog().dismiss();
                if (real_money >= price) {
                    if (BasePayActivity.this.payMethodDialog == null) {
                        BasePayActivity.this.payMethodDialog = new PurchaseDialog(BasePayActivity.this.context);
                    }
                    BasePayActivity.this.payMethodDialog.setListener(new PurchaseDialog.PurchaseListener() {
                        @Override
                        public void onGooglePay() {
                            BasePayActivity.this.startGooglePay(currency, payId, payCount);
                        }

                        @Override
                        public void onPurchasePay() {
                            BasePayActivity.this.sendPurchase(payId, payCount);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    BasePayActivity.this.payMethodDialog.setMoney(callbackCurrency, price);
                    BasePayActivity.this.payMethodDialog.show();
                    return;
                }
                BasePayActivity.this.startGooglePay(currency, payId, payCount);
            }
        });
    }

    /**
     * On success, writes both balances to the shared Account, then calls the callback, then posts
     * wealthChanged with "add". If the response data or the account is null, neither the callback
     * nor the notification happens. On error the server message is shown, unless handlerError
     * takes the errno.
     */
    protected void loadWealth(final WealthCallback callback) {
        ApplicationLoader.apiClient(this.requestTag).GetMyWealth(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult response) {
                if (response.isOk()) {
                    MyWealth myWealth = (MyWealth) response.getData();
                    if (myWealth != null) {
                        Account account = DataController.getInstance().getAccount();
                        if (account != null) {
                            account.setReal_money(myWealth.getCash().getReal_money());
                            account.setM_money(myWealth.getM_money());
                            if (callback != null) {
                                // The values are read back from the account after it is updated,
                                // so the callback sees what was stored.
                                callback.onWealth(account.getM_money(), account.getReal_money(), myWealth.getCash().getShow_currency());
                            }
                            NotificationCenter.getInstance().postNotification(NotificationCenter.wealthChanged, "add");
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (!BasePayActivity.this.handlerError(response.getErrno())) {
                    BasePayActivity.this.getAlertDialog().show(response.getMessage());
                }
            }
        });
    }

    /**
     * Sends the purchase data and signature to the server. On success it posts paySucceeded and
     * reports the pending pay item. On failure it retries at once with the same data. Starting
     * from 0, failures one and two retry; the third raises the counter to 3, which is greater than
     * 2, so onPayFailure gets that response's message.
     */
    private void confirmRecharge(final String purchaseData, final String dataSignature) {
        ApplicationLoader.apiClient(this.requestTag).RechargeSuccessCallBack(purchaseData, dataSignature, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult response) {
                if (response.isOk()) {
                    NotificationCenter.getInstance().postNotification(NotificationCenter.paySucceeded);
                    BasePayActivity.this.onPaySuccess(BasePayActivity.this.pendingPayId, BasePayActivity.this.pendingPayCount);
                    return;
                }
                // Gives up after the third failed confirmation.
                BasePayActivity.this.rechargeFailures = BasePayActivity.this.rechargeFailures + 1;
                if (BasePayActivity.this.rechargeFailures > 2) {
                    BasePayActivity.this.onPayFailure(response.getMessage());
                } else {
                    BasePayActivity.this.confirmRecharge(purchaseData, dataSignature);
                }
            }
        });
    }

    /**
     * Pays for the item from the user's balance on the server, without Google Play.
     */
    private void sendPurchase(final int payPack, final int payNum) {
        ApplicationLoader.apiClient(this.requestTag).PurcahsePay(payPack, payNum, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult response) {
                BasePayActivity.this.dismissDialog();
                if (response.isOk()) {
                    ApplicationLoader.ddEvent("Recharge", "success");
                    NotificationCenter.getInstance().postNotification(NotificationCenter.paySucceeded);
                    BasePayActivity.this.onPaySuccess(payPack, payNum);
                } else if (!BasePayActivity.this.handlerError(response.getErrno())) {
                    // Reached only when handlerError declined the errno; errno 12 goes to
                    // onPayFailure with the insufficient-funds text, and any other errno shows the
                    // server message.
                    switch (response.getErrno()) {
                        case 12:
                            BasePayActivity.this.onPayFailure(LocaleController.getString(R.string.not_sufficient_funds));
                            return;
                        default:
                            BasePayActivity.this.getAlertDialog().show(response.getMessage());
                            return;
                    }
                }
            }
        });
    }

    /**
     * Chains three steps: helper setup, a server Recharge call that creates the order, and the
     * Play purchase flow. The response data string from Recharge is passed as launchPurchaseFlow's
     * last argument. Any setup failure ends in onPayFailure with the generic error text.
     */
    private void startGooglePay(final String sku, final int payId, final int payCount) {
        getLoadingDialog().show();
        setupGooglePay(new RechargeCallback() {
            @Override
            public void onSuccess(final IabHelper helper) {
                ApplicationLoader.apiClient(BasePayActivity.this.requestTag).Recharge(payId, payCount, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult response) {
                        BasePayActivity.this.getLoadingDialog().dismiss();
                        if (response.isOk()) {
                            String devmsg = response.getData().toString();
                            try {
                                // Clears any async operation still marked as in progress on the
                                // helper before a new purchase flow is launched.
                                BasePayActivity.this.iabHelper.flagEndAsync();
                                BasePayActivity.this.iabHelper.launchPurchaseFlow(BasePayActivity.this.getParentActivity(), sku, 8888, new IabHelper.OnIabPurchaseFinishedListener() {
                                    @Override
                                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                        Logger.logDebug("BaseActivity", "Purchase finished: " + result + ", Purchase: " + info);
                                        // The server confirmation is not done here; it happens in
                                        // onActivityResultFragment for request 8888. This listener
                                        // only consumes the purchase so the same SKU can be bought
                                        // again, and the consume result is only logged.
                                        if (result.isFailure()) {
                                            BasePayActivity.this.onPayFailure(result.getMessage());
                                            return;
                                        }
                                        Logger.logDebug("BaseActivity", "购买完成.");
                                        Logger.logDebug("BaseActivity", "购买的是" + info.getSku());
                                        try {
                                            Logger.logDebug("BaseActivity", "开始消耗商品.");
                                            helper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
                                                @Override
                                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                    Log.d("BaseActivity", "onConsumeFinished");
                                                }
                                            });
                                        } catch (Exception e) {
                                            Logger.logException("BaseActivity", e);
                                            BasePayActivity.this.onPayFailure(LocaleController.getString(R.string.err_something));
                                        }
                                    }
                                }, devmsg);
                                return;
                            } catch (Exception e) {
                                Logger.logException("BaseActivity", e);
                                BasePayActivity.this.onPayFailure(LocaleController.getString(R.string.err_something));
                                return;
                            }
                        }
                        // Reached when the server refuses to create the recharge order.
                        ApplicationLoader.ddEvent("Pay", "api_recharge_err");
                        if (!BasePayActivity.this.handlerError(response.getErrno())) {
                            BasePayActivity.this.getAlertDialog().show(response.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                Logger.logErrorMessage("BaseActivity", "registerGoogle failure " + code);
                BasePayActivity.this.onPayFailure(LocaleController.getString(R.string.err_something));
            }
        });
    }

    // Consumes any leftover purchases before reporting the helper as ready.
    private void setupGooglePay(final RechargeCallback callback) {
        // An existing helper that is not disposed is returned straight away through onSuccess at
        // the end of this method.
        if (this.iabHelper == null || this.iabHelper.isDisposed()) {
            // 0 is ConnectionResult.SUCCESS; any other status ends with onFailure(1) and creates
            // no helper.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context) == 0) {
                this.iabHelper = new IabHelper(this.context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
                this.iabHelper.enableDebugLogging(false);
                this.iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        if (result.isSuccess()) {
                            Logger.logDebug("BaseActivity", "Google Pay初始化完成.");
                            try {
                                // The inventory is queried right inside the setup callback. If
                                // there are leftover purchases they are consumed together before
                                // onSuccess; if there are none, onSuccess follows at once.
                                List<Purchase> purchases = BasePayActivity.this.iabHelper.queryInventory().getAllPurchases();
                                if (purchases.size() > 0) {
                                    Log.d("BaseActivity", "We have gas. Consuming it.");
                                    try {
                                        BasePayActivity.this.iabHelper.consumeAsync(purchases, new IabHelper.OnConsumeMultiFinishedListener() {
                                            @Override
                                            public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                                                for (int i = 0; i < purchases.size(); i++) {
                                                    Log.d("BaseActivity", "onConsumeFinished: " + purchases.get(i).getSku());
                                                }
                                                // onSuccess is called once consumption finishes,
                                                // whatever the individual consume results were.
                                                callback.onSuccess(BasePayActivity.this.iabHelper);
                                            }
                                        });
                                        return;
                                    } catch (IabHelper.IabAsyncInProgressException error) {
                                        error.printStackTrace();
                                        // An operation already in progress is reported with code
                                        // 2, the same as setup and query failures.
                                        callback.onFailure(2);
                                        return;
                                    }
                                }
                                callback.onSuccess(BasePayActivity.this.iabHelper);
                                return;
                            } catch (IabException error2) {
                                error2.printStackTrace();
                                callback.onFailure(2);
                                return;
                            }
                        }
                        Logger.logErrorMessage("BaseActivity", result.toString());
                        callback.onFailure(2);
                    }
                });
                return;
            }
            callback.onFailure(1);
            return;
        }
        callback.onSuccess(this.iabHelper);
    }
}
