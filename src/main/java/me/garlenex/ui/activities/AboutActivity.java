/*
 * Builds an about screen in code: a centred icon, the app name with its version, three tappable
 * setting rows, and a footer of terms links. All of these sit in one RelativeLayout and are
 * stacked by BELOW rules. Row and icon clicks go to listener classes that receive this fragment,
 * while footer links open inside the app through WebViewActivity. Creating the view also starts a
 * version check.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.Urls;
import me.garlenex.VersionChecker;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.cells.SettingCell;
import me.garlenex.utils.AndroidUtilities;

public class AboutActivity extends BaseFragment2 {
    public static String TAG = "AboutActivity";

    int pageIndex = 0;

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        return true;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setBackButtonImage(R.mipmap.nav_back);
        actionBar.setTitle(LocaleController.getString(R.string.about));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new AboutMenuClickListener(this));
        /** Main Layout **/
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setBackgroundColor(0xFFF7F7F7);
        mainLayout.setLayoutParams(LayoutHelper.createLinear(-1, -1));

        /** Icon **/
        ImageView iconView = new ImageView(context);
        // The id lets infoLayout's BELOW rule refer to the icon; infoLayout's own id is needed in
        // the same way by the options block.
        iconView.setId(R.id.about_img);
        iconView.setImageResource(R.mipmap.ic_aboout_icon);
        iconView.setOnClickListener(new ImageClickListener(this));
        // In these LayoutHelper calls -2 and -1 are the framework values of WRAP_CONTENT and
        // MATCH_PARENT.
        RelativeLayout.LayoutParams ivParams = LayoutHelper.createRelative(-2, -2, 0, 60, 0, 0);
        ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainLayout.addView(iconView, ivParams);

        /** Version **/
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setId(R.id.about_infolayout);
        infoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams ilParams = LayoutHelper.createRelative(-1, -2, 0, 15, 0, 0);
        // Depends on iconView having an id set above; without one the rule has no anchor and the
        // version block would not be placed under the icon.
        ilParams.addRule(RelativeLayout.BELOW, iconView.getId());
        mainLayout.addView(infoLayout, ilParams);
        TextView versionView = new TextView(context);
        versionView.setId(R.id.about_version);
        versionView.setTextColor(Theme.textColorPrimary);
        versionView.setTypeface(Theme.typeface);
        versionView.setTextSize(18.0f);
        // For example, an app name "X" and version "1.2" produce the text "X V1.2".
        versionView.setText(LocaleController.getString(R.string.app_name) + " V" + AndroidUtilities.getAppVersion(context));
        infoLayout.addView(versionView, LayoutHelper.createRelative(-2, -2, 0, 0, 0, 15, RelativeLayout.CENTER_HORIZONTAL));

        /** Options Layout **/
        LinearLayout optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        optionsLayout.setBackgroundColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams olParams = LayoutHelper.createRelative(-1, -2, 0, 45, 0, 0);
        // Anchors the option rows beneath the version block, which in turn sits beneath the icon.
        olParams.addRule(RelativeLayout.BELOW, infoLayout.getId());
        mainLayout.addView(optionsLayout, olParams);
        /** Web **/
        SettingCell cellWeb = new SettingCell(context, "Web");
        cellWeb.setValue("http://chatapp.example");
        cellWeb.setOnClickListener(new WebClickListener(this));
        optionsLayout.addView(cellWeb, LayoutHelper.createLinear(-1, 52));
        /** Email **/
        SettingCell cellEmail = new SettingCell(context, "Email");
        cellEmail.setValue("service@chatapp.example");
        cellEmail.setOnClickListener(new EmailClickListener(this));
        optionsLayout.addView(cellEmail, LayoutHelper.createLinear(-1, 52));
        /** Facebook **/
        SettingCell cellFacebook = new SettingCell(context, "Facebook Page");
        cellFacebook.setValue(LocaleController.getString(R.string.about_facebook_name));
        cellFacebook.setOnClickListener(new FacebookClickListener(this, context));
        optionsLayout.addView(cellFacebook, LayoutHelper.createLinear(-1, 52));

        /** Bottom Layout **/
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams blParams = LayoutHelper.createRelative(-1, -2, 0, 0, 0, 20);
        blParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.addView(bottomLayout, blParams);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Theme.textColorSecondary);
        textView.setLinkTextColor(0xFF2D2D34);
        textView.setTextSize(12.0f);
        textView.setLineSpacing(2, 1.2f);
        // The localized template is filled with the terms and privacy URLs, then parsed as HTML;
        // the cast assumes the returned Spanned is also Spannable.
        Spannable span = (Spannable) Html.fromHtml(LocaleController.getString(R.string.about_terms, Urls.termsUrl, Urls.privacyUrl));
        // Links are collected from the original before the copy is cleared, because clearSpans
        // removes them only from the builder.
        URLSpan[] urls = span.getSpans(0, span.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(span);
        // This drops every span, including any bold or other HTML styling, not just links; only
        // the links are re-added below.
        style.clearSpans();
        for (URLSpan url : urls) {
            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
            // Offsets are read from span, not style, since style no longer holds the original
            // links; each replacement covers exactly the same characters.
            style.setSpan(myURLSpan, span.getSpanStart(url), span.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(style);
        // Without LinkMovementMethod the TextView would not deliver taps to the link spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        bottomLayout.addView(textView, LayoutHelper.createLinear(-1, -2));

        // 更新版本
        VersionChecker.getInstance().check(this, true);

        return mainLayout;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onFragmentDestroy() {

        super.onFragmentDestroy();
    }

    /**
     * Declared as an inner class so onClick can call this fragment's presentFragment.
     */
    private class MyURLSpan extends URLSpan {
        public MyURLSpan(String string) {
            super(string);
        }

        @Override
        public void onClick(View widget) {
            // Overrides URLSpan's default of firing a view intent, so the URL opens in
            // WebViewActivity within the app; the false flag is passed through as given.
            presentFragment(WebViewActivity.url(getURL(), false));
        }
    }
}
