/*
 * Builds one row of an account statement list: a transaction label above a short date on the left,
 * and a colored signed amount followed by a localized unit label on the right, with a divider. The
 * caller fills a row through setName with a numeric type code, setMoney with an integer amount and
 * setDate with a date string. Each setter updates only its own view, so they can be called in any
 * order.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

/**
 * 账户流水
 *
 */
public class BillCell extends RelativeLayout {

    /**
     * Set up once in the constructor and then rewritten by the three setters each time the row is
     * bound.
     */
    private TextView tvName, tvDate, moneyView;

    public BillCell(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 76));

        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setOrientation(LinearLayout.VERTICAL);
        // The label and date stack vertically in one column that is centered vertically in the
        // row.
        addView(nameLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL, 0, 0, 0, 15));

        tvName = new TextView(context);
        tvName.setTextSize(18);
        tvName.setTextColor(0xff242427);
        tvName.setTypeface(UiStyles.regularTypeface);
        nameLayout.addView(tvName, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvDate = new TextView(context);
        tvDate.setTextSize(16);
        tvDate.setTextColor(0xffb8b3b4);
        tvDate.setTypeface(UiStyles.regularTypeface);
        nameLayout.addView(tvDate, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 6f, 0f, 0f));

        // The amount and its unit label share one horizontal container, aligned right and centered
        // vertically, so the unit always follows the number.
        LinearLayout moneyCon = new LinearLayout(context);
        moneyCon.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams moneyParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 15, 0);
        moneyParams.addRule(ALIGN_PARENT_RIGHT);
        moneyParams.addRule(CENTER_VERTICAL);
        addView(moneyCon, moneyParams);

        moneyView = new TextView(context);
        moneyView.setTextSize(18);
        moneyView.setTypeface(UiStyles.boldTypeface);
        moneyCon.addView(moneyView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvMb = new TextView(context);
        tvMb.setTextSize(18);
        tvMb.setTypeface(UiStyles.boldTypeface);
        tvMb.setTextColor(0xffb8b3b4);
        tvMb.setText(LocaleController.getString(R.string.mb));
        moneyCon.addView(tvMb, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5f, 0f, 0f, 0f));

        addView(new DividerSmallCell(context), LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12));
    }

    /**
     * Maps the type code to a label string. Codes 1, 2, 3 and 5 have their own labels; 4, 0,
     * negative values and any other code get the fallback label.
     */
    public void setName(int type) {
        if (tvName != null) {
            if (type == 1) {//充值
                tvName.setText(LocaleController.getString(R.string.recharge));
            } else if (type == 2) {//充值返利
                tvName.setText(LocaleController.getString(R.string.recharge_bonus));
            } else if (type == 3) {//购买礼物
                tvName.setText(LocaleController.getString(R.string.buying_gifts));
            } else if(type == 5){//观看视频
                tvName.setText(LocaleController.getString(R.string.video_buy));
            } else {//其他
                tvName.setText(LocaleController.getString(R.string.other));
            }
        }
    }

    /**
     * Positive amounts are green with an explicit plus sign, for example 50 shows "+50". Zero and
     * negative amounts are red and printed as is, so -20 shows "-20" and 0 shows "0".
     */
    public void setMoney(int money) {
        if (money > 0) {
            moneyView.setTextColor(0xff12c63d);
            moneyView.setText("+" + money);
        } else {
            moneyView.setTextColor(0xffff2c2c);
            moneyView.setText("" + money);
        }
    }

    /**
     * Parses a year-month-day string from its start and shows only month and day. Text after the
     * day part is ignored by this parse, because it works from a ParsePosition and does not need
     * the whole string consumed.
     */
    public void setDate(String date) {
        Date time = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date, new ParsePosition(0));
        DateFormat format = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
        tvDate.setText(format.format(time));
    }
}
