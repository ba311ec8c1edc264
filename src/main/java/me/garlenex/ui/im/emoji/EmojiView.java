/*
 * Builds a picker panel. An outer pager holds one EmojiPage per category: the built-in emoji set
 * first, then one per entry of ExpressionManager.expressions when showExpression is true. A tab
 * strip below the pager shows each category's icon. Each EmojiPage cuts its items into fixed-size
 * slices and shows each slice as a GridRecyclerView in its own inner pager, with a dot row under
 * it. Cell taps, the back button and the add-more button report to the EmojiListener given to
 * setListener. notifData rebuilds every page and tab from scratch; it runs in the constructor and
 * again after an expression download ends, and it restores the outer page from currentPage.
 */
package me.garlenex.ui.im.emoji;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DownloadController;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.EmojiModel;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.ui.components.SlidePoint;
import me.garlenex.ui.components.SmartTabLayout.SmartTabLayout;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.ui.im.cell.ExpressionDownView;
import me.garlenex.ui.im.emoji.ExpressionManager.Expression2;
import me.garlenex.ui.im.emoji.ExpressionManager.ExpressionItem;
import me.garlenex.utils.AndroidUtilities;

/**
 * Serves as its own tab factory for the tab strip. Its own page-change callbacks are empty, so the
 * selected category is tracked by the listener set on viewPager.
 */
public class EmojiView extends LinearLayout implements ViewPager.OnPageChangeListener, SmartTabLayout.TabViewFactory {
    private final Context context;

    private final ViewPager viewPager;
    private final SmartTabLayout smartTabLayout;
    private EmojiListener listener;
    /**
     * True only while the outer pager is on the first category and that category's inner pager is
     * on its first slice. It starts true, changes only when an inner slice is selected, and is
     * read through getCurrentPager.
     */
    private boolean isFirstPage = true;
    private final ImageView addMore;
    private final boolean showExpression;
    /**
     * Index of the selected outer page. It survives notifData rebuilds, so the same category stays
     * selected after the adapter is replaced.
     */
    private int currentPage = 0;
    private RelativeLayout viewControl;

    public EmojiView(Context context, boolean showExpression) {
        super(context);
        this.context = context;
        this.showExpression = showExpression;
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        DividerSmallCell line = new DividerSmallCell(context);
        addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        viewPager = new ViewPager(context);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The inner pagers read this value when they compute isFirstPage.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        addView(viewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 190));


        DividerSmallCell line1 = new DividerSmallCell(context);
        addView(line1, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        viewControl = new RelativeLayout(context);
        viewControl.setBackgroundColor(0xffeeeeee);
        addView(viewControl, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 40));

