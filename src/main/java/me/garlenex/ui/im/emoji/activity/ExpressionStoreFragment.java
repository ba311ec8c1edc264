/*
 * Two-tab expression screen, with the store list (ExpressionStoreActivity) on the first tab and
 * the downloaded packs (MyExpressionActivity) on the second, paged by an ImageViewPager under a
 * SmartTabLayout. It listens for expressionChanged between onFragmentCreate and onFragmentDestroy
 * and forwards each notification to both pages. The store page is reloaded every time the fragment
 * becomes fully visible.
 */
package me.garlenex.ui.im.emoji.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.NotificationCenter;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.ui.components.ImageViewPager;
import me.garlenex.ui.components.SmartTabLayout.SmartTabLayout;

/**
 desc: 表情商店
 */

public class ExpressionStoreFragment extends BaseFragment2 implements NotificationCenter.NotificationObserver {

    private Context context;
    private ExpressionStoreActivity storeActivity;
    private MyExpressionActivity myExpressionActivity;
    private int currentPage = 0;

    @Override
    public String Tag () {
        return "ExpressionStore";
    }

    @Override
    public boolean onFragmentCreate () {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.expressionChanged);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy () {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.expressionChanged);
        super.onFragmentDestroy();
    }

    @Override
    protected View onCreateView (Context context) {
        // Stored before initPages runs, because initPages builds both pages from this field.
        this.context = context;
        setTitle(LocaleController.getString(R.string.expression_store));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(LayoutHelper.createFrame(-1, -1));

        initPages();

        SmartTabLayout tabs = new SmartTabLayout(context);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setDistributeEvenly(true);
        tabs.setSelectedIndicatorColors(0xffff237d);
        tabs.setDefaultTabTextColor(0xff030303);
        tabs.setDefaultTabTextSize(16);
        tabs.setDividerColors(Color.TRANSPARENT);
        tabs.setTextAllCaps(false);
        linearLayout.addView(tabs, LayoutHelper.createLinear(-1, 40));
        linearLayout.addView(new DividerSmallCell(context), LayoutHelper.createLinear(-1, 1));
        ImageViewPager imageViewPager = new ImageViewPager(context);
        imageViewPager.setId(R.id.expression_viewpager);
        imageViewPager.setLayoutParams(LayoutHelper.createLinear(-1, -1));
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected (int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged (int state) {

            }
        });
        imageViewPager.setAdapter(new TabPagerAdapter());
        linearLayout.addView(imageViewPager);
        // The tabs take their titles from the pager's adapter through getPageTitle, so the adapter
        // is set first.
        tabs.setViewPager(imageViewPager);

        return linearLayout;
    }

    private final List<View> pageViews = new ArrayList<>();
    private final List<String> pageTitles = new ArrayList<>();
    /**
     * Index i in pageViews goes with index i in pageTitles, so adding a page means adding to both
     * lists in the same order.
     */
    private void initPages(){
        storeActivity = new ExpressionStoreActivity(context, this);
        myExpressionActivity = new MyExpressionActivity(context, this);

        pageViews.add(storeActivity);
        pageViews.add(myExpressionActivity);

        pageTitles.add(LocaleController.getString(R.string.select_expression));
        pageTitles.add(LocaleController.getString(R.string.my_expression));

    }

    /**
     * Runs the store page's cleanup and reload on every return to this screen, not just the first
     * one.
     */
    @Override
    protected void onBecomeFullyVisible () {
        super.onBecomeFullyVisible();
        if(storeActivity != null){
            storeActivity.init();
        }
    }

    /**
     * ("down", url) marks that store item as downloading, and a single argument (sent after a
     * save) or none clears the flags for downloaded packs. Two or more arguments whose first is
     * not "down" leave the store page untouched. The my-expressions page is rebuilt on every
     * notification.
     */
    @Override
    public void didReceivedNotification (int id, String... args) {
        if(id == NotificationCenter.expressionChanged){
            if(args != null && args.length >= 2){
                if("down".equals(args[0])){
                    storeActivity.refresh(args[1]);
                }
            }else{
                storeActivity.refresh("");
            }
            myExpressionActivity.init();
        }
    }

    private class TabPagerAdapter extends PagerAdapter{

        @Override
        public int getCount () {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject (View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle (int position) {
            return pageTitles.get(position);
        }

        /**
         * Pages are built once and reused: the same view instance is added here and only removed
         * in destroyItem, so each page keeps its state when the user swipes between tabs.
         */
        @Override
        public Object instantiateItem (ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem (ViewGroup container, int position, Object object) {
            // The cast works because both pages are FrameLayouts.
            container.removeView((ViewGroup)object);
        }
    }

}
