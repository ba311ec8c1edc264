/*
 * Builds one tab view per page of the attached ViewPager inside TabStrip, a LinearLayout that
 * draws dividers and a moving indicator line beneath its children. setViewPager fills the strip
 * from the adapter and hooks an InternalViewPagerListener. On each pager event that listener moves
 * the indicator, scrolls the current tab to the center, updates selection, then forwards the event
 * to the listener from setOnPageChangeListener. The text, layout and factory setters only affect
 * tabs built afterwards, so call them before setViewPager. The two color setters write to TabStrip
 * and redraw at once.
 */
package me.garlenex.ui.components.SmartTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.utils.AndroidUtilities;

/**
 * Row of tabs for a ViewPager: one tab per page (the page title, or a view from the custom tab factory),
 * an indicator line under the selected tab, and a click on a tab selects its page.
 */
public class SmartTabLayout extends HorizontalScrollView {

    public interface TabViewFactory {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    public interface TabProvider extends TabViewFactory {
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private TabViewFactory tabViewFactory;
    private boolean distributeEvenly;
    private boolean textAllCaps = true;
    private int tabTextColor = 0xff030303;
    private float tabTextSize = 14;

    public SmartTabLayout(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to at least this view's width, which lets
        // evenly distributed tabs share the whole width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabView(TabViewFactory factory) {
        this.tabViewFactory = factory;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setTextAllCaps(boolean allCaps) {
        this.textAllCaps = allCaps;
    }

    public void setDefaultTabTextColor(int color) {
        this.tabTextColor = color;
    }

    public void setDefaultTabTextSize(float size) {
        this.tabTextSize = size;
    }

    public void setDividerColors(int... colors) {
        // Only the first color is kept; an empty call gives 0, which turns the dividers off.
        tabStrip.dividerColor = colors.length > 0 ? colors[0] : 0;
        tabStrip.invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Same rule as the dividers: the first color is kept, and 0 turns the indicator off.
        tabStrip.indicatorColor = colors.length > 0 ? colors[0] : 0;
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // The strip is cleared even when the new pager is null or has no adapter, leaving no tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tabView;
            // A factory view is used as given; otherwise the tab is a padded single-line TextView
            // with the page title and the current text settings.
            if (tabViewFactory != null) {
                tabView = tabViewFactory.createTabView(tabStrip, i, adapter);
            } else {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setText(adapter.getPageTitle(i));
                textView.setTextColor(tabTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabTextSize);
                textView.setAllCaps(textAllCaps);
                textView.setSingleLine(true);
                textView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                tabView = textView;
            }
            LinearLayout.LayoutParams params;
            // Even distribution overrides any layout the tab view brings: width 0 with weight 1,
            // so each of n tabs gets 1/n of the strip.
            if (distributeEvenly) {
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            } else if (tabView.getLayoutParams() != null) {
                // Copies the factory view's own params into LinearLayout params so they fit the
                // strip.
                params = new LinearLayout.LayoutParams(tabView.getLayoutParams());
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // position is a per-iteration final copy, so each tab selects its own page.
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, params);
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
        // Puts the indicator under the current page before any scroll event arrives.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        View selectedTab = tabStrip.getChildAt(tabIndex);
        if (selectedTab == null) {
            return;
        }
        // The target centers the tab, shifted by the swipe progress: a tab at left 300, width 100,
        // offset 0.5, in a 400 wide view gives 300 + 50 - 150 = 200.
        int target = selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth());
        target -= (getWidth() - selectedTab.getWidth()) / 2;
        // Negative targets near the start are clamped to 0.
        scrollTo(Math.max(0, target), 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions without a tab leave the strip alone but are still forwarded.
            if (position >= 0 && position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // onPageSelected can arrive while the pager is still moving, and then onPageScrolled
            // keeps the indicator in step, so the jump here is made only when no scroll is under
            // way.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Selection is reset on every tab, so only the new page's tab stays selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private int indicatorColor = 0xffff2c6a;
        private int dividerColor = 0x1a000000;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns on the divider and indicator
            // drawing.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();
            if (dividerColor != 0) {
                paint.setColor(dividerColor);
                // A 1 px divider at the right edge of each tab but the last, from a quarter to
                // three quarters of the height.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = getChildAt(i);
                    canvas.drawRect(child.getRight(), height / 4f, child.getRight() + 1, height * 3 / 4f, paint);
                }
            }
            // No indicator is drawn when there are no tabs, its color is 0, or selectedPosition is
            // past the last tab.
            if (childCount > 0 && indicatorColor != 0 && selectedPosition < childCount) {
                View selected = getChildAt(selectedPosition);
                float left = selected.getLeft();
                float right = selected.getRight();
                if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                    View next = getChildAt(selectedPosition + 1);
                    // Blends the edges toward the next tab by the swipe offset: offset 0.25
                    // between a tab at 0..100 and one at 100..250 gives 25..137.5.
                    left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                    right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
                }
                paint.setColor(indicatorColor);
                // The indicator is a bar AndroidUtilities.dp(2) high along the bottom edge.
                canvas.drawRect(left, height - AndroidUtilities.dp(2), right, height, paint);
            }
        }
    }
}