        ImageView back = new ImageView(context);
        back.setBackgroundColor(0xffffffff);
        back.setId(R.id.emoji_back);
        if (LocaleController.isRTL)
            back.setImageResource(R.drawable.im_chat_emoji_back_rtl);
        else
            back.setImageResource(R.drawable.im_chat_emoji_back);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean returned by onBackspace is not used here.
                if (listener != null)
                    listener.onBackspace();
            }
        });
        // Back sits on the end side: right in left-to-right layouts, left in RTL. Add-more takes
        // the start side, mirrored the same way.
        RelativeLayout.LayoutParams backLayoutParams = LayoutHelper.createRelative(37, LayoutHelper.MATCH_PARENT);
        backLayoutParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        viewControl.addView(back, backLayoutParams);

        addMore = new ImageView(context);
        addMore.setBackgroundColor(0xffffffff);
        addMore.setId(R.id.emoji_add_more);
        // Stays hidden until the end of the constructor, where it is shown only when
        // showExpression is set.
        addMore.setVisibility(View.GONE);
        addMore.setImageResource(R.mipmap.ic_more_emoji);
        addMore.setScaleType(ImageView.ScaleType.CENTER);
        addMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.addMore();
            }
        });
        RelativeLayout.LayoutParams addMoreParams = LayoutHelper.createRelative(37, LayoutHelper.MATCH_PARENT);
        addMoreParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        viewControl.addView(addMore, addMoreParams);

        smartTabLayout = new SmartTabLayout(context);
        smartTabLayout.setId(R.id.emoji_smart);
        smartTabLayout.setDividerColors(0xffffffff);
        smartTabLayout.setDistributeEvenly(false);
        smartTabLayout.setBackgroundColor(0xffffffff);
        smartTabLayout.setSelectedIndicatorColors(0xffff2c6a);
        smartTabLayout.setOnPageChangeListener(this);
        RelativeLayout.LayoutParams smartTabLayoutParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT);
        // The tabs end at the back button. Their start edge is the parent when there are no
        // expressions, and the add-more button otherwise.
        smartTabLayoutParams.addRule(LocaleController.isRTL ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, back.getId());
        if (!showExpression) {
            smartTabLayoutParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            smartTabLayoutParams.addRule(LocaleController.isRTL ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, addMore.getId());
        }
        viewControl.addView(smartTabLayout, smartTabLayoutParams);

        // Runs after smartTabLayout and viewPager exist, because it attaches the new adapter to
        // both.
        notifData();

        if (showExpression)
            addMore.setVisibility(View.VISIBLE);
    }


    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the whole bar, including the back button and the tabs. The outer pager can still be
     * swiped between categories.
     */
    public void hideControlBar() {
        viewControl.setVisibility(GONE);
    }

    /**
     * Acts only while add-more is visible, so repeated calls do nothing. It anchors the tabs to
     * the parent start edge, as in the layout built when showExpression is false; the rule placing
     * them beside add-more stays in the params.
     */
    public void hideAddMore() {
        if (addMore != null && addMore.getVisibility() == VISIBLE) {
            addMore.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) smartTabLayout.getLayoutParams();
            layoutParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            smartTabLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Outer pages in display order. Index i is both the outer pager position and the tab position
     * that createTabView looks up.
     */
    private final List<EmojiPage> grids = new ArrayList<>();

    /**
     * Discards the previous EmojiPage instances and their inner adapters, so each page's inner
     * slice position and dot state start over.
     */
    public void notifData() {
        if (grids != null && grids.size() > 0)
            grids.clear();

        // The emoji page shows only data[2]. When data has fewer than three entries, the emoji
        // page gets no items and its pageCount stays 0.
        String[][] data = EmojiData.getData();
        // Emoji cells use a 30 by 30 image in a square of 60, with 7 columns. At 21 items per
        // slice, each slice fills three rows.
        EmojiPage grid = new EmojiPage(context, 30, 30, 60, 7, EmojiModel.Type.EMOJI, null);
        if (data != null && data.length > 2)
            grid.setData(data[2], 21);
        grid.setIcon(new Expression2(R.mipmap.im_chat_emojicon0, "", 0, "", ""));
        grids.add(grid);

        if (showExpression) {
            for (int i = 0; i < ExpressionManager.expressions.size(); i++) {
                final Expression2 e = ExpressionManager.expressions.get(i);
                EmojiPage grid1 = null;
                if ("xiaobai".equals(e.folderName)) {
                    // Folder xiaobai is typed GIF and every other folder BIGEXPRESSION. Both use
                    // 60 by 60 images in cells of 90, 4 columns and 8 items per slice, which is
                    // two rows.
                    grid1 = new EmojiPage(context, 60, 60, 90, 4, EmojiModel.Type.GIF, e);
                } else {
                    grid1 = new EmojiPage(context, 60, 60, 90, 4, EmojiModel.Type.BIGEXPRESSION, e);
                }
                grid1.setIcon(e);
                // Sets the slice size and items, or starts a download when the expression is
                // neither downloaded nor downloading.
                grid1.setExpress(e, 8);
                grids.add(grid1);
            }
        }

        viewPager.setAdapter(new GridPagerAdapter());
        // Brings back the category selected before the rebuild. ViewPager clamps an index past the
        // new page count.
        viewPager.setCurrentItem(currentPage);
        smartTabLayout.setCustomTabView(this);
        smartTabLayout.setViewPager(viewPager);
    }

    /**
     * Returns isFirstPage, which is true while the first slice of the first category is showing.
     */
    public boolean getCurrentPager() {
        return isFirstPage;
    }

    /**
     * Only asks each inner PagerAdapter to re-read its count. getItemPosition is not overridden,
     * so PagerAdapter keeps the existing slice views and grids already shown are not rebound.
     */
    public void invalidateViews() {
        for (EmojiPage grid : grids) {
            if (grid != null)
                grid.emojiPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands out the prebuilt EmojiPage views directly. Each page is both the view added to the
     * pager and the key object returned for it.
     */
    private class GridPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return grids.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Clamps a position past the end to the last page. Once notifData has returned, the
            // list holds at least the emoji page, so the index does not fall below zero.
            if (position >= grids.size())
                position = grids.size() - 1;
            ((ViewPager) container).addView(grids.get(position));
            return grids.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Uses the same clamp as instantiateItem, so the view removed is the one that was
            // added for this position.
            if (position >= grids.size())
                position = grids.size() - 1;
            ((ViewPager) container).removeView(grids.get(position));
        }

    }

    /**
     * One category: an inner pager of slices over items, with a SlidePoint dot row below it that
     * follows the selected slice.
     */
    public class EmojiPage extends LinearLayout {
        private final EmojiPageAdapter emojiPageAdapter;
        private SlidePoint slidePoint;
        /**
         * Number of slices. EmojiPageAdapter.getCount returns it, and it stays 0 until setItems
         * receives a non-empty list.
         */
        int pageCount = 0;
        private List<?> items;
        private int itemSize;
        private Expression2 icon;

        public EmojiPage(Context context, int imgW, int imgH, int pW, int spanCount, EmojiModel.Type flag, Expression2 e) {
            super(context);
            setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            setOrientation(LinearLayout.VERTICAL);
            // This local pager shadows the outer viewPager field and holds only this category's
            // slices.
            ViewPager viewPager = new ViewPager(context);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Combines the outer selection with this inner one. The inner pager of any
                    // category other than the first always sets false.
                    isFirstPage = currentPage == 0 && position == 0;
                    slidePoint.setCurrent(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            addView(viewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 180));

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER);
            addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

            slidePoint = new SlidePoint(context);
            slidePoint.setDefaultIcon(R.mipmap.ic_slide_defaullt_emoji);
            slidePoint.setFocusIcon(R.mipmap.ic_slide_focus_emoji);
            linearLayout.addView(slidePoint, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

            emojiPageAdapter = new EmojiPageAdapter();
            // e is null for the emoji page, so every slice there becomes a grid. For an
            // expression, e decides whether slices show a download view.
            emojiPageAdapter.setArgs(imgW, imgH, pW, spanCount, flag, e);
            viewPager.setAdapter(emojiPageAdapter);
        }

        public void setIcon(Expression2 e) {
            this.icon = e;
        }

        public Expression2 getIcon() {
            return this.icon;
        }

        /**
         * Needs itemSize already set, which setData and setExpress both do first. A null or empty
         * list leaves pageCount, the dots and the adapter unchanged.
         */
        private void setItems(List<?> items) {
            this.items = items;
            if (this.items != null && this.items.size() > 0) {
                // Rounds up. With 50 items at 21 per slice, 50 % 21 = 8, so the count is 50 / 21 +
                // 1 = 3 slices; 16 items at 8 per slice give exactly 2.
                pageCount = this.items.size() % itemSize == 0 ? this.items.size() / itemSize : this.items.size() / itemSize + 1;
                slidePoint.setNumber(pageCount);
                slidePoint.setCurrent(0);
                emojiPageAdapter.notifyDataSetChanged();
            }
        }

        public void setData(String[] data, int size) {
            this.itemSize = size;
            setItems(Arrays.asList(data));
        }

        public void setExpress(final Expression2 e, int size) {
            this.itemSize = size;
            // itemSize is stored before the null check, so setItems still has a slice size.
            if (e == null) return;
            // An expression that is already downloading is not requested again; its current items
            // are used as they stand.
            if (e.isDownloaded() || e.isDowning())
                setItems(e.getItems());
            else {
                // Set before the request, so a rebuild during the download does not start a second
                // one for this expression.
                e.setDowning(true);
                ExpressionManager.downloadExpression(e, new DownloadController.DownloadListener() {
                    @Override
                    public void onFinish() {
                        // After 500 ms on the main handler, the manager is refreshed. If the
                        // expression now counts as downloaded, its flag is cleared and every page
                        // is rebuilt through notifData.
                        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ExpressionManager.refresh(null, false);
                                if (e.isDownloaded()) {
                                    e.setDowning(false);
                                    notifData();
                                }
                            }
                        }, 500);
                    }

                    @Override
                    public void onProgress(int process) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        // With the flag cleared, the next notifData call starts the download for
                        // this expression again.
                        e.setDowning(false);
                    }
                });
            }
        }

        /**
         * Builds one view per slice. The kind of view depends on the download state of the
         * expression passed to setArgs.
         */
        public class EmojiPageAdapter extends PagerAdapter {

            private int imageWidth, imageHeight, padding, spanCount;
            private EmojiModel.Type type;
            /**
             * Used only for the download check. Grids receive the page's own icon, set through
             * setIcon, instead.
             */
            private Expression2 icon;

            public void setArgs(int imgW, int imgH, int pW, int spanCount, EmojiModel.Type flag, Expression2 icon) {
                this.imageHeight = imgH;
                this.imageWidth = imgW;
                this.padding = pW;
                this.spanCount = spanCount;
                this.type = flag;
                this.icon = icon;
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                View view = null;
                // When the expression is not downloaded, the slice shows an ExpressionDownView.
                // When that view finishes, it runs the same 500 ms refresh and full rebuild as
                // setExpress.
                if (icon != null && !icon.isDownloaded()) {
                    final ExpressionDownView expressionDownView = new ExpressionDownView(context);
                    expressionDownView.init(icon, new ExpressionDownView.ExpressionDownListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(int errorCode) {

                        }

                        @Override
                        public void onEnd() {
                            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ExpressionManager.refresh(null, false);
                                    notifData();
                                }
                            }, 500);
                        }
                    });
                    view = expressionDownView;
                    ((ViewPager) container).addView(view);
                } else {
                    GridRecyclerView grid = new GridRecyclerView(context, spanCount);
                    view = grid;

                    grid.setBackgroundColor(Color.WHITE);
                    grid.setArgs(imageWidth, imageHeight, padding, spanCount, type);

                    List<Object> obs = new ArrayList<>();
                    // Takes indices from position*itemSize up to, but not including,
                    // (position+1)*itemSize, stopping at the list end. With 50 items at 21 per
                    // slice, slice 2 takes indices 42 to 49, which is eight items.
                    for (int i = position * itemSize; i < (position + 1) * itemSize && i < items.size(); i++) {
                        obs.add(items.get(i));
                    }
                    // A grid whose slice is empty is still returned, but it is not added to the
                    // container.
                    if (obs.size() > 0) {
                        grid.setIcon(EmojiPage.this.icon);
                        grid.setData(obs);
                        ((ViewPager) container).addView(view);
                    }
                }

                return view;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

        }

    }

    /**
     * Shows one slice as a grid. The column count is fixed in the constructor; setArgs sets the
     * cell size, the image size and the item type.
     */
    public class GridRecyclerView extends RecyclerView {
        private int ImgW, ImgH, pW;
        private EmojiModel.Type flag;
        /**
         * Starts as an empty list, so the adapter reports zero items before setData is called.
         */
        private List<?> item = Collections.emptyList();
        public final GridAdapter mAdapter;
        private Expression2 icon;

        /**
         * h becomes pW, the square cell size used by onCreateViewHolder; imgW and imgH size the
         * image inside the cell.
         */
        public void setArgs(int imgW, int imgH, int h, int spanCount, EmojiModel.Type flag) {
            this.ImgH = imgH;
            this.ImgW = imgW;
            this.pW = h;
            this.flag = flag;
        }

        public void setIcon(Expression2 e) {
            this.icon = e;
        }

        public Expression2 getIcon() {
            return this.icon;
        }

        public GridRecyclerView(Context context, int spanCount) {
            super(context);
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            setLayoutManager(layoutManager);
            mAdapter = new GridAdapter();
            setAdapter(mAdapter);
        }

        /**
         * The list is swapped at once, but notifyDataSetChanged is posted 10 ms later on the main
         * handler.
         */
        public void setData(List<?> items) {
            this.item = items;

            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 10);
        }

        public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

            @Override
            public int getItemCount() {
                return item.size();
            }

            @Override
            public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each cell is a square of dp(pW), which is 60 for emoji and 90 for expressions.
                // The ImgW by ImgH image is centered in it.
                SquareRelativeLayout relativeLayout = new SquareRelativeLayout(context, AndroidUtilities.dp(pW));

                relativeLayout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(ImgW, ImgH);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout.addView(imageView, layoutParams);

                return new GridViewHolder(relativeLayout, imageView);
            }

            @Override
            public void onBindViewHolder(GridViewHolder holder, int position) {
                holder.setData(item.get(position));
            }

            public class GridViewHolder extends RecyclerView.ViewHolder {
                private final ImageView image;
                private Object data;

                public GridViewHolder(SquareRelativeLayout layout, ImageView image) {
                    super(layout);
                    this.image = image;
                    // Set once per holder. It reads data when tapped, so a recycled holder reports
                    // the item it was most recently bound to, together with the grid's current
                    // flag.
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                EmojiModel obj = new EmojiModel(flag, data);
                                listener.onEmojiSelected(obj);
                            }
                        }
                    });
                }

                public void setData(Object data) {
                    this.data = data;
                    // Emoji items are strings drawn through EmojiManager. Expression items are
                    // ExpressionItem objects whose thumbnail Glide loads from its local path. For
                    // any other type, the image keeps whatever it showed before.
                    if (flag == EmojiModel.Type.EMOJI) {
                        image.setImageDrawable(EmojiManager.getInstance().getEmojiBigDrawable((String) data));
                    } else if (flag == EmojiModel.Type.BIGEXPRESSION || flag == EmojiModel.Type.GIF) {
                        ExpressionItem item = (ExpressionItem) data;
                        ApplicationLoader.glideManager.load(ExpressionManager.getItemLocalPath(item.thumbPath)).into(image);
                    }
                }

            }
        }
    }


    /**
     * These callbacks are empty. The tab strip receives this object as its page listener, but the
     * selection is recorded by the listener on viewPager.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called for each outer page. position indexes grids directly, so the number of tabs must
     * match the list.
     */
    @Override
    public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(LayoutHelper.createLinear(40, LayoutHelper.MATCH_PARENT));
        relativeLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        EmojiPage item = grids.get(position);
        // An icon with a cover path is loaded with Glide at 28 by 28, with the source data cached
        // on disk and no animation. Otherwise sortIndex is used as a drawable resource at 22 by
        // 22.
        if (!TextUtils.isEmpty(item.getIcon().coverPath)) {
            RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(28, 28);
            // The centering rule is added after the params are set on the view. Because it is the
            // same instance, the rule still applies when the view is added.
            imageView.setLayoutParams(layoutParams);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ApplicationLoader.glideManager.load(item.getIcon().coverPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().dontAnimate().into(imageView);
        } else {
            RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(22, 22);
            imageView.setLayoutParams(layoutParams);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setImageResource(item.getIcon().sortIndex);
        }


        relativeLayout.addView(imageView);
        return relativeLayout;
    }

    /**
     * Receives a tapped cell as an EmojiModel, plus presses of the back and add-more buttons.
     */
    public interface EmojiListener {
        public void onEmojiSelected(EmojiModel emoji);

        public boolean onBackspace();

        void addMore();
    }
}
