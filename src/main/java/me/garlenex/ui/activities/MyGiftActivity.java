/*
 * Shows a two-tab screen of gifts the user received and gifts the user sent, each as a paged list
 * loaded from the API. onCreateView builds a vertical layout with a tab strip above a ViewPager.
 * initPages fills the parallel pages and titles lists that GiftPagerAdapter reads by position, so
 * index 0 is received and index 1 is sent. Each list layout keeps its own offset, makes its first
 * request half a second after it is built, and pages in steps of 30 through LoadRecyclerView's
 * refresh and load-more callbacks. A giftChanged notification whose first argument is "send"
 * refreshes only the sent list.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.MyReceived;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.cells.MyGaveCell;
import me.garlenex.ui.cells.MyReceivedCell;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.ui.components.SmartTabLayout.SmartTabLayout;
import me.garlenex.utils.TimeUtils;

public class MyGiftActivity extends BaseFragment2 implements NotificationCenter.NotificationObserver {
    private Context context;
    /**
     * Kept apart from pages so the notification handler can reach the sent list directly; it stays
     * null until onCreateView runs initPages, which the null check in didReceivedNotification
     * covers.
     */
    private GaveListLayout gaveList;
    /**
     * titles and pages are parallel lists, with titles.get(i) labelling pages.get(i), so initPages
     * must add to both in the same order.
     */
    private List<String> titles = new ArrayList<>();
    private List<FrameLayout> pages = new ArrayList<>();

    @Override
    public String Tag() {
        return "MyGiftActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered here and removed in onFragmentDestroy, so notifications arrive only between
        // those two calls; both calls must name the same id or the observer stays registered.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.giftChanged);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.giftChanged);
        super.onFragmentDestroy();
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.giftChanged) {
            // A giftChanged post with no arguments is ignored instead of failing on args[0].
            if (args == null || args.length < 1) {
                return;
            }
            // Calling equals on the literal also tolerates a null first argument; the received
            // list is never refreshed by this notification.
            if ("send".equals(args[0]) && gaveList != null) {
                gaveList.onRefresh();
            }
        }
    }

    @Override
    protected View onCreateView(Context context) {
        this.context = context;

        setTitle(me.garlenex.LocaleController.getString(R.string.gift_income));
        LinearLayout frameLayout = new LinearLayout(context);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.setBackgroundColor(Color.WHITE);
        // Must run before the adapter is set below, because GiftPagerAdapter.getCount and
        // getPageTitle read pages and titles.
        initPages();

        SmartTabLayout smartTabLayout = new SmartTabLayout(context);
        smartTabLayout.setBackgroundColor(Color.WHITE);
        smartTabLayout.setDistributeEvenly(true);
        // The indicator and the tab text share one colour, and a divider colour of 0 is fully
        // transparent.
        smartTabLayout.setSelectedIndicatorColors(0xffff237d);
        smartTabLayout.setDefaultTabTextColor(0xffff237d);
        smartTabLayout.setDefaultTabTextSize(18);
        smartTabLayout.setDividerColors(0);
        smartTabLayout.setTextAllCaps(false);
        // The tab strip has a fixed height of 44, and the pager below it takes the remaining
        // space.
        frameLayout.addView(smartTabLayout, me.garlenex.ui.base.LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 44));

        ViewPager viewPager = new ViewPager(context);
        // All three callback bodies are empty, so switching pages triggers no loading or other
        // side effect.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(new GiftPagerAdapter());
        frameLayout.addView(viewPager, me.garlenex.ui.base.LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Linked after setAdapter so the tab strip can read the page count and titles from the
        // pager's adapter.
        smartTabLayout.setViewPager(viewPager);

        return frameLayout;
    }

    private void initPages() {
        gaveList = new GaveListLayout(context);
        pages.add(new ReceivedListLayout(context));
        pages.add(gaveList);

        titles.add(me.garlenex.LocaleController.getString(R.string.received));
        titles.add(me.garlenex.LocaleController.getString(R.string.gave));
    }

    /**
     * Page 0: the received-gifts list, which handles its own loading and paging as the recycler
     * view's LoadListener.
     */
    private class ReceivedListLayout extends FrameLayout implements LoadRecyclerView.LoadListener {
        private LoadRecyclerView recyclerView;

        /**
         * Index of the first item to request; 0 means the response replaces the whole list instead
         * of extending it.
         */
        private int offset = 0;

        public ReceivedListLayout(Context context) {
            super(context);
            recyclerView = new LoadRecyclerView(context);

            recyclerView.setOnListener(this);
            addView(recyclerView, me.garlenex.ui.base.LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -1.0F));

            recyclerView.setAdapter(new ReceivedAdapter(context));

            // The first request is posted 500 ms later on the main handler instead of being made
            // directly in the constructor.
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNetDataWork();
                }
            }, 500);
        }

        public void getNetDataWork() {
            // Requests 30 items starting at offset, tagged with the fragment's requestTag.
            ApplicationLoader.apiClient(requestTag).MyreceivedList(offset, 30, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    // Loading stops before the result is checked, so it ends on failure as well as
                    // on success.
                    recyclerView.cancelLoading();
                    if (result.isOk()) {
                        CcApiResult.ResultMyReceivedPage page = (CcApiResult.ResultMyReceivedPage) result.getData();
                        List<MyReceived> items = page.getItems();

                        // For example, after two onMore calls offset is 60, so the third page is
                        // appended; after onRefresh offset is 0 and the list is replaced.
                        if (offset == 0) {
                            recyclerView.setList(items);
                        } else {
                            recyclerView.addList(items);
                        }
                        // The server's total count is passed to the list on every successful page.
                        recyclerView.setTotal(page.getTotal());
                    } else {
                        // The error number goes first to handlerError, and a dialog with the
                        // server message appears only when that returns false.
                        if (!handlerError(result.getErrno())) {
                            getAlertDialog().show(result.getMessage());
                        }
                    }
                }
            });
        }

        @Override
        public void onRefresh() {
            offset = 0;
            getNetDataWork();
        }

        @Override
        public void onMore() {
            // The offset advances by the page size before the request, giving 0, 30, 60 and so on.
            offset += 30;
            getNetDataWork();
        }
    }

    /**
     * Builds one MyReceivedCell per row using the fragment's context field and binds a MyReceived
     * item into it.
     */
    private class ReceivedAdapter extends CellAdapter {

        ReceivedAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(final int i) {
            return new MyReceivedCell(context);
        }

        @Override
        public void setData(Object obj, View cell, int position) {
            final MyReceived item = (MyReceived) obj;
            MyReceivedCell cell2 = (MyReceivedCell) cell;
            cell2.setTime(TimeUtils.getGiftDate(item.getCreate_time()));
            // An item with no user gets an empty avatar string instead of causing a null
            // dereference.
            cell2.setAvatar(item.getUser() == null ? "" : item.getUser().getAvatar());
            cell2.setMoney(item.getReal_money());
            cell2.setGiftImage(item.getPic());
            cell2.setGiftMoney(item.getName());
            cell2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the sender's profile only when both the vertical layout and the
                    // item's user exist; otherwise it does nothing.
                    if (getVerticalLayout() != null) {
                        if (item.getUser() != null) {
                            getVerticalLayout().setProfileData(item.getUser().getUid(), item.getUser().getAvatar());
                            getVerticalLayout().showProfile();
                        }
                    }
                }
            });
        }
    }

    /**
     * Page 1: the sent-gifts list, which works like ReceivedListLayout but calls MySendList and
     * has its own offset.
     */
    private class GaveListLayout extends FrameLayout implements me.garlenex.ui.components.LoadRecyclerView.LoadListener {
        private LoadRecyclerView recyclerView;

        private int offset = 0;

        public GaveListLayout(Context context) {
            super(context);
            recyclerView = new LoadRecyclerView(context);

            recyclerView.setOnListener(this);
            addView(recyclerView, me.garlenex.ui.base.LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -1.0F));

            recyclerView.setAdapter(new GaveAdapter(context));
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadGaveList();
                }
            }, 500);
        }

        private void loadGaveList() {
            ApplicationLoader.apiClient(requestTag).MySendList(offset, 30, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    recyclerView.cancelLoading();
                    if (result.isOk()) {
                        // The sent list's data is cast to the same page type as the received list
                        // and yields the same MyReceived items.
                        CcApiResult.ResultMyReceivedPage page = (CcApiResult.ResultMyReceivedPage) result.getData();
                        List<MyReceived> items = page.getItems();

                        if (offset == 0) {
                            recyclerView.setList(items);
                        } else {
                            recyclerView.addList(items);
                        }
                        recyclerView.setTotal(page.getTotal());
                    } else {
                        if (!handlerError(result.getErrno())) {
                            getAlertDialog().show(result.getMessage());
                        }
                    }
                }
            });
        }

        @Override
        public void onRefresh() {
            offset = 0;
            loadGaveList();
        }

        @Override
        public void onMore() {
            // Same paging rule as the received list: 0, 30, 60, and onRefresh resets to 0.
            offset += 30;
            loadGaveList();
        }

        /**
         * Nested in the sent-list layout and builds its cells from CellAdapter's mContext, not the
         * fragment's context field.
         */
        private class GaveAdapter extends CellAdapter {

            GaveAdapter(Context cons) {
                super(cons);
            }

            @Override
            public View setViewCell(int i) {
                return new MyGaveCell(mContext);
            }

            @Override
            public void setData(Object obj, View cell, int position) {
                final MyReceived item = (MyReceived) obj;
                MyGaveCell cell2 = (MyGaveCell) cell;
                cell2.setTime(TimeUtils.getGiftDate(item.getCreate_time()));
                cell2.setAvatar(item.getUser() == null ? "" : item.getUser().getAvatar());
                // Unlike the received cell, this row shows the other user's nickname, with an
                // empty string when the user is missing.
                cell2.setName(item.getUser() == null ? "" : item.getUser().getNickname());
                cell2.setGiftImage(item.getPic());
                // The gift name and the getReal_m_money amount go into one call, whereas the
                // received row sets getReal_money separately.
                cell2.setGiftMoney(item.getName(), item.getReal_m_money());
                cell2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getVerticalLayout() != null) {
                            if (item.getUser() != null) {
                                getVerticalLayout().setProfileData(item.getUser().getUid(), item.getUser().getAvatar());
                                getVerticalLayout().showProfile();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Pages are built once in initPages and reused, so adding and removing them here never
     * recreates a list or reloads its data.
     */
    private class GiftPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough to match a view
            // to its key.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because every page in pages is a FrameLayout.
            container.removeView((ViewGroup) object);
        }
    }
}
