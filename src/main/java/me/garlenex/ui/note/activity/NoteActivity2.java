package me.garlenex.ui.note.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.SmartTabLayout.SmartTabLayout;

/**
 * "My notes": two pages, the notes I threw (MyNoteActivity) and the notes I picked up (PickNoteActivity).
 * instance(true) opens on the picked-up page.
 */
public class NoteActivity2 extends BaseFragment2 {

    public static String TAG = "NoteActivity2";

    @Override
    public String Tag() {
        return TAG;
    }

    /**
     * The pick flag travels in the fragment arguments under the key pick and is read back in
     * onCreateView.
     */
    public static NoteActivity2 instance(boolean pick) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("pick", pick);
        return new NoteActivity2(bundle);
    }

    public NoteActivity2(Bundle args) {
        super(args);
    }

    /**
     * pages and titles must keep the same length and order: index 0 is the thrown list, index 1
     * the picked-up list.
     */
    private final List<View> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected View onCreateView(Context context) {
        setTitle(LocaleController.getString(R.string.my_notes));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        // Each page is given this fragment before its init runs below.
        MyNoteActivity myNotes = new MyNoteActivity(context);
        myNotes.setActivity(this);
        PickNoteActivity pickNotes = new PickNoteActivity(context);
        pickNotes.setActivity(this);
        pages.add(myNotes);
        pages.add(pickNotes);
        titles.add(LocaleController.getString(R.string.my_notes));
        titles.add(LocaleController.getString(R.string.received));

        SmartTabLayout smartTabLayout = new SmartTabLayout(context);
        smartTabLayout.setBackgroundColor(Color.WHITE);
        smartTabLayout.setDistributeEvenly(true);
        smartTabLayout.setSelectedIndicatorColors(0xffff237d);
        smartTabLayout.setDefaultTabTextColor(0xffff237d);
        smartTabLayout.setDefaultTabTextSize(18);
        smartTabLayout.setDividerColors(0);
        smartTabLayout.setTextAllCaps(false);
        layout.addView(smartTabLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 44));

        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new NotePagerAdapter());
        layout.addView(viewPager, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Tabs are bound after the adapter is set, because the tab strip takes its titles from the
        // pager's adapter.
        smartTabLayout.setViewPager(viewPager);

        myNotes.init();
        pickNotes.init();
        // Missing arguments or a false flag leave the pager on page 0.
        if (arguments != null && arguments.getBoolean("pick", false)) {
            viewPager.setCurrentItem(1);
        }
        return layout;
    }

    private class NotePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity is the test.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Adds the held page rather than a new one, so a page keeps its state when it scrolls off
         * and back.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages for reuse.
            container.removeView((View) object);
        }
    }
}
