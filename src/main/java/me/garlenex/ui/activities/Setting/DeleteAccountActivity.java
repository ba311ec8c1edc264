/*
 * Builds a scrolling, read-only screen that explains what deleting an account means before the
 * user can continue. onCreateView assembles the whole view tree in one pass. A white root holds a
 * scroll view, and inside it a vertical column stacks grey spacer strips, pairs of bold heading
 * and regular body texts from localized strings, and finally a grey panel with a button. Leaving
 * goes through onBackPressed, from either the action bar item -1 or the system back, which calls
 * finishFragment; the button instead presents DeleteAccountReasonActivity. The class keeps no
 * fields, so each call to onCreateView rebuilds the same fixed content.
 */
package me.garlenex.ui.activities.Setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.AndroidUtilities;

public class DeleteAccountActivity extends BaseFragment2 {
    @Override
    public String Tag() {
        return "DeleteAccountActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public boolean onBackPressed() {
        finishFragment();
        return true;
    }

    @Override
    protected View onCreateView(Context context) {
        // The title and every text below come from LocaleController by resource id, so wording
        // changes belong in the string resources rather than in this method.
        setTitle(LocaleController.getString(R.string.delete_account));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is acted on, and it routes to onBackPressed so the toolbar and
                // the system back share one exit path; any other id is ignored.
                if (id == -1) {
                    onBackPressed();
                }
            }
        });
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(0xffffffff);
        // The root is the view handed back to the framework and has no parent yet, so it carries
        // its own match-parent params; its default horizontal orientation does no harm because it
        // holds a single child.
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        rootLayout.addView(scrollView, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout body = new LinearLayout(context);
        // A ScrollView may host only one direct child, so all content must go through this body
        // wrapper rather than being added to the scroll view itself.
        scrollView.addView(body, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(0xffffffff);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        body.addView(linearLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = new View(context);
        view.setBackgroundColor(0xfff7f7f7);
        // A grey strip with height 15 marks a section break; the same strip repeats before each
        // heading section further down.
        linearLayout.addView(view, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 15));
        ImageView view1 = new ImageView(context);
        view1.setImageResource(R.mipmap.ic_delete_account);
        view1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(view1, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 50, 0, 30));
        TextView textView = new TextView(context);
        textView.setTypeface(UiStyles.regularTypeface);
        textView.setTextSize(14);
        textView.setTextColor(0xff494951);
        // Adds 2 pixels plus a 1.2 multiplier to each line's height; every text block on this
        // screen repeats these same style calls, so a restyle must change each block.
        textView.setLineSpacing(2, 1.2f);
        textView.setText(LocaleController.getString(R.string.tip_delete_account));
        linearLayout.addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 15, 20));
        View view2 = new View(context);
        view2.setBackgroundColor(0xfff7f7f7);
        linearLayout.addView(view2, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 15));
        TextView textView2 = new TextView(context);
        textView2.setTypeface(UiStyles.boldTypeface);
        textView2.setTextSize(16);
        textView2.setTextColor(0xff494951);
        textView2.setLineSpacing(2, 1.2f);
        textView2.setText(LocaleController.getString(R.string.tip_delete_account_about));
        // Headings get 20 above and below, while bodies get 0 above and 20 below, so a heading
        // sits 20 under its strip and 20 over its body text.
        linearLayout.addView(textView2, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 20, 15, 20));
        TextView textView3 = new TextView(context);
        textView3.setTypeface(UiStyles.regularTypeface);
        textView3.setTextSize(14);
        textView3.setTextColor(0xff494951);
        textView3.setLineSpacing(2, 1.2f);
        textView3.setText(LocaleController.getString(R.string.tip_delete_account_about_content));
        linearLayout.addView(textView3, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 15, 20));
        View view3 = new View(context);
        view3.setBackgroundColor(0xfff7f7f7);
        linearLayout.addView(view3, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 15));
        TextView textView4 = new TextView(context);
        textView4.setTypeface(UiStyles.boldTypeface);
        textView4.setTextSize(16);
        textView4.setTextColor(0xff494951);
        textView4.setLineSpacing(2, 1.2f);
        textView4.setText(LocaleController.getString(R.string.tip_delete_account_someone));
        linearLayout.addView(textView4, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 20, 15, 20));
        TextView textView5 = new TextView(context);
        textView5.setTypeface(UiStyles.regularTypeface);
        textView5.setTextSize(14);
        textView5.setTextColor(0xff494951);
        textView5.setLineSpacing(2, 1.2f);
        textView5.setText(LocaleController.getString(R.string.tip_delete_account_someone_content));
        linearLayout.addView(textView5, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 15, 20));
        View view4 = new View(context);
        view4.setBackgroundColor(0xfff7f7f7);
        linearLayout.addView(view4, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 15));
        TextView textView6 = new TextView(context);
        textView6.setTypeface(UiStyles.boldTypeface);
        textView6.setTextSize(16);
        textView6.setTextColor(0xff494951);
        textView6.setLineSpacing(2, 1.2f);
        textView6.setText(LocaleController.getString(R.string.tip_delete_account_privacy));
        linearLayout.addView(textView6, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 20, 15, 20));
        TextView textView7 = new TextView(context);
        textView7.setTypeface(UiStyles.regularTypeface);
        textView7.setTextSize(14);
        textView7.setTextColor(0xff494951);
        textView7.setLineSpacing(2, 1.2f);
        textView7.setText(LocaleController.getString(R.string.tip_delete_account_privacy_content));
        linearLayout.addView(textView7, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 15, 20));
        View view5 = new View(context);
        // The high byte 0x90 makes this thin line partly transparent, unlike the opaque strips, so
        // it reads as a sub-division inside the privacy section rather than a new section.
        view5.setBackgroundColor(0x90e5e5e5);
        // Built as an anonymous LayoutParams subclass whose initializer sets the side margins,
        // since this line does not go through LayoutHelper; its height of 1 goes straight to the
        // platform constructor, which takes pixels.
        linearLayout.addView(view5, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1) {{
            setMargins(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        }});
        TextView textView8 = new TextView(context);
        textView8.setTypeface(UiStyles.regularTypeface);
        textView8.setTextSize(14);
        textView8.setTextColor(0xff494951);
        textView8.setLineSpacing(2, 1.2f);
        textView8.setText(LocaleController.getString(R.string.tip_delete_account_privacy_content_limiting));
        // Unlike the other body texts, this one follows a divider instead of a heading, so it
        // takes a top margin of 20 to clear the line.
        linearLayout.addView(textView8, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 20, 15, 20));
        View view6 = new View(context);
        view6.setBackgroundColor(0xfff7f7f7);
        linearLayout.addView(view6, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 15));
        TextView textView9 = new TextView(context);
        textView9.setTypeface(UiStyles.boldTypeface);
        textView9.setTextSize(16);
        textView9.setTextColor(0xff494951);
        textView9.setLineSpacing(2, 1.2f);
        textView9.setText(LocaleController.getString(R.string.tip_delete_account_nobody));
        linearLayout.addView(textView9, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 20, 15, 20));
        TextView textView10 = new TextView(context);
        textView10.setTypeface(UiStyles.regularTypeface);
        textView10.setTextSize(14);
        textView10.setTextColor(0xff494951);
        textView10.setLineSpacing(2, 1.2f);
        textView10.setText(LocaleController.getString(R.string.tip_delete_account_nobody_content));
        linearLayout.addView(textView10, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 15, 20));
        View view7 = new View(context);
        view7.setBackgroundColor(0xfff7f7f7);
        linearLayout.addView(view7, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 15));
        TextView textView11 = new TextView(context);
        textView11.setTypeface(UiStyles.boldTypeface);
        textView11.setTextSize(16);
        textView11.setTextColor(0xff494951);
        textView11.setLineSpacing(2, 1.2f);
        textView11.setText(LocaleController.getString(R.string.tip_delete_account_nobody_response));
        linearLayout.addView(textView11, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 20, 15, 20));
        TextView textView12 = new TextView(context);
        textView12.setTypeface(UiStyles.regularTypeface);
        textView12.setTextSize(14);
        textView12.setTextColor(0xff494951);
        textView12.setLineSpacing(2, 1.2f);
        textView12.setText(LocaleController.getString(R.string.tip_delete_account_nobody_response_content));
        linearLayout.addView(textView12, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 15, 20));
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setBackgroundColor(0xffeeeeee);
        // The panel height of 106 is sized around the button: a top margin of 30 plus a button
        // height of 46 makes 76, leaving 30 of the panel below it.
        linearLayout.addView(linearLayout2, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 106));
        RoundButton button = new RoundButton(context, 0xffff237d, 0xffcd1964, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is the only control that leads further into the flow; the screen
                // itself only shows information.
                presentFragment(new DeleteAccountReasonActivity());
            }
        });
        button.setText(LocaleController.getString(R.string.still_delete_account));
        button.setTextSize(16);
        button.setTextColor(0xffffffff);
        button.setTypeface(UiStyles.boldTypeface);
        // Side margins of 30 inset the full-width button from the panel edges, and the bottom
        // margin is 0 because the panel's fixed height supplies the space below.
        linearLayout2.addView(button, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 46, 30, 30, 30, 0));
        // Returns the root only after the whole tree is attached, so the fragment receives the
        // complete screen in one step.
        return rootLayout;
    }
}
