/*
 * Builds one fixed-height row for an ad in a people list: a round icon at the start,
 * call-to-action text pinned to the top end, a title beside it, a tag row holding an "audience"
 * label and an ad-choices slot, a one-line content text and a bottom divider. Every view is
 * created in the constructor, so the setters and getIcon work on any constructed instance. Each
 * text setter ignores null or empty strings and leaves the earlier text in place. Layout rules are
 * mirrored when LocaleController.isRTL is set.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.LocaleController;

public class AdPeopleCell extends RelativeLayout {
    private CircleImageView avatarView;
    private NickNameView nameView;
    private TextView mindView;
    private TextView directView;
    private LinearLayout adChoicesLayout;

    /**
     * Exposes the round avatar so the caller can load the ad icon into it.
     */
    public CircleImageView getIcon() {
        return this.avatarView;
    }

    public void setCallText(String text) {
        if (directView != null && !TextUtils.isEmpty(text)) {
            directView.setText(text);
        }
    }

    public void setTitle(String title) {
        if (nameView != null && !TextUtils.isEmpty(title)) {
            this.nameView.setText(title);
        }
    }

    public void setContent(String content) {
        if (mindView != null && !TextUtils.isEmpty(content)) {
            this.mindView.setText(content);
        }
    }

    /**
     * Each call appends another child to the ad-choices container; a null view is skipped.
     */
    public void addChoicesView(AdChoicesView adChoicesView) {
        if (adChoicesLayout != null && adChoicesView != null) {
            this.adChoicesLayout.addView(adChoicesView);
        }
    }

    public AdPeopleCell(Context ctx) {
        super(ctx);
        // The row height is fixed at 96 whatever the text length, which is why the content line
        // below is kept to one ellipsized line.
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 96));

        avatarView = new CircleImageView(ctx);
        LayoutParams avatarLayoutParams = LayoutHelper.createRelative(76, 76, 15, 0, 0, 0);
        // Centers the 76-square icon vertically in the 96-high row, leaving 10 above and 10 below.
        avatarLayoutParams.addRule(CENTER_VERTICAL);
        addView(avatarView, avatarLayoutParams);


        RelativeLayout logoContainer = new RelativeLayout(ctx);
        // The id lets the title row position itself with LEFT_OF or RIGHT_OF; without it those
        // rules cannot resolve.
        logoContainer.setId(R.id.ad_direct);
        logoContainer.setGravity(Gravity.END);
        LayoutParams logoContainerLayoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 20, 0, 0);
        // ALIGN_PARENT_END exists only from API 17, so older releases fall back to
        // ALIGN_PARENT_RIGHT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            logoContainerLayoutParams.addRule(ALIGN_PARENT_END);
        } else {
            logoContainerLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        }
        logoContainerLayoutParams.addRule(ALIGN_PARENT_TOP);
        addView(logoContainer, logoContainerLayoutParams);

        directView = new TextView(ctx);
        directView.setSingleLine();
        directView.setTextColor(0xff1d7af8);
        directView.setTextSize(11);
        directView.setTypeface(Theme.typeface);
        directView.setLineSpacing(2, 1.1f);
        // The call-to-action text hugs the side facing the rest of the row: left in right-to-left
        // locales, right otherwise.
        if (LocaleController.isRTL) {
            directView.setGravity(Gravity.LEFT);
        } else {
            directView.setGravity(Gravity.RIGHT);
        }
        logoContainer.addView(directView, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 10, 0));


        // This local shadows the nameView field, so the NickNameView created below must be reached
        // as this.nameView.
        LinearLayout nameView = new LinearLayout(ctx);
        nameView.setId(R.id.people_name);
        nameView.setOrientation(LinearLayout.HORIZONTAL);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams nameViewParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The start offset of 99 is shared by the tag row, the content text and the divider, so
        // the text column lines up past the avatar's 15 + 76 = 91 span.
        LayoutHelper.setMargins(nameViewParams, AndroidUtilities.dp(99), AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(5));
        // The title row fills the width up to the call-to-action container, which sits on the
        // opposite side in each direction.
        if (LocaleController.isRTL) {
            nameViewParams.addRule(RIGHT_OF, logoContainer.getId());
        } else {
            nameViewParams.addRule(LEFT_OF, logoContainer.getId());
        }
        addView(nameView, nameViewParams);

        this.nameView = new NickNameView(ctx);
        this.nameView.setTextSize(16);
        nameView.addView(this.nameView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        RelativeLayout mindContainer = new RelativeLayout(ctx);
        // The content text's BELOW rule refers to this id.
        mindContainer.setId(R.id.people_age);
        // The top offset of 43 places the tag row under the title row, which starts at 15.
        addView(mindContainer, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 99, 43, 10, 1));

        TextView tv = new TextView(ctx);
        tv.setBackgroundResource(R.drawable.bg_tag_female);
        tv.setTextColor(0xffffffff);
        tv.setTextSize(10);
        tv.setText(LocaleController.getString(R.string.audience));
        tv.setTypeface(Theme.typeface);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (LocaleController.isRTL) {
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(ALIGN_PARENT_LEFT);
        }
        mindContainer.addView(tv, layoutParams);

        adChoicesLayout = new LinearLayout(ctx);
        adChoicesLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams adChoicesLayoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (LocaleController.isRTL) {
            adChoicesLayoutParams.addRule(ALIGN_PARENT_LEFT);
        } else {
            adChoicesLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        }
        mindContainer.addView(adChoicesLayout, adChoicesLayoutParams);

        mindView = new TextView(ctx);
        mindView.setTextSize(14);
        mindView.setTextColor(Theme.subtitleColor);
        mindView.setSingleLine(true);
        mindView.setTypeface(Theme.typeface);
        mindView.setEllipsize(TextUtils.TruncateAt.END);
        // The end margin of 30 keeps the single ellipsized line clear of the row edge.
        LayoutParams mindViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 99, 0, 30, 0);
        mindViewParams.addRule(BELOW, mindContainer.getId());
        addView(mindView, mindViewParams);

        View divider = new View(ctx);
        divider.setBackgroundColor(0xffe5e5e5);
        // The height is a raw 1 pixel, while the start margin is converted to 99 dp to match the
        // text column.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.setMargins(AndroidUtilities.dp(99), 0, 0, 0);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerParams);
    }

}
