/*
 * Displays a user's star rating. The action bar shows the username, a star row and a caption show
 * the level, and below them come a section header and two illustrated description rows. instance
 * packs both values into the argument bundle, onFragmentCreate unpacks them, and createView builds
 * the scrolling layout and starts the star animation. DescribeCell is the image-and-text row used
 * for the descriptions.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.cells.StarCell;
import me.garlenex.ui.components.SectionView;
import me.garlenex.utils.AndroidUtilities;

public class StarRateActivity extends BaseFragment2 {

    /**
     * Filled from the arguments in onFragmentCreate; createView reads it for the action bar title.
     */
    private String username;
    /**
     * Also read from the arguments; used both for the number of lit stars and for the caption
     * text.
     */
    private int starLevel;


    /**
     * Stores the name under username and the level under star_level, the keys onFragmentCreate
     * reads back.
     */
    public static StarRateActivity instance(String username,int starLevel){
        Bundle bundle = new Bundle();
        bundle.putString("username",username);
        bundle.putInt("star_level",starLevel);
        return new StarRateActivity(bundle);
    }


    public StarRateActivity(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return "StarRateActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        username = arguments.getString("username");
        starLevel = arguments.getInt("star_level");
        return true;
    }

    @Override
    protected View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.nav_back);
        actionBar.setTitle(username);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        // A ScrollView holds only one direct child, so every section goes into the vertical
        // parenLayout.
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout parenLayout = new LinearLayout(context);
        parenLayout.setOrientation(LinearLayout.VERTICAL);
        parenLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scroll.addView(parenLayout);

        LinearLayout childLayout1 = new LinearLayout(context);
        // 70 dp of padding above and below gives the star block its space at the top of the page.
        childLayout1.setPadding(0, AndroidUtilities.dp(70), 0, AndroidUtilities.dp(70));
        childLayout1.setOrientation(LinearLayout.VERTICAL);
        parenLayout.addView(childLayout1, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        StarCell starCell = new StarCell(context);
        starCell.setMyStarRes(R.mipmap.ic_profile_star);
        starCell.setDefaultRes(R.mipmap.ic_rahul_star_default);//设置默认显示的星
        starCell.addStar(5, starLevel);//设置显示星的个数

        childLayout1.addView(starCell,LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL));

        TextView starText = new TextView(context);
        // The level is turned into a string and passed as the format argument of the localized
        // star_level text.
        starText.setText(LocaleController.getString(R.string.star_level, starLevel+""));
        starText.setTextColor(0xFFFF237D);
        starText.setTextSize(18);
        starText.setTypeface(Theme.typefaceBold);

        childLayout1.addView(starText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL, 0, 25, 0, 0));

        // Header titled with the star_level_desc text, placed above the two description rows.
        SectionView sectionView = new SectionView(context, LocaleController.getString(R.string.star_level_desc));
        parenLayout.addView(sectionView,LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        DescribeCell cell1 = new DescribeCell(context);
        cell1.setImageView(R.mipmap.ic_rahul_star_describe_1);
        cell1.setText(LocaleController.getString(R.string.star_describe_1));
        parenLayout.addView(cell1, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        DescribeCell cell2 = new DescribeCell(context);
        cell2.setImageView(R.mipmap.ic_rahul_star_describe_2);
        cell2.setText(LocaleController.getString(R.string.star_describe_2));
        parenLayout.addView(cell2, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // A white block with no content, added after the description rows.
        LinearLayout childLayouut3 = new LinearLayout(context);
        childLayouut3.setBackgroundColor(0xFFFFFFFF);
        parenLayout.addView(childLayouut3, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 50,0,50,0,0));

        // The animation starts once the star cell has its stars set and has been added to the
        // layout.
        if(starCell != null){
            starCell.startAnim();
        }
        return scroll;
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    /**
     * A horizontal row with an icon on the leading side and text beside it; callers fill both
     * through setImageView and setText. Padding is 20 dp at the sides and 30 dp on top with none
     * below, so stacked rows are separated only by their top padding.
     */
    public class DescribeCell extends LinearLayout {

        private TextView textView;
        private ImageView imageView;

        public DescribeCell(Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(30), AndroidUtilities.dp(20), 0);
            setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            imageView = new ImageView(context);
            addView(imageView,LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            textView = new TextView(context);
            textView.setGravity(Gravity.START);
            textView.setTextSize(14);
            textView.setTypeface(Theme.typefaceRegular);
            textView.setTextColor(Theme.textColor);
            // Adds 1 dp to each line's spacing and multiplies it by 1.2.
            textView.setLineSpacing(AndroidUtilities.dp(1), 1.2f);
            // The text takes the remaining width, with a margin of 10 separating it from the icon.
            addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10,0,0,0));

        }

        public void setText(String text){
            textView.setText(text);
        }

        public void setImageView(int resourceId){
            imageView.setImageResource(resourceId);
        }
    }
}
