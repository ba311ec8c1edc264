/*
 * Builds a padded card for an ad: a round 38-square icon on one side, a button column with
 * call-to-action text above an ad-choices slot on the other, and a title and content pair filling
 * the space between. The middle column is anchored to the ids of the icon and the button column,
 * and all three swap sides when LocaleController.isRTL is set. Text setters skip null or empty
 * strings so earlier text stays; addChoicesView appends each non-null view to the slot. The icon
 * is handed out through getIcon for the caller to fill.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.utils.AndroidUtilities;

public class AdTopicDetailsCell extends LinearLayout{
    private CircleImageView iconView;
    private TextView tvTitle, btnCall, tvContent;
    private LinearLayout adChoicesLayout;

    public CircleImageView getIcon() {
        return this.iconView;
    }

    public void setBtnText(String text) {
        if (btnCall != null && !TextUtils.isEmpty(text)) {
            this.btnCall.setText(text);
        }
    }

    public void setTitle(String text) {
        if (tvTitle != null && !TextUtils.isEmpty(text)) {
            this.tvTitle.setText(text);
        }
    }

    public void setContent(String content) {
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            this.tvContent.setText(content);
        }
    }

    public void addChoicesView(AdChoicesView adChoicesView) {
        if (adChoicesLayout != null && adChoicesView != null) {
            this.adChoicesLayout.addView(adChoicesView);
        }
    }

    public AdTopicDetailsCell(Context ctx) {
        super(ctx);


        LinearLayout.LayoutParams selfParams = LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 10 and 5 dp padding shows as a gap around the bg_ad_topic background, because that
        // background is on the inner layout and not on this cell.
        setPadding(AndroidUtilities.dp(10),AndroidUtilities.dp(5),AndroidUtilities.dp(10),AndroidUtilities.dp(5));
        setLayoutParams(selfParams);

        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setBackgroundResource(R.drawable.bg_ad_topic);
        // Every positioned view lives in this inner RelativeLayout; the outer LinearLayout only
        // supplies the padding.
        addView(relativeLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        iconView = new CircleImageView(ctx);
        // The middle column's RIGHT_OF and LEFT_OF rules need this id, as they need the button
        // column's id below.
        iconView.setId(R.id.ad_icon);
        RelativeLayout.LayoutParams iconLayoutParams = LayoutHelper.createRelative(38, 38);
        // The 15 top and bottom margins around the 38 icon give the card an inner height of 15 +
        // 38 + 15 = 68, since the other children are vertically centered.
        LayoutHelper.setMargins(iconLayoutParams,AndroidUtilities.dp(15), AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15));
        if (LocaleController.isRTL) {
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(iconView, iconLayoutParams);


        LinearLayout detailsBtnLayout = new LinearLayout(ctx);
        detailsBtnLayout.setId(R.id.ad_btn);
        // Right gravity is not mirrored, so the call text and ad-choices slot stay right-aligned
        // inside the column in both directions.
        detailsBtnLayout.setGravity(Gravity.RIGHT);
        detailsBtnLayout.setOrientation(LinearLayout.VERTICAL);
        // The height of 38 equals the icon size, so the button column centers on the same line as
        // the icon.
        RelativeLayout.LayoutParams btnLayoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, 38);
        if (LocaleController.isRTL) {
            btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        btnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutHelper.setMargins(btnLayoutParams, 0, 0, AndroidUtilities.dp(15), 0);
        relativeLayout.addView(detailsBtnLayout, btnLayoutParams);

        btnCall = new TextView(ctx);
        btnCall.setGravity(Gravity.CENTER_VERTICAL);
        btnCall.setTextColor(0xff4286f4);
        btnCall.setTextSize(12);
        btnCall.setTypeface(Theme.typeface);
        detailsBtnLayout.addView(btnCall, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, 19));

        adChoicesLayout = new LinearLayout(ctx);
        adChoicesLayout.setOrientation(LinearLayout.HORIZONTAL);
        detailsBtnLayout.addView(adChoicesLayout, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        LinearLayout adContent = new LinearLayout(ctx);
        adContent.setOrientation(LinearLayout.VERTICAL);
        // The MATCH_PARENT width is clipped by the two side rules, so the column fills exactly the
        // space between icon and button column.
        RelativeLayout.LayoutParams adParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 38);
        if (LocaleController.isRTL) {
            adParams.addRule(RelativeLayout.RIGHT_OF, detailsBtnLayout.getId());
            adParams.addRule(RelativeLayout.LEFT_OF, iconView.getId());
        } else {
            adParams.addRule(RelativeLayout.LEFT_OF, detailsBtnLayout.getId());
            adParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        }
        adParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 6 left and 10 right margins keep the text off its two neighbours.
        LayoutHelper.setMargins(adParams, AndroidUtilities.dp(6), 0, AndroidUtilities.dp(10), 0);
        relativeLayout.addView(adContent, adParams);

        // Title and content rows are each 19 high, together filling the column's 38.
        tvTitle = new TextView(ctx);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setTextSize(14);
        tvTitle.setTextColor(Theme.titleColor);
        tvTitle.setTypeface(Theme.typeface);
        tvTitle.setSingleLine();
        // Long text is cut to one line with an ellipsis so it cannot overflow the fixed 19 row
        // height.
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        adContent.addView(tvTitle, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, 19));

        tvContent = new TextView(ctx);
        tvContent.setGravity(Gravity.CENTER_VERTICAL);
        tvContent.setTextSize(12);
        tvContent.setTextColor(Theme.subtitleColor);
        tvContent.setTypeface(Theme.typeface);
        tvContent.setSingleLine();
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        adContent.addView(tvContent, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, 19));
    }
}
