/*
 * Builds a sticker picker: a paged area of sticker grids above a bottom strip of icon tabs, with a
 * top strip that asks the listener to hide the panel. Nothing loads until ready() is called; after
 * a short delay it fetches the title list, and init() then creates one StickerPage per title.
 * StickerPagerAdapter reloads a page's first batch each time the pager instantiates it, and each
 * page fetches further batches as its list asks for more. mTitleList, views and titleViews are
 * read by the same index, so tab i, page i and title i belong together.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Sticker;
import me.garlenex.models.StickerTitle;
import me.garlenex.ui.adapters.StickerAdapter;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.SmartTabLayout.SmartTabLayout;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.utils.AndroidUtilities;

public class MoveStickerLayout extends RelativeLayout {

    /**
     * Optional receiver of picks and hide requests; every use checks it for null first, so leaving
     * it unset only drops those events.
     */
    private StickerListener onStickerListener;
    private BaseActivity mActivity;
    /**
     * Replaced as a whole when the title request succeeds; it is empty until then, and the tab
     * provider and pager adapter index into it directly.
     */
    private List<StickerTitle> mTitleList = new ArrayList<>();// 贴纸标题列表数据
    private final Context mContext;
    private final SmartTabLayout tabLayout;
    private final ViewPager viewPager;
    /**
     * One page per title, built by init() and kept for reuse after the pager detaches a page.
     */
    private final List<StickerPage> views = new ArrayList<>();
    /**
     * Tab icons in the order the tab provider created them, which changeTitleStyle() relies on to
     * map a pager position to its icon.
     */
    private List<ImageView> titleViews = new ArrayList<>();

    public MoveStickerLayout(final Context context, BaseActivity activity) {
        super(context);

        this.mContext = context;
        this.mActivity = activity;

        setBackgroundColor(0xE513080D);

        LinearLayout llBottom = new LinearLayout(context);
        // The id is needed because the pager below is laid out with an ABOVE rule that refers to
        // this strip by id.
        llBottom.setId(R.id.sticker_buttom);
        llBottom.setBackgroundColor(0xA513080D);
        addView(llBottom, LayoutHelper.createRelative(-1, 50, 12));

        tabLayout = new SmartTabLayout(context);
        tabLayout.setDistributeEvenly(false);
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                RelativeLayout rl = new RelativeLayout(context);
                LayoutHelper.setPadding(rl, AndroidUtilities.dp(20), 0, 0, 0);
                rl.setLayoutParams(LayoutHelper.createLinear(-2, -1));

                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rl.addView(iv, LayoutHelper.createRelative(30, 30, 15));

                // The pager starts on page 0, so the first tab is drawn with its selected image
                // from the start and every other tab with its normal one.
                if (position == 0){
                    ApplicationLoader.glideManager.load(mTitleList.get(position).getSelected_filename()).into(iv);
                }else{
                    ApplicationLoader.glideManager.load(mTitleList.get(position).getFilename()).into(iv);
                }

                titleViews.add(iv);
                return rl;
            }
        });
        tabLayout.setTextAllCaps(false);
        tabLayout.setDividerColors(0x00000000);
        tabLayout.setSelectedIndicatorColors(0x00000000);// 不显示下标
        llBottom.addView(tabLayout, LayoutHelper.createLinear(-1, -1));

        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {// 改变tab标签的样式
                changeTitleStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(-1, -1);
        params.addRule(RelativeLayout.ABOVE, llBottom.getId());
        // The pager is added before the top strip, so the top strip is drawn over the upper part
        // of the pager.
        addView(viewPager, params);

        LinearLayout llTop = new LinearLayout(context);
        llTop.setId(R.id.sticker_top);
        llTop.setOrientation(LinearLayout.VERTICAL);
        llTop.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(llTop, LayoutHelper.createRelative(-1, -2));

        LinearLayout ll = new LinearLayout(context);
        ll.setBackgroundResource(R.mipmap.ic_sticker_mark);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the top strip with the close icon only reports the request; the panel
                // does not hide itself.
                if (null != onStickerListener) onStickerListener.onHide();
            }
        });
        llTop.addView(ll, LayoutHelper.createLinear(-1, -2));

        ImageView iv1 = new ImageView(context);
        iv1.setImageResource(R.mipmap.ic_edit_music_close);
        iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ll.addView(iv1, LayoutHelper.createLinear(-2, -2, 0.0F, 13.0F, 0.0F, 0.0F));

    }

    public void setOnStickerListener(StickerListener listener) {
        this.onStickerListener = listener;
    }

    /**
     * The size check skips the call when the tab for that position has not been created yet. For
     * index 2 with four tabs, tab 2 gets its selected image and tabs 0, 1 and 3 get their normal
     * ones.
     */
    private void changeTitleStyle(int index) {// 改变tab标签的样式
        if (null != titleViews && titleViews.size() > index) {
            for (int i = 0; i < titleViews.size(); i++) {
                ImageView iv = titleViews.get(i);
                if (i == index){
                    ApplicationLoader.glideManager.load(mTitleList.get(index).getSelected_filename()).into(iv);
                }else{
                    ApplicationLoader.glideManager.load(mTitleList.get(i).getFilename()).into(iv);

                }
            }
        }
    }

    /**
     * Must run only after mTitleList holds the titles, because setViewPager builds the tabs
     * through the provider, which reads mTitleList. The first title gets a four-column grid of
     * small stickers; every later title gets a three-column grid of big ones.
     */
    private void init() {
        for (int i = 0, l = mTitleList.size(); i < l; i++) {
            if(i == 0) {
                views.add(new StickerPage(mContext, 4, StickerAdapter.StickerType.SMALL));
            }else{
                views.add(new StickerPage(mContext, 3, StickerAdapter.StickerType.BIG));
            }
        }
        StickerPagerAdapter adapter = new StickerPagerAdapter();
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    public void ready() {// 延时加载数据
        // The fetch runs 350 ms after the call on the main handler, not at once.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTitleDataWork();
            }
        }, 350);
    }

    private void getTitleDataWork() {// 获取标题数据
        // Without an activity there is no request tag or error handling, so no request is made and
        // the panel stays empty.
        if (null != mActivity) {
            ApplicationLoader.apiClient(mActivity.requestTag).getStcikerTitle(new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    if (result.isOk()) {
                        mTitleList = (List<StickerTitle>) result.getData();
                        init();
                    } else {
                        // handlerError() gets the first chance at the error code; the message is
                        // shown in a dialog only when it returns false.
                        if (!mActivity.handlerError(result.getErrno())) {
                            mActivity.getAlertDialog().show(result.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * onSelect passes on the sticker and type reported by a page's adapter; onHide is sent from
     * the top strip.
     */
    public interface StickerListener {
        void onSelect(Sticker emotion, int type);

        void onHide();
    }

    /**
     * 分页视图实例
     **/
    class StickerPage extends LinearLayout {

        private final StickerAdapter stickerAdapter;
        /**
         * offset is the position of the next batch to request, and titleId chooses which title's
         * stickers are fetched.
         */
        private int offset = 0, pageSize = 30, titleId;
        /**
         * hasMore and loading together gate onLoadMore so that only one request runs at a time and
         * nothing is fetched past the total.
         */
        private boolean hasMore = false, loading = false;

        public StickerPage(Context context, int columns, StickerAdapter.StickerType type) {
            super(context);
            setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            addView(recyclerView);

            stickerAdapter = new StickerAdapter(context, type);
            // adapterListener is declared further down, but field initializers run before this
            // constructor body, so it is already set here.
            stickerAdapter.setListener(adapterListener);
            SwipeLoadAdapter loadAdapter = new SwipeLoadAdapter(stickerAdapter);
            recyclerView.setAdapter(loadAdapter);


            {
                LinearLayout ll2 = new LinearLayout(context);
                ll2.setOrientation(LinearLayout.HORIZONTAL);
                // Bottom gravity keeps the label row at the bottom of the 70 dp header, leaving
                // space above the first row of stickers.
                ll2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                ll2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(70)));
                loadAdapter.addHeaderView(ll2);

                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                ll2.addView(ll, LayoutHelper.createLinear(-2, -2));

                ImageView iv1 = new ImageView(context);
                iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv1.setImageResource(R.mipmap.ic_edit_sticker_line_left);
                ll.addView(iv1, LayoutHelper.createLinear(-2, -2));

                TextView tv = new TextView(context);
                tv.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
                tv.setTextColor(0xFFFFFFFF);
                tv.setTextSize(16);
                tv.setTypeface(UiStyles.regularTypeface);
                tv.setText(LocaleController.getString(R.string.sticker));
                ll.addView(tv, LayoutHelper.createLinear(-2, -2));

                ImageView iv2 = new ImageView(context);
                iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv2.setImageResource(R.mipmap.ic_edit_sticker_line_right);
                ll.addView(iv2, LayoutHelper.createLinear(-2, -2));
            }

        }

        /**
         * Resets paging and loads the first batch with notify set, so the adapter's data is
         * replaced rather than appended to.
         */
        public void notifityData(int id) {
            this.titleId = id;
            offset = 0;
            loadPage(offset, pageSize, true);
        }

        /**
         * The offset and size parameters hide the fields of the same name, which is why the field
         * update is written as StickerPage.this.offset.
         */
        private void loadPage(final int offset, final int size, final boolean notify) {
            if (null != mActivity) {
                ApplicationLoader.apiClient(mActivity.requestTag).getStickerList(titleId, offset, size, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult result) {
                        // The flag is cleared for every response, including failures, so a later
                        // scroll can ask for the same batch again.
                        loading = false;
                        if (result.isOk()) {
                            CcApiResult.ResultStickerPage data = (CcApiResult.ResultStickerPage) result.getData();
                            if (null != data) {
                                if (notify)
                                    stickerAdapter.setData(data.getItems());
                                else
                                    stickerAdapter.addData(data.getItems());
                                // The offset moves forward by the size requested, not by how many
                                // items arrived. With size 30 and total 45, the first batch gives
                                // offset 30 and hasMore true; the next gives 60 and hasMore false.
                                StickerPage.this.offset = offset + size;
                                loading = false;
                                hasMore = StickerPage.this.offset < data.getTotal();
                            }
                        } else {
                            if (!mActivity.handlerError(result.getErrno())) {
                                mActivity.getAlertDialog().show(result.getMessage());
                            }
                        }
                    }
                });
            }
        }

        private final StickerAdapter.OnStickerListener adapterListener = new StickerAdapter.OnStickerListener() {
            @Override
            public void onClick(Sticker item, int type) {
                if (null != onStickerListener) onStickerListener.onSelect(item, type);
            }

            @Override
            public void onLoadMore() {
                // loading is set before the request starts, so further scroll events that arrive
                // while it is pending do nothing.
                if (!loading && hasMore) {
                    loading = true;
                    loadPage(offset, pageSize, false);
                }
            }
        };

    }

    private class StickerPagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key object.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are taken from the views list rather than built here, so one StickerPage
            // instance is attached and detached as the user pages back and forth.
            StickerPage view = views.get(position);
            // Each time a page is attached it reloads its title from offset 0, which replaces
            // anything it loaded during an earlier visit.
            view.notifityData(mTitleList.get(position).getId());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the page stays in views for the next instantiateItem.
            container.removeView((ViewGroup) object);
        }
    }


}
