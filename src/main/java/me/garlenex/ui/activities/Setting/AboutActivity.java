/*
 * Builds the about screen and wires its taps. An icon opens DebugActivity on every fifth tap, and
 * the clickCount field keeps the count between taps. Below the app name and version are three
 * rows: one starts an ACTION_VIEW intent for the web page, one starts a mailto intent, and one
 * hands off to PushController for the Facebook page. A bottom footer turns the HTML links in the
 * localized terms string into MyURLSpan instances, so they open in WebFragment instead of an
 * external browser. Each call to onCreateView also starts an upgrade check.
 */
package me.garlenex.ui.activities.Setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import me.garlenex.UpgradeChecker;
import me.garlenex.PushController;
import me.garlenex.ui.activities.WebFragment;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.SettingCell;
import me.garlenex.utils.AndroidUtilities;

public class AboutActivity extends BaseFragment2 {

    /**
     * Counts icon taps. It goes back to 0 after the fifth tap opens the debug screen, so taps 5,
     * 10, 15 and so on each open it.
     */
    private int clickCount = 0;

    @Override
    public String Tag() {
        return "AboutActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        return true;
    }


    @Override
    public View onCreateView(Context c) {
        setTitle(LocaleController.getString(R.string.about));
        final RelativeLayout relativeLayout = new RelativeLayout(c);
        relativeLayout.setBackgroundColor(0xfff7f7f7);
        relativeLayout.setLayoutParams(LayoutHelper.createLinear(-1, -1));


        ImageView about_img = new ImageView(c);
        // An id is needed because the info block below is placed with RelativeLayout.BELOW, which
        // uses this view's id.
        about_img.setId(R.id.about_img);
        about_img.setImageResource(R.mipmap.ic_aboout_icon);
        about_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Taps 1 to 4 only raise the counter. Tap 5 opens DebugActivity and resets the
                // counter, so the next cycle starts from zero.
                if (clickCount == 5) {
                    presentFragment(new DebugActivity());
                    clickCount = 0;
                }
            }
        });
        RelativeLayout.LayoutParams lp2 = LayoutHelper.createRelative(-2, -2, 0, 60, 0, 0);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(about_img, lp2);

        LinearLayout info = new LinearLayout(c);
        // This id is what lp4 uses to anchor the white row list below the version text.
        info.setId(R.id.about_infolayout);
        info.setGravity(Gravity.CENTER_HORIZONTAL);
        info.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp3 = LayoutHelper.createRelative(-1, -2, 0, 15, 0, 0);
        lp3.addRule(RelativeLayout.BELOW, about_img.getId());
        relativeLayout.addView(info, lp3);

        TextView about_version = new TextView(c);
        about_version.setId(R.id.about_version);
        about_version.setTextColor(0xff494951);
        about_version.setTypeface(UiStyles.regularTypeface);
        about_version.setTextSize(18);
        about_version.setText(LocaleController.getString(R.string.app_name) + " V" + AndroidUtilities.getAppVersion(c));
        info.addView(about_version, LayoutHelper.createRelative(-2, -2, 0, 0, 0, 15, RelativeLayout.CENTER_HORIZONTAL));

        LinearLayout info_layout = new LinearLayout(c);
        info_layout.setOrientation(LinearLayout.VERTICAL);
        info_layout.setBackgroundColor(0xffffffff);

        RelativeLayout.LayoutParams lp4 = LayoutHelper.createRelative(-1, -2, 0, 45, 0, 0);
        lp4.addRule(RelativeLayout.BELOW, info.getId());
        relativeLayout.addView(info_layout, lp4);

        SettingCell web_page = new SettingCell(c, "Web");
        web_page.setValue("http://app.example");
        web_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from startActivity is swallowed, for example when no app can
                // handle the intent. In that case the tap does nothing.
                try {
                    String url = "http://app.example";
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getParentActivity().startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        info_layout.addView(web_page, LayoutHelper.createLinear(-1, 52));

        SettingCell email = new SettingCell(c, "Email");
        email.setValue("service@app.example");
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_SENDTO with a mailto URI limits the handlers to email apps and fills
                    // in the recipient.
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:service@app.example"));
                    getParentActivity().startActivity(i);
                } catch (Exception e) {
                }
            }
        });
        info_layout.addView(email, LayoutHelper.createLinear(-1, 52));


        SettingCell facebook = new SettingCell(c, "Facebook Page");
        facebook.setValue(LocaleController.getString(R.string.about_facebook_name));
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment to PushController, which handles opening the page.
                PushController.getInstance().go2Facebook(AboutActivity.this);
            }
        });
        info_layout.addView(facebook, LayoutHelper.createLinear(-1, 52));

        LinearLayout terms_layout = new LinearLayout(c);
        terms_layout.setOrientation(LinearLayout.VERTICAL);
        terms_layout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp5 = LayoutHelper.createRelative(-1, -2, 0, 0, 0, 20);
        // The footer is pinned to the bottom of the RelativeLayout, so its position does not
        // depend on the rows above.
        lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(terms_layout, lp5);

        TextView terms_text = new TextView(c);
        terms_text.setGravity(Gravity.CENTER);
        terms_text.setTextColor(0xffb8b3b4);
        terms_text.setLinkTextColor(0xff2d2d34);
        terms_text.setTextSize(12);
        terms_text.setLineSpacing(2, 1.2f);
        // The localized about_terms string gets the terms and privacy page addresses as format
        // arguments and is then parsed as HTML. The cast expects the parsed result to be a
        // Spannable.
        Spannable spannable = (Spannable) Html.fromHtml(LocaleController.getString(R.string.about_terms, "http://site.example/page/terms", "http://site.example/page/privacy"));
        // The link spans and their positions are read from the parsed text before the copy below
        // loses them.
        URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannable);
        // clearSpans removes every span, including any styling from the HTML. Only the links are
        // put back, as MyURLSpan.
        spannableStringBuilder.clearSpans();
        for (URLSpan url : urls) {
            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
            // Start and end come from the original spannable. The builder holds the same text, so
            // the offsets match one to one.
            spannableStringBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        terms_text.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps on the spans would not reach MyURLSpan.onClick.
        terms_text.setMovementMethod(LinkMovementMethod.getInstance());

        terms_layout.addView(terms_text, LayoutHelper.createLinear(-1, -2));

        UpgradeChecker.getInstance().check(this, true);

        return relativeLayout;
    }


    @Override
    public boolean onBackPressed() {
        // Always returns true, with no other work done here.
        return true;

    }

    // 条款链接点击事件，在应用内网页中打开
    @SuppressLint("ParcelCreator")
    private class MyURLSpan extends URLSpan {
        public MyURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // This override replaces URLSpan's default intent launch. Being an inner class, it can
            // call the enclosing fragment's presentFragment to push an in-app WebFragment for the
            // link's URL.
            presentFragment(WebFragment.url(getURL(), false));
        }
    }
}
