/*
 * Builds an income screen in code: a header with the available cash and a withdraw button, a
 * total-profit strip, two menu rows and an underlined help link. onCreateView assigns the text
 * fields and then calls loadData, whose two independent requests write into currencyText,
 * realMoneyText and profitText, so those fields must exist before loadData runs. The cash-total
 * callback also updates the shared account from DataController and posts realMoneyChanged when the
 * amount differs. On failure, handlerError gets the error number first; if it returns false, an
 * alert shows the server message. MenuItemView is the reusable icon, title and arrow row.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Account;
import me.garlenex.models.CashTotal;
import me.garlenex.models.MyWealth;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * 我的收益界面
 */
public class GiftBenefitFragment extends BaseFragment2 {
    /**
     * Assigned in onCreateView and read by the MenuItemView constructor for its selector
     * background, so rows must be built after this assignment.
     */
    private Context context;
    /**
     * Filled only by the cash-total callback; until then currencyText is empty and realMoneyText
     * shows the placeholder "0.0".
     */
    private TextView currencyText, realMoneyText;
    /**
     * Holds the last successful cash-total data; stays null if the request fails or returns no
     * data.
     */
    private CashTotal cashTotal;
    /**
     * Starts with the "$" and 0.0 placeholder and is replaced only when the wealth response
     * carries a profit.
     */
    private TextView profitText;

