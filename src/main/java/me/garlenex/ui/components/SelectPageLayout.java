/*
 * Shows a bottom sheet for jumping to a page, with a dimmed mask above it. A title row offers
 * first-page and last-page actions. An optional horizontal strip lists pages in groups of 50. A
 * five-column grid shows the pages of the selected group. setTotalPage must be called first: it
 * fills totalPageCount and myCurrPage, from which the group bounds (horizontalCurr, currInitPage,
 * currPageCount) are derived. Every later refresh goes through those shared fields: tapping a
 * group tab recomputes the bounds and rebuilds both lists, and tapping a grid page reports that
 * page number through PageClickListener.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.SelectPageCell;
import me.garlenex.ui.cells.SelectPageGridCell;
import me.garlenex.utils.AndroidUtilities;

/**
 * 选择页码界面
 */
public class SelectPageLayout extends RelativeLayout {
    /**
     * Size of each page group and also the height passed for the horizontal strip; the group
     * arithmetic in setPage, setTotalPage and getHorizontalData writes the literal 50 instead.
     */
    private final int SHOWPAGE = 50;
    private Context mContext;
    // 当前横向显示的是第几组页码
    private int horizontalCurr;
    // 由哪个页码开始
    private int currInitPage;
    // 当前分组的最后一个页码
    private int currPageCount;

    /**
     * Total number of pages; when it is zero, both lists stay empty.
     */
    private int totalPageCount;
    /**
     * Page that is currently open; only the grid cell whose number equals it is marked checked. A
     * tab switch never changes it.
     */
    private int myCurrPage;

