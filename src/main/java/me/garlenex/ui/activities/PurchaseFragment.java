/*
 * The coin balance is drawn twice: first from the locally cached account, then again after a
 * payment succeeds, from the balance that loadWealth returns. The pack list is fetched once when
 * the view is created, and each pack becomes a clickable row that hands its price and ids to the
 * base class's choosePayMethod. The base class then calls back onPayFailure or onPaySuccess. The
 * bill link pushes BillActivity.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Account;
import me.garlenex.models.Product;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BasePayActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * The coin purchase screen: the user's coins and the coin packs the server sells. A pack is bought
 * through BasePayActivity (coin pay dialog or Google in-app billing); coins are only added by the
 * server once it has confirmed the payment (onPaySuccess reloads the balance). Its bill lists the coins' records.
 */
public class PurchaseFragment extends BasePayActivity {

    /**
     * Kept so the balance can be rewritten after a payment.
     */
    private TextView coinView;
    /**
     * Rows are rebuilt here each time showProducts runs.
     */
    private LinearLayout packsLayout;

    @Override
    public String Tag() {
        return "PurchaseFragment";
    }

    @Override
    protected View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.nav_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString(R.string.recharge));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Item -1 closes the screen; no other item id is handled.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(0xfff7f7f7);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 here are match-parent width and wrap-content height, so the content scrolls
        // vertically at full width.
        scrollView.addView(content, LayoutHelper.createFrame(-1, -2f));

        TextView titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTextColor(0xff8f8f94);
        titleView.setTypeface(UiStyles.regularTypeface);
        titleView.setText(LocaleController.getString(R.string.my_coin));
        content.addView(titleView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 25, 0, 0));

        coinView = new TextView(context);
        coinView.setTextSize(32);
        coinView.setTextColor(0xff242427);
        coinView.setTypeface(UiStyles.boldTypeface);
        coinView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.nav_coin, 0, 0, 0);
        coinView.setCompoundDrawablePadding(AndroidUtilities.dp(8));
        content.addView(coinView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 20));
        // Shows the cached balance straight away, 0 when there is no account, before any request
        // returns.
        showCoins();

        packsLayout = new LinearLayout(context);
        packsLayout.setOrientation(LinearLayout.VERTICAL);
        packsLayout.setBackgroundColor(Color.WHITE);
        content.addView(packsLayout, LayoutHelper.createLinear(-1, -2));

        TextView billView = new TextView(context);
        billView.setTextSize(16);
        billView.setTextColor(0xff8f8f94);
        billView.setTypeface(UiStyles.regularTypeface);
        billView.setText(LocaleController.getString(R.string.bill));
        billView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new BillActivity());
            }
        });
        content.addView(billView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 20));

        // No callback is given here, so nothing in this class updates coinView from this load.
        loadWealth(null);
        loadProducts();
        return scrollView;
    }

    private void showCoins() {
        Account account = DataController.getInstance().getAccount();
        coinView.setText(String.valueOf(account != null ? account.getM_money() : 0));
    }

    private void loadProducts() {
        // The loading dialog is shown before the request and dismissed first in the callback,
        // whatever the result.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestTag).GetProductList(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    Product product = (Product) result.getData();
                    // A missing product object gives null items, which leaves the pack list empty.
                    showProducts(product != null ? product.getItems() : null);
                } else if (!handlerError(result.getErrno())) {
                    getAlertDialog().show(result.getMessage());
                }
            }
        });
    }

    private void showProducts(List<Product.ProdutItem> items) {
        // The response can arrive after the view is gone or before it exists; then there is
        // nothing to fill.
        if (packsLayout == null) {
            return;
        }
        // Old rows are removed first, so a second load replaces the packs instead of adding more.
        packsLayout.removeAllViews();
        if (items == null) {
            return;
        }
        Context context = packsLayout.getContext();
        // Each pack adds two children, a 60dp row and a 1dp divider, so n packs give 2n views.
        for (final Product.ProdutItem item : items) {
            FrameLayout row = new FrameLayout(context);
            row.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the pack's id, the literal 1, its real price and its product id; the
                    // base class chooses the pay method and reports back through onPayFailure or
                    // onPaySuccess.
                    choosePayMethod(item.getId(), 1, item.getReal_money(), item.getProduct_id());
                }
            });
            packsLayout.addView(row, LayoutHelper.createLinear(-1, 60));

            ImageView coinIcon = new ImageView(context);
            coinIcon.setImageResource(R.mipmap.nav_coin);
            row.addView(coinIcon, LayoutHelper.createFrame(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL, 15, 0, 15, 0));

            TextView coinsView = new TextView(context);
            coinsView.setTextSize(16);
            coinsView.setTextColor(0xff242427);
            coinsView.setTypeface(UiStyles.regularTypeface);
            coinsView.setText(item.getM_money() + " " + LocaleController.getString(R.string.coins));
            row.addView(coinsView, LayoutHelper.createFrame(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL, 50, 0, 50, 0));

            TextView priceView = new TextView(context);
            priceView.setTextSize(15);
            priceView.setTextColor(0xffff5e5e);
            priceView.setTypeface(UiStyles.boldTypeface);
            // When the server gives no display currency, "$" is used; for example real_money 4.99
            // with no currency shows "$ 4.99".
            String currency = item.getShow_currency() != null ? item.getShow_currency() : "$";
            priceView.setText(currency + " " + item.getReal_money());
            row.addView(priceView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 15, 0, 15, 0));

            View divider = new View(context);
            divider.setBackgroundColor(0xffececec);
            packsLayout.addView(divider, LayoutHelper.createLinear(-1, 1));
        }
    }

    @Override
    public void onPayFailure(String msg) {
        dismissDialog();
        // A null message falls back to the generic error text.
        getAlertDialog().show(msg != null ? msg : LocaleController.getString(R.string.err_something));
    }

    @Override
    public void onPaySuccess(int payId, int payCount) {
        // payId and payCount are not used; the balance is loaded again and the returned coin count
        // is written if the view still exists.
        loadWealth(new WealthCallback() {
            @Override
            public void onWealth(int m_money, double real_money, String currency) {
                if (coinView != null) {
                    coinView.setText(String.valueOf(m_money));
                }
            }
        });
    }
}