    @Override
    public String Tag() {
        return "GiftBenefitActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        setTitle(LocaleController.getString(R.string.income));
        LinearLayout rootView = new LinearLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topLay = new LinearLayout(context);
        topLay.setBackgroundResource(R.mipmap.ic_gift_benefit);
        topLay.setOrientation(LinearLayout.VERTICAL);
        // The header's 152 height is split between its two children: 112 for the amount area and
        // 40 for the profit strip.
        rootView.addView(topLay, LayoutHelper.createLinear(-1, 152));

        RelativeLayout topLay2 = new RelativeLayout(context);
        topLay.addView(topLay2, LayoutHelper.createLinear(-1, 112));

        TextView tipTextView = new TextView(context);
        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(WebFragment.url("http://app.example/money/help_cash", false));
            }
        });
        // The id is needed because scoreLay is placed BELOW this view by id; without an id that
        // rule has no anchor.
        tipTextView.setId(R.id.gif_benefit_tip);
        tipTextView.setPadding(0, AndroidUtilities.dp(20), 0, 0);
        tipTextView.setTextSize(14);
        tipTextView.setTextColor(Color.WHITE);
        tipTextView.setTypeface(UiStyles.regularTypeface);
        tipTextView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        tipTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_wealth_explain, 0);
        tipTextView.setText(LocaleController.getString(R.string.cash_available));
        topLay2.addView(tipTextView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_VERTICAL, 0, 0, 0));

        LinearLayout scoreLay = new LinearLayout(context);
        scoreLay.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity lines up the size-24 currency symbol with the foot of the size-48 amount,
        // and the symbol's 3 bottom margin lifts it slightly.
        scoreLay.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_VERTICAL, 0, 0, 0);
        lp.addRule(RelativeLayout.BELOW, tipTextView.getId());
        topLay2.addView(scoreLay, lp);

        currencyText = new TextView(context);
        currencyText.setTextSize(24);
        currencyText.setTextColor(Color.WHITE);
        currencyText.setTypeface(UiStyles.boldTypeface);
        scoreLay.addView(currencyText, LayoutHelper.createLinear(-2, -2, 0.0F, 0.0F, 0.0F, 3.0F));

        realMoneyText = new TextView(context);
        realMoneyText.setTextSize(48);
        realMoneyText.setTextColor(Color.WHITE);
        realMoneyText.setTypeface(UiStyles.boldTypeface);
        // String.valueOf(0.0d) yields "0.0", shown until the cash-total response arrives.
        realMoneyText.setText(String.valueOf(0.0d));

        scoreLay.addView(realMoneyText, LayoutHelper.createLinear(-2, -2));

        LinearLayout withdrawLay = new LinearLayout(context);
        withdrawLay.setGravity(Gravity.CENTER_VERTICAL);
        withdrawLay.setBackgroundResource(R.drawable.bg_gift_benefit_with);
        // The withdraw button sits at the bottom of the amount area, 36 high, with 15 and 20
        // margins.
        lp = LayoutHelper.createRelative(-2, 36, 0, 0, 15, 20);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Places the button on the trailing side: the right edge for left-to-right locales and the
        // left edge for right-to-left ones.
        if (LocaleController.isRTL)
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topLay2.addView(withdrawLay, lp);

        TextView withdrawTextView = new TextView(context);
        withdrawTextView.setTextColor(0xff02B0B7);
        withdrawTextView.setTextSize(18);
        withdrawTextView.setTypeface(UiStyles.regularTypeface);
        withdrawTextView.setText(LocaleController.getString(R.string.withdrawal));
        withdrawTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(WebFragment.url("http://app.example/money/casher", false));
            }
        });
        withdrawLay.addView(withdrawTextView, LayoutHelper.createLinear(-2, -2, 14.0F, 0.0F, 14.0F, 0.0F));

        LinearLayout profitLay = new LinearLayout(context);
        profitLay.setBackgroundColor(0x33000000);
        profitLay.setGravity(Gravity.CENTER_VERTICAL);
        topLay.addView(profitLay, LayoutHelper.createLinear(-1, 40));

        profitText = new TextView(context);
        profitText.setTextSize(16);
        profitText.setTextColor(Color.WHITE);
        profitText.setTypeface(UiStyles.regularTypeface);
        // Placeholder total built from the same format string the wealth callback uses, with "$"
        // and 0.0 as its arguments.
        profitText.setText(LocaleController.getString(R.string.total_brnefit, "$", 0.0D));
        profitLay.addView(profitText, LayoutHelper.createLinear(-2, -2, 15.0F, 0.0F, 0.0F, 0.0F));


        MenuItemView giftView = new MenuItemView(context, R.mipmap.ic_wealth_gift, LocaleController.getString(R.string.gift_income));
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new MyGiftActivity());
            }
        });
        rootView.addView(giftView, LayoutHelper.createLinear(-1, 65, 0.0F, 10.0F, 0.0F, 0.0F));

        MenuItemView detailsView = new MenuItemView(context, R.mipmap.ic_wealth_bank_details, LocaleController.getString(R.string.withdrawal_detail));
        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new WithdrawalsDetailsFragment());
            }
        });
        rootView.addView(detailsView, LayoutHelper.createLinear(-1, 65));

        TextView helpTextView = new TextView(context);

        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(WebFragment.url("http://app.example/money/help_rich", false));
            }
        });
        helpTextView.setGravity(Gravity.CENTER);
        helpTextView.setTextSize(16);
        helpTextView.setTextColor(0xffB8B3B4);
        helpTextView.setTypeface(UiStyles.regularTypeface);
        helpTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpTextView.setText(LocaleController.getString(R.string.income_help));
        rootView.addView(helpTextView, LayoutHelper.createLinear(-1, -2, Gravity.CENTER_HORIZONTAL, 0, 30, 0, 0));
        // Called after every field that the callbacks touch has been assigned, so a quick response
        // cannot find a null view.
        loadData();
        return rootView;
    }

    private void loadData() {
        // Both requests start at once with no ordering between them; each callback updates only
        // its own views.
        ApplicationLoader.apiClient(requestTag).GetCashTotal(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    cashTotal = (CashTotal) result.getData();
                    // A successful response with no data leaves the placeholders in place and
                    // skips the account sync.
                    if (cashTotal == null)
                        return;
                    currencyText.setText(cashTotal.getShow_currency());
                    // The raw amount is shown through String.valueOf, so a value of 12.5 appears
                    // as "12.5" with no extra formatting.
                    realMoneyText.setText(String.valueOf(cashTotal.getReal_money()));

                    // keep the cached account balance in sync and notify listeners on change
                    Account account = DataController.getInstance().getAccount();
                    // With no cached account, the screen still shows the new amount, but no
                    // notification is sent.
                    if (account != null) {
                        // Equal amounts return early, so listeners are told only of real changes:
                        // cached 10.0 and received 10.0 post nothing, while cached 10.0 and
                        // received 12.5 store 12.5 and then post.
                        if (account.getReal_money() == cashTotal.getReal_money())
                            return;
                        account.setReal_money(cashTotal.getReal_money());
                        NotificationCenter.getInstance().postNotification(NotificationCenter.realMoneyChanged);
                    }
                } else {
                    // When handlerError returns true, the error counts as handled and no dialog is
                    // shown.
                    if (handlerError(result.getErrno()))
                        return;
                    getAlertDialog().show(result.getMessage());
                }
            }
        });
        ApplicationLoader.apiClient(requestTag).GetMyWealth(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    MyWealth myWealth = (MyWealth) result.getData();
                    // Both the wealth data and its profit part are required; if either is missing,
                    // the placeholder total stays.
                    if (myWealth == null || myWealth.getProfit() == null) return;
                    // The format string takes the currency first and the amount second, the same
                    // order as the placeholder.
                    profitText.setText(LocaleController.getString(R.string.total_brnefit, myWealth.getProfit().getShow_currency(), myWealth.getProfit().getReal_money()));
                } else {
                    if (handlerError(result.getErrno())) return;
                    getAlertDialog().show(result.getMessage());
                }
            }
        });
    }

    /**
     * An inner class rather than a static one, so the constructor can read the fragment's context
     * field.
     */
    class MenuItemView extends RelativeLayout {

        public MenuItemView(Context context, int resId, String title) {
            super(context);
            // The selector background comes from the fragment's stored context rather than the
            // constructor's context parameter.
            setBackgroundDrawable(UiStyles.createListSelectorDrawable(GiftBenefitFragment.this.context));

            ImageView imageView = new ImageView(context);
            // Every row gives its icon the same id; each row is its own RelativeLayout, and the
            // LEFT_OF and RIGHT_OF rules resolve the id only within that row.
            imageView.setId(R.id.gif_benefit_icon);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(resId);
            addView(imageView, LayoutHelper.createRelative(28.0F, -2.0F, RelativeLayout.CENTER_VERTICAL, 15, 0, 0, 0, 15));

            TextView textView = new TextView(context);
            textView.setTextSize(18);
            textView.setTextColor(0xff242427);
            textView.setTypeface(UiStyles.regularTypeface);
            textView.setText(title);

            LayoutParams lp = LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_VERTICAL, 0, 0, 0);
            // Places the title after the icon in reading order: right of it for left-to-right
            // locales and left of it for right-to-left ones.
            if (LocaleController.isRTL)
                lp.addRule(RelativeLayout.LEFT_OF, imageView.getId());
            else
                lp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(textView, lp);

            ImageView arrowImageView = new ImageView(context);
            arrowImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            lp = LayoutHelper.createRelative(-2, -2, 0, 0, 15, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            // The arrow goes on the trailing edge, and right-to-left locales use a mirrored image
            // so it still points forward.
            if (LocaleController.isRTL) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                arrowImageView.setImageResource(R.mipmap.ic_edit_profile_arrow_rtl);
            } else {
                arrowImageView.setImageResource(R.mipmap.ic_edit_profile_arrow);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            addView(arrowImageView, lp);
        }
    }
}
