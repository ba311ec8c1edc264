/*
 * Draws one row of a location picker: a city name and a country name side by side, plus a check
 * icon at the end of the row that showView and hideView toggle. setCity and setCountry each hide
 * their text on empty input. setCountry adds a dot separator only while the city is visible, so
 * setCity must run before setCountry on every bind.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 *
 * 选择位置
 *
 */
public class SelectLocationCell extends RelativeLayout {

    private final TextView titleView;

    private final TextView countryView;

    private final ImageView selectView;

    public SelectLocationCell(Context context) {
        super(context);
        setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        selectView=new ImageView(context);
        // The check icon starts hidden and is pinned to the end edge, which is the left edge in
        // right-to-left locales, and it is vertically centered.
        selectView.setVisibility(GONE);
        selectView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        selectView.setImageResource(R.mipmap.ic_select_location);
        RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if(LocaleController.isRTL){
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else{
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(selectView, lp);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout, LayoutHelper.createRelative(-2, -2, 0, 15, 0, 15, 15));

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(0xff494951);
        titleView.setTypeface(UiStyles.regularTypeface);
        linearLayout.addView(titleView, LayoutHelper.createLinear(-2, -2));

        countryView = new TextView(context);
        countryView.setTextSize(18);
        countryView.setTextColor(0xff8f9098);
        countryView.setTypeface(UiStyles.regularTypeface);
        linearLayout.addView(countryView, LayoutHelper.createLinear(-2, -2));
    }

    public void hideView(){
        if(selectView!=null && selectView.getVisibility()==View.VISIBLE){
            selectView.setVisibility(View.GONE);
        }
    }

    public void showView(){
        if(selectView!=null && selectView.getVisibility()==View.GONE){
            selectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty input hides the city without clearing its text.
     */
    public void setCity(String content) {
        if(!TextUtils.isEmpty(content)){
            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(content);
        }else{
            titleView.setVisibility(View.GONE);
        }
    }

    public void setCountry(String country) {
        if (!TextUtils.isEmpty(country)) {
            if (countryView.getVisibility() == GONE) {
                countryView.setVisibility(View.VISIBLE);
            }
            // The separator depends on the city's current visibility, which is why this setter
            // relies on setCity having run first for the same item.
            if (titleView.getVisibility() == GONE) {
                countryView.setText(country);
            } else {
                if (LocaleController.isRTL) {
                    // Two spaces, a middle dot and two spaces join the names; with city "Lyon" and
                    // country "France" the row reads "Lyon  ·  France". In right-to-left locales
                    // the dot goes after the country string instead of before it.
                    countryView.setText(country + "  " + "\u00B7" + "  ");
                } else {
                    countryView.setText("  " + "\u00B7" + "  " + country);
                }
            }
        } else {
            // This hides the country without clearing its text.
            countryView.setVisibility(GONE);
        }
    }

}