    // 每页默认显示50个页码
    public SelectPageLayout(Context context) {
        // Builds the view tree in a fixed order: the bottom-aligned container needs its id before
        // the mask can be placed ABOVE it, and init() fills the container afterwards.
        super(context);
        this.mContext = context;
        // An empty click listener makes the root clickable, so touches on it are consumed and do
        // not reach views behind this layout.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        container = new LinearLayout(context);
        container.setId(R.id.select_page);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xffffffff);
        addView(container, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM));

        // Translucent black mask covering the area above the sheet; a tap on it is forwarded as
        // onMaskClick.
        LinearLayout backgroundView = new LinearLayout(context);
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onMaskClick();
                }
            }
        });
        backgroundView.setBackgroundColor(0x60000000);
        android.widget.RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, container.getId());
        addView(backgroundView, params);
        init();
    }

    /**
     * Receiver for the first/last page actions, grid page taps and mask taps; each caller checks
     * it for null, so it may stay unset.
     */
    private PageClickListener pageClickListener;

    public interface PageClickListener {
        public void onLastPage();

        public void onIndexPage();

        public void onClick(int page);

        public void onMaskClick();
    }

    public void setPageClickListener(PageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    private LinearLayout container;
    private LinearLayout pageRecyLayout;

    /**
     * Fills the container top to bottom: a title row, the horizontal group strip (hidden until
     * setTotalPage shows it), a divider line and the page grid. Both adapters are created here, so
     * setPage and setTotalPage must not run before the constructor finishes.
     */
    private void init() {
        RelativeLayout titleLayout = new RelativeLayout(mContext);
        titleLayout.setPadding(0, AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(20f));
        titleLayout.setBackgroundColor(Color.WHITE);
        container.addView(titleLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 首页
        TextView indexPageTxt = new TextView(mContext);
        indexPageTxt.setText(LocaleController.getString(R.string.index_page));
        indexPageTxt.setTextSize(16f);
        indexPageTxt.setTypeface(UiStyles.regularTypeface);
        indexPageTxt.setTextColor(0xffff237d);
        indexPageTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onIndexPage();
                }
            }
        });
        titleLayout.addView(indexPageTxt, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 15, 0, 0, 0, 15));

        // 页
        TextView page = new TextView(mContext);
        page.setText(LocaleController.getString(R.string.page));
        page.setTextSize(16f);
        page.setTypeface(UiStyles.regularTypeface);
        page.setTextColor(0xff494951);
        titleLayout.addView(page, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, CENTER_IN_PARENT));

        // 尾页
        TextView endPageTxt = new TextView(mContext);
        endPageTxt.setText(LocaleController.getString(R.string.last_page));
        endPageTxt.setTextSize(16f);
        endPageTxt.setTypeface(UiStyles.regularTypeface);
        endPageTxt.setTextColor(0xffff237d);
        endPageTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onLastPage();
                }
            }
        });
        LayoutParams layoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 15, 0);
        // The last-page label is pinned to the trailing edge, which is the left edge in
        // right-to-left locales.
        layoutParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(endPageTxt, layoutParams);
        // 下面的界面
        pageRecyLayout = new LinearLayout(mContext);
        pageRecyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        pageRecyLayout.setVisibility(GONE);
        pageRecyLayout.setBackgroundColor(0xffffffff);
        container.addView(pageRecyLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RecyclerView pageRecyclerView = new RecyclerView(mContext);
        pageRecyLayout.addView(pageRecyclerView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, SHOWPAGE));
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pageRecyclerView.setLayoutManager(manager);
        pageRecyclerView.setHasFixedSize(true);
        pageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HorizontalPageAdapter(mContext);
        // Tapping a group tab only re-renders this view through setPage; the outer listener is not
        // told.
        adapter.setListener(new PageSelectListener() {
            @Override
            public void onClick(int page) {
                setPage(page);
            }
        });
        pageRecyclerView.setAdapter(adapter);
        // 分割线
        View line = new View(mContext);
        line.setBackgroundColor(Color.LTGRAY);
        container.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

        // 显示详细页码的地方
        LinearLayout pannel = new LinearLayout(mContext);
        pannel.setPadding(AndroidUtilities.dp(15f), 0, AndroidUtilities.dp(15f), 0);
        pannel.setOrientation(LinearLayout.VERTICAL);
        pannel.setBackgroundColor(0xffffffff);
        container.addView(pannel, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 显示的recyclerview
        gridRecyView = new RecyclerView(mContext);
        pannel.addView(gridRecyView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0f, 0f, 0f, 10f));
        // Five columns per row; the height-limiting measure pass in WrapHeightGridLayoutManager
        // also assumes five.
        WrapHeightGridLayoutManager gridManager = new WrapHeightGridLayoutManager(mContext, 5);
        gridManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridRecyView.addItemDecoration(new PageSpacingDecoration());
        gridRecyView.setLayoutManager(gridManager);
        gridRecyView.setHasFixedSize(true);
        gridRecyView.setItemAnimator(new DefaultItemAnimator());
        gridAdapter = new GridPageAdapter(mContext);
        // A grid tap is forwarded to the outer listener, which decides how to load that page.
        gridAdapter.setListener(new PageSelectListener() {
            @Override
            public void onClick(int page) {
                if (pageClickListener != null) {
                    pageClickListener.onClick(page);
                }
            }
        });
        gridRecyView.setAdapter(gridAdapter);
    }

    /**
     * One cell of either list. In the horizontal strip, page holds the 1-based group number and
     * corner holds the label, such as "51-100". In the grid, only corner is set and it holds the
     * page number as text. check marks the highlighted cell.
     */
    class GridModel implements Serializable {
        private static final long serialVersionUID = 2614799021156828173L;
        private int page;
        private String corner;
        private boolean check = false;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getCorner() {
            return corner;
        }

        public void setCorner(String corner) {
            this.corner = corner;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    /**
     * Switches to group number page without touching totalPageCount or myCurrPage. For page 3 with
     * 130 total pages, it shows pages 101 to 130 and moves the tab highlight to the third tab.
     */
    private void setPage(int page) {
        this.horizontalCurr = page;
        currPageCount = totalPageCount < horizontalCurr * 50 ? totalPageCount : horizontalCurr * 50;
        currInitPage = ((horizontalCurr - 1) * 50 + 1);
        setLayoutHeight();
        adapter.setList(getHorizontalData());
        gridAdapter.setList(getGridData());
    }

    /**
     * Entry point that stores the counts and picks the group holding currPage. For currPage 120,
     * 120 % 50 is 20, so the group is 120 / 50 + 1 = 3. For currPage 100 the remainder is 0, so
     * the group is 2.
     */
    public void setTotalPage(int totalPageCount, int currPage) {
        this.totalPageCount = totalPageCount;
        this.myCurrPage = currPage;
        // 得到默认横项显示的当前页是在哪页
        horizontalCurr = myCurrPage % 50 == 0 ? myCurrPage / 50 : (myCurrPage / 50) + 1;
        // The last page of the group is capped by the total. With 130 pages in group 3, the cap is
        // 130 and not 150.
        currPageCount = totalPageCount < horizontalCurr * 50 ? totalPageCount : horizontalCurr * 50;
        /** 将这个用于计算tv的值 **/
        currInitPage = ((horizontalCurr - 1) * 50 + 1);
        setLayoutHeight();
        // The group strip is shown only when there is more than one group of 50. When it is
        // hidden, its adapter keeps whatever list it had.
        if (totalPageCount > 50) {
            pageRecyLayout.setVisibility(VISIBLE);
            adapter.setList(getHorizontalData());
        } else {
            pageRecyLayout.setVisibility(GONE);
        }
        gridAdapter.setList(getGridData());
    }

    private HorizontalPageAdapter adapter;

    public class HorizontalPageAdapter extends RecyclerView.Adapter<HorizontalPageAdapter.HorizontalPageHolder> {

        /**
         * Owned copy; setList replaces its contents instead of keeping the caller's list.
         */
        private List<GridModel> items = new ArrayList<>();

        private Context context;

        private PageSelectListener listener;

        public void setListener(PageSelectListener listener) {
            this.listener = listener;
        }

        public HorizontalPageAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * A null argument is ignored and the previous items stay displayed.
         */
        public void setList(List<GridModel> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public HorizontalPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SelectPageCell cell = new SelectPageCell(context);
            return new HorizontalPageHolder(cell);
        }

        @Override
        public void onBindViewHolder(HorizontalPageHolder holder, int position) {
            GridModel model = items.get(position);
            holder.setData(model);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        class HorizontalPageHolder extends RecyclerView.ViewHolder {
            private SelectPageCell cell;

            public HorizontalPageHolder(SelectPageCell itemView) {
                super(itemView);
                this.cell = itemView;
            }

            /**
             * The click listener is reassigned on every bind, so a recycled cell always reports
             * the group of the model it currently shows.
             */
            public void setData(final GridModel model) {
                if (model.isCheck()) {
                    cell.setCheck();
                } else {
                    cell.setDefaultBackGround();
                }
                cell.setValue(model.getCorner());
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(model.getPage());
                        }
                    }
                });
            }
        }
    }

    private GridPageAdapter gridAdapter;

    public class GridPageAdapter extends RecyclerView.Adapter<GridPageAdapter.GridPageHolder> {
        List<GridModel> items;
        Context context;
        PageSelectListener listener;

        public void setListener(PageSelectListener listener) {
            this.listener = listener;
        }

        public GridPageAdapter(Context context) {
            super();
            this.context = context;
            this.items = new ArrayList<>();
        }

        /**
         * Same copy-on-set behaviour as the horizontal adapter; null leaves the grid unchanged.
         */
        public void setList(List<GridModel> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public GridPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SelectPageGridCell cell = new SelectPageGridCell(context);
            return new GridPageHolder(cell);
        }

        @Override
        public void onBindViewHolder(GridPageHolder holder, int position) {
            GridModel model = items.get(position);
            holder.setData(model);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        public class GridPageHolder extends RecyclerView.ViewHolder {
            private SelectPageGridCell gridCell;

            public GridPageHolder(SelectPageGridCell itemView) {
                super(itemView);
                this.gridCell = itemView;
            }

            /**
             * The listener is rebound on each bind because cells are recycled between positions.
             */
            public void setData(final GridModel model) {
                if (model.isCheck()) {
                    gridCell.setCheck();
                } else {
                    gridCell.setDefaultBackgorund();
                }
                gridCell.setValue(model.getCorner());
                gridCell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the already-open page is ignored. Any other tap parses the
                        // label back into a page number, because grid models never set page.
                        if (listener != null && !model.isCheck()) {
                            listener.onClick(Integer.valueOf(model.getCorner()));
                        }
                    }
                });
            }
        }

    }

    /**
     * Builds one tab per 50-page slice. For 130 pages, startPage takes the values 0, 50 and 100,
     * giving "1-50", "51-100" and "101-130". The tab matching horizontalCurr is checked.
     */
    private List<GridModel> getHorizontalData() {
        List<GridModel> models = new ArrayList<>();
        int startPage = 0;
        for (int j = 1; startPage < totalPageCount; startPage += 50, j++) {
            GridModel model = new GridModel();
            model.setPage(j);
            // Only a slice that ends before the total uses j * 50 as its end; the last slice ends
            // at the total. An exact multiple such as 100 therefore still ends with "51-100".
            if (j * 50 < totalPageCount) {
                model.setCorner((startPage + 1) + "-" + j * 50);
            } else {
                model.setCorner((startPage + 1) + "-" + totalPageCount);
            }
            if (j == horizontalCurr) {
                model.setCheck(true);
            }
            models.add(model);
        }
        return models;
    }

    private RecyclerView gridRecyView;

    /**
     * Creates one model per page from currInitPage to currPageCount inclusive, so a group holds at
     * most 50 pages. The page equal to myCurrPage is checked only if it falls inside this group.
     */
    private List<GridModel> getGridData() {
        List<GridModel> list = new ArrayList<>();
        for (int k = currInitPage; k <= currPageCount; k++) {
            GridModel gridModel = new GridModel();
            gridModel.setCorner(k + "");
            if (myCurrPage == k) {
                gridModel.setCheck(true);
            }
            list.add(gridModel);
        }
        return list;
    }

    /**
     * Must run after the group bounds are set, because it reads them. The container gets a fixed
     * 400dp height for large groups; otherwise it wraps its content.
     */
    private void setLayoutHeight() {
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        // 超过6行时固定高度
        int spanCount = (currPageCount - currInitPage) / 5;
        if (spanCount > 6) {
            layoutParams.height = AndroidUtilities.dp(400f);
        } else {
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
        container.setLayoutParams(layoutParams);
    }

    /**
     * Grid manager that shrinks its measured height to fit the rows, but never beyond the height
     * the normal measure pass produced.
     */
    private class WrapHeightGridLayoutManager extends GridLayoutManager {
        public WrapHeightGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // The parent pass runs first, so gridRecyView's measured width and height are
            // available as the upper bound.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            int width = 0;
            int height = 0;
            int count = state.getItemCount();
            // Must match the five columns passed to the constructor. Only the first cell of each
            // row adds to the height, so a row is counted once.
            int span = 5;
            if (count == 0)
                return;
            width = gridRecyView.getMeasuredWidth();
            height = gridRecyView.getMeasuredHeight();
            // 按每行第一个格子累加高度,不超过RecyclerView自身的高度
            int heightTemp = 0;
            for (int position = 0; position < count; position++) {
                // Rows are measured only when the layout state and gridAdapter agree on the item
                // count. Otherwise heightTemp stays 0 and the measured height becomes 0.
                if (state.getItemCount() == gridAdapter.getItemCount()) {
                    View child = recycler.getViewForPosition(position);
                    if (child != null) {
                        // Rows are added until the running total reaches the bound. Every fetched
                        // view is still recycled, including those that are not measured.
                        if (heightTemp < height && position % span == 0) {
                            RecyclerView.LayoutParams childParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                            int childSpecHeight = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), childParams.height);
                            int childSpecWidth = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), childParams.width);
                            child.measure(childSpecWidth, childSpecHeight);
                            // Row height includes the cell's top and bottom margins. The space
                            // added by PageSpacingDecoration is not part of this sum.
                            heightTemp += child.getMeasuredHeight() + childParams.bottomMargin + childParams.topMargin;
                        }
                        recycler.recycleView(child);
                    }
                }
            }
            // Uses the smaller of the bound and the summed rows. For example, three rows of 40px
            // against a 600px bound give 120px.
            setMeasuredDimension(width, Math.min(height, heightTemp));
        }
    }

    /**
     * Adds 5dp on every side of each cell, so neighbouring cells end up 10dp apart.
     */
    private class PageSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int paddingSize = AndroidUtilities.dp(5f);
            outRect.set(paddingSize, paddingSize, paddingSize, paddingSize);
        }
    }

    /**
     * Internal callback from the adapters. It carries a group number for the horizontal strip and
     * a page number for the grid.
     */
    public interface PageSelectListener {
        public void onClick(int page);
    }
}
