/*
 * Shows the user's balances on two tappable panels and, below them, a list of banner images that
 * the server can supply. The first panel shows a money count and opens PurchaseFragment; the
 * second shows cash with its currency and opens GiftBenefitFragment. onCreateView builds every
 * view and then calls loadWealth, which fetches the wealth data, copies changed amounts into the
 * shared Account, fills the text views and rebuilds the banner list. The fragment listens for
 * wealthChanged and giftChanged from creation until destruction, and reloads when the first
 * argument is "add" or "send". Both panels share one isClick flag and switch the scroll view's
 * interception off for the length of a touch.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Account;
import me.garlenex.models.MyWealth;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.components.ObservableScrollView;
import me.garlenex.utils.AndroidUtilities;

/**
 * Each reload is driven by loadWealth, so the view fields below must exist before any response
 * arrives.
 */
public class MyWealthActivity extends BaseFragment2 implements NotificationCenter.NotificationObserver {
    private TextView mMoneyView;
    private TextView cashView;
    private TextView currencyView;
    /**
     * Holds the last successful response and is null until then. The first panel's tap checks it,
     * so purchase opens only after cash has loaded.
     */
    private MyWealth wealth;
    /**
     * Child 0 is the header label added in onCreateView. Banner images are appended after it and
     * replaced on each load.
     */
    private LinearLayout activityLayout;
    /**
     * Written by both panels' listeners: set on down, recomputed on every move, read on up.
     * Touches on one panel at a time keep it consistent.
     */
    private boolean isClick = true;

    @Override
    public String Tag() {
        return "MyWealthActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        // The removal in onFragmentDestroy uses these same two ids, so each added observer is
        // taken off again.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.wealthChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.giftChanged);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.wealthChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.giftChanged);
        super.onFragmentDestroy();
    }

    @Override
    protected View onCreateView(final Context context) {
        setTitle(me.garlenex.LocaleController.getString(R.string.wealth));
        final ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linear, me.garlenex.ui.base.LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        final RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundResource(R.drawable.ic_gold);
        // Returning true consumes the gesture, so this listener receives the move and up events as
        // well as down. Interception is switched off on down and back on at up, so the scroll view
        // does not take the gesture while the panel is pressed.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {

            private float mDownX;
            private float mDownY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(relativeLayout);
                    // The down position is kept so each move can measure the distance from it.
                    mDownX = event.getX();
                    mDownY = event.getY();
                    isClick = true;
                    scrollView.setIntercept(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(relativeLayout);
                    // A tap before the first successful load does nothing, because purchase
                    // requires wealth and its cash to be present.
                    if (isClick) {
                        if (wealth != null && wealth.getCash() != null) {
                            presentFragment(new PurchaseFragment());
                        }
                    }
                    scrollView.setIntercept(true);

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // moving farther than the panel's own size cancels the click
                    isClick = !(Math.abs(mDownX - event.getX()) > relativeLayout.getWidth() || Math.abs(mDownY - event.getY()) > relativeLayout.getHeight());
                }
                return true;
            }
        });
        // Both panels use the same height and margins (112, with 15 on the sides and 10 on top).
        // Each banner image reuses them.
        linear.addView(relativeLayout, me.garlenex.ui.base.LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 112, 15.0F, 10.0F, 15.0F, 0.0F));

        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(me.garlenex.ui.base.UiStyles.regularTypeface);
        textView.setText(me.garlenex.LocaleController.getString(R.string.recharge));
        // Clears any drawables first. The branch below then puts the arrow on the side that the
        // text direction reads toward.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (me.garlenex.LocaleController.isRTL) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_nearby_filter_next_rtl, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_nearby_filter_next, 0);
        }
        RelativeLayout.LayoutParams rp = me.garlenex.ui.base.LayoutHelper.createRelative(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 10, 0);
        // In right-to-left layouts the "recharge" label sits at the parent's left, otherwise at
        // its right. In both cases it is centred vertically.
        if (me.garlenex.LocaleController.isRTL) {
            rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(textView, rp);

        TextView mbLabel = new TextView(context);
        // The id is required so the BELOW rule on rp3 can place the money figure under this label.
        // RelativeLayout rules refer to siblings by id.
        mbLabel.setId(R.id.wealth_tip);
        mbLabel.setTextColor(Color.WHITE);
        mbLabel.setTextSize(14);
        mbLabel.setTypeface(me.garlenex.ui.base.UiStyles.regularTypeface);
        mbLabel.setText(me.garlenex.LocaleController.getString(R.string.mb));
        relativeLayout.addView(mbLabel, me.garlenex.ui.base.LayoutHelper.createRelative(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15, 20, 0, 0));

        mMoneyView = new TextView(context);
        mMoneyView.setTextSize(48);
        mMoneyView.setTextColor(Color.WHITE);
        mMoneyView.setTypeface(me.garlenex.ui.base.UiStyles.boldTypeface);
        // Shown until loadWealth replaces it with the server value.
        mMoneyView.setText("0");
        RelativeLayout.LayoutParams rp3 = me.garlenex.ui.base.LayoutHelper.createRelative(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0);
        rp3.addRule(RelativeLayout.BELOW, mbLabel.getId());
        relativeLayout.addView(mMoneyView, rp3);

        final RelativeLayout relativeLayout2 = new RelativeLayout(context);
        relativeLayout2.setBackgroundResource(R.drawable.ic_profit);
        // Same gesture handling as the first panel. Its tap, however, opens the gift screen
        // without waiting for any loaded data.
        relativeLayout2.setOnTouchListener(new View.OnTouchListener() {

            private float mDownX;
            private float mDownY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(relativeLayout2);
                    mDownX = event.getX();
                    mDownY = event.getY();
                    isClick = true;
                    scrollView.setIntercept(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(relativeLayout2);
                    if (isClick) {
                        presentFragment(new GiftBenefitFragment());
                    }
                    scrollView.setIntercept(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Example: on a 300×112 panel, pressing at (50,40) and moving to (50,160)
                    // gives dy=120, which exceeds 112, so isClick becomes false. Moving back to
                    // (50,100) gives dy=60 and sets it true again, because each move recomputes
                    // it.
                    isClick = !(Math.abs(mDownX - event.getX()) > relativeLayout2.getWidth() || Math.abs(mDownY - event.getY()) > relativeLayout2.getHeight());
                }
                return true;
            }
        });
        linear.addView(relativeLayout2, me.garlenex.ui.base.LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 112, 15.0F, 10.0F, 15.0F, 0.0F));

        TextView textView2 = new TextView(context);
        textView2.setTextSize(16);
        textView2.setTextColor(Color.WHITE);
        textView2.setTypeface(me.garlenex.ui.base.UiStyles.regularTypeface);
        textView2.setText(me.garlenex.LocaleController.getString(R.string.withdrawal));
        textView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (me.garlenex.LocaleController.isRTL) {
            textView2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_nearby_filter_next_rtl, 0, 0, 0);
        } else {
            textView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_nearby_filter_next, 0);
        }
        RelativeLayout.LayoutParams rp2 = me.garlenex.ui.base.LayoutHelper.createRelative(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 10, 0);
        if (me.garlenex.LocaleController.isRTL) {
            rp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            rp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        rp2.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout2.addView(textView2, rp2);

        TextView mbLabel2 = new TextView(context);
        // A distinct id so rp4 can anchor the currency and cash row below this label.
        mbLabel2.setId(R.id.wealth_tip2);
        mbLabel2.setTextColor(Color.WHITE);
        mbLabel2.setTextSize(14);
        mbLabel2.setTypeface(me.garlenex.ui.base.UiStyles.regularTypeface);
        mbLabel2.setText(me.garlenex.LocaleController.getString(R.string.income));
        relativeLayout2.addView(mbLabel2, me.garlenex.ui.base.LayoutHelper.createRelative(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15, 20, 0, 0));

        LinearLayout llyt2 = new LinearLayout(context);
        llyt2.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity lines up the 24-size currency text with the bottom of the 48-size cash
        // figure. The currency's extra bottom margin of 3 lifts it slightly.
        llyt2.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams rp4 = me.garlenex.ui.base.LayoutHelper.createRelative(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0);
        rp4.addRule(RelativeLayout.BELOW, mbLabel2.getId());
        relativeLayout2.addView(llyt2, rp4);
        currencyView = new TextView(context);
        currencyView.setTextSize(24);
        currencyView.setTextColor(Color.WHITE);
        currencyView.setTypeface(me.garlenex.ui.base.UiStyles.boldTypeface);
        llyt2.addView(currencyView, me.garlenex.ui.base.LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F, 0.0F, 0.0F, 3.0F));
        cashView = new TextView(context);
        cashView.setTextSize(48);
        cashView.setTextColor(Color.WHITE);
        cashView.setTypeface(me.garlenex.ui.base.UiStyles.boldTypeface);
        // Placeholder cash value until the first response fills it.
        cashView.setText("0.0");
        llyt2.addView(cashView, me.garlenex.ui.base.LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        activityLayout = new LinearLayout(context);
        // Starts hidden. loadWealth shows it only when at least one activity entry arrives.
        activityLayout.setVisibility(View.GONE);
        activityLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        activityLayout.setOrientation(LinearLayout.VERTICAL);
        linear.addView(activityLayout, me.garlenex.ui.base.LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // This header must stay at index 0, because loadWealth removes children starting from
        // index 1.
        TextView _activity = new TextView(context);
        _activity.setTextSize(16);
        _activity.setTextColor(0xffb8b3b4);
        _activity.setTypeface(me.garlenex.ui.base.UiStyles.regularTypeface);
        _activity.setText(me.garlenex.LocaleController.getString(R.string.activity));
        activityLayout.addView(_activity, me.garlenex.ui.base.LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F, 40.0F, 0.0F, 30.0F));

        // A request is issued every time the view is created. The response then fills the views
        // built above.
        loadWealth();
        return scrollView;
    }

    private void loadWealth() {
        // The request is tied to requestTag. The callback runs the whole update, or shows an error
        // when the result is not ok.
        ApplicationLoader.apiClient(requestTag).GetMyWealth(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    wealth = (MyWealth) result.getData();
                    // A response missing wealth, profit or cash changes nothing on screen,
                    // although the wealth field has already been replaced by it.
                    if (wealth != null && wealth.getProfit() != null && wealth.getCash() != null) {
                        // Both amounts are copied into the shared account. The flag ensures at
                        // most one accountMoneyChanged is posted, even when both amounts differ.
                        Account account = DataController.getInstance().getAccount();
                        if (account != null) {
                            boolean needNewUserNotification = false;
                            if (account.getReal_money() != wealth.getCash().getReal_money()) {
                                needNewUserNotification = true;
                                account.setReal_money(wealth.getCash().getReal_money());
                            }
                            if (account.getM_money() != wealth.getM_money()) {
                                needNewUserNotification = true;
                                account.setM_money(wealth.getM_money());
                            }
                            if (needNewUserNotification) {
                                NotificationCenter.getInstance().postNotification(NotificationCenter.accountMoneyChanged);
                            }
                        }
                        // Concatenating with "" turns the numeric amounts into display strings.
                        cashView.setText(wealth.getCash().getReal_money() + "");
                        mMoneyView.setText(wealth.getM_money() + "");
                        currencyView.setText(wealth.getCash().getShow_currency());
                        // Drops banners from a previous load and keeps the header. Example: a
                        // header plus 3 banners gives a count of 4, so 3 views are removed from
                        // index 1. With only the header the count is 0 and nothing is removed.
                        activityLayout.removeViews(1, activityLayout.getChildCount() - 1);
                        // An empty or null list hides the whole section, header included.
                        if (wealth.getActivity() != null && wealth.getActivity().size() >= 1) {
                            activityLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < wealth.getActivity().size(); i++) {
                                // Final so the click listener below captures this entry's url.
                                final MyWealth.ActivityData activityData = wealth.getActivity().get(i);
                                // Created with the hosting activity as context. Glide loads the
                                // image asynchronously into it.
                                ImageView imageView = new ImageView(getParentActivity());
                                ApplicationLoader.glideManager.load(activityData.getImage()).into(imageView);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presentFragment(WebFragment.url(activityData.getUrl(), false));
                                    }
                                });
                                // Only the last banner gets a bottom margin of 30, leaving space
                                // below the list. Example: with 3 entries, i=2 gets 30 and i=0 and
                                // i=1 get 0.
                                if (i == wealth.getActivity().size() - 1) {
                                    activityLayout.addView(imageView, me.garlenex.ui.base.LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 112, 15.0F, 10.0F, 15.0F, 30.0F));
                                } else {
                                    activityLayout.addView(imageView, me.garlenex.ui.base.LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 112, 15.0F, 10.0F, 15.0F, 0.0F));
                                }
                            }
                        } else {
                            activityLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // handlerError gets the first chance at the error number. The server message
                    // is shown in an alert only when it returns false.
                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // Either notification must carry at least one argument. Other values of that argument,
        // such as anything besides "add" or "send", are ignored without a reload.
        if (id == NotificationCenter.wealthChanged) {
            if (args == null || args.length < 1) {
                return;
            }
            if ("add".equals(args[0])) {
                loadWealth();
            }
        } else if (id == NotificationCenter.giftChanged) {
            if (args == null || args.length < 1) {
                return;
            }
            if ("send".equals(args[0])) {
                loadWealth();
            }
        }
    }
}
