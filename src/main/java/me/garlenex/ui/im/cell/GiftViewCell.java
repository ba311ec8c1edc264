/*
 * Builds a gift picker: a paged grid of gifts with page dots, and a footer holding a balance
 * label, a recharge link and a gift-income link. In the constructor, init reads the gift list once
 * from DataController, computes the page count and loads the list into GiftPagerAdapter. Each page
 * the pager requests gets its own GiftRecyclerView, a four-column grid holding up to itemSize
 * gifts cut from that list. Taps on grid cells, on recharge and on income all go to the one
 * GiftClickListener, and selecting a page moves the SlidePoint highlight.
 */
package me.garlenex.ui.im.cell;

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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Gift;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.SlidePoint;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.utils.AndroidUtilities;

public class GiftViewCell extends LinearLayout {

    /**
     * Balance label; only setMmoney fills its text.
     */
    private final TextView mbTv;
    /**
     * Checked at each tap; while it is null, taps on gifts, recharge and income do nothing.
     */
    private GiftClickListener onGiftClickListener;

    public interface GiftClickListener {
        void onItemGift(Gift item);

        void onRecharge();

        void onMyGift();

    }

    public void setOnGiftClickListener(GiftClickListener onGiftClickListener) {
        this.onGiftClickListener = onGiftClickListener;
    }

    public GiftViewCell(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(230)));
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mainLayout, LayoutHelper.createLinear(-1, 190));

        ViewPager pager = new ViewPager(context);
        // Only page selection is handled, and it moves the dot indicator to the selected page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                slidePoint.setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mainLayout.addView(pager, LayoutHelper.createLinear(-1, 180));


        LinearLayout pointContainer = new LinearLayout(context);
        pointContainer.setGravity(Gravity.CENTER);
        mainLayout.addView(pointContainer, LayoutHelper.createLinear(-1, 10));
        // The pager listener above reads this field. It is assigned before the adapter is attached
        // at the end of the constructor, so no page selection can reach it while it is still
        // unset.
        slidePoint = new SlidePoint(context);
        slidePoint.setDefaultIcon(R.mipmap.ic_slide_defaullt_emoji);
        slidePoint.setFocusIcon(R.mipmap.ic_slide_focus_emoji);
        pointContainer.addView(slidePoint, LayoutHelper.createLinear(-2, -2, Gravity.CENTER));
        addView(new DividerSmallCell(context), LayoutHelper.createLinear(-1, 1));
        RelativeLayout footLayout = new RelativeLayout(context);
        footLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(footLayout, LayoutHelper.createLinear(-1, 40));
        LinearLayout footContainer = new LinearLayout(context);
        footContainer.setOrientation(LinearLayout.HORIZONTAL);
        footContainer.setGravity(Gravity.CENTER_VERTICAL);
        footLayout.addView(footContainer, LayoutHelper.createRelative(-2, -1, 15, 0, 0, 0, RelativeLayout.ALIGN_PARENT_LEFT));

        mbTv = new TextView(context);
        mbTv.setTextSize(16);
        mbTv.setGravity(Gravity.CENTER_VERTICAL);
        // In right-to-left locales the coin icon goes to the right of the balance text instead of
        // the left.
        if (LocaleController.isRTL) {
            mbTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mb, 0);
        } else {
            mbTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mb, 0, 0, 0);
        }
        mbTv.setCompoundDrawablePadding(AndroidUtilities.dp(8));
        mbTv.setTextColor(Color.argb(255, 184, 178, 180));
        footContainer.addView(mbTv, LayoutHelper.createLinear(-2, -2));
        TextView rechargeTv = new TextView(context);
        rechargeTv.setTextSize(16);
        rechargeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGiftClickListener != null) {
                    onGiftClickListener.onRecharge();
                }
            }
        });
        rechargeTv.setText(LocaleController.getString(R.string.recharge));
        rechargeTv.setTextColor(Color.argb(255, 252, 140, 27));
        // Right padding of 20 dp keeps the recharge link apart from whatever sits after it in the
        // footer row.
        LayoutHelper.setPadding(rechargeTv, 0, 0, AndroidUtilities.dp(20), 0);
        rechargeTv.setGravity(Gravity.CENTER_VERTICAL);
        footContainer.addView(rechargeTv, LayoutHelper.createLinear(-2, -2, 6.0F, 0.0F, 0.0F, 0.0F));

        TextView mTv = new TextView(context);
        mTv.setTextSize(16);
        mTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGiftClickListener != null) {
                    onGiftClickListener.onMyGift();
                }
            }
        });
        mTv.setText(LocaleController.getString(R.string.gift_income));
        mTv.setTextColor(Color.argb(255, 184, 178, 180));
        // Pins the income link to the far edge, which is the right in left-to-right layouts and
        // the left in right-to-left, with a 15 dp margin on that outer side.
        RelativeLayout.LayoutParams textParams = LayoutHelper.createRelative(-2, -2);
        if (LocaleController.isRTL) {
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textParams.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
        } else {
            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
        }
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        footLayout.addView(mTv, textParams);
        // The adapter must exist and be attached before init, because init sets pageCount and then
        // fills giftAdapter, and its notifyDataSetChanged reads the new count.
        giftAdapter = new GiftPagerAdapter();
        pager.setAdapter(giftAdapter);
        init();
    }

    public void setMmoney(String mmoney) {
        this.mbTv.setText(mmoney);
    }

    private final GiftPagerAdapter giftAdapter;

    /**
     * Builds pages on demand from one shared gift list. getCount returns the outer pageCount,
     * which init sets before filling the list.
     */
    private class GiftPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new grid is built for each requested page and is discarded by destroyItem, so no
            // page view is reused.
            GiftRecyclerView giftRecyclerView = new GiftRecyclerView(context);
            List<Gift> catGifts = new ArrayList<>();
            // Page position covers indices itemSize*position up to but not including
            // (position+1)*itemSize, cut off at the list size. With itemSize 8 and 19 gifts, page
            // 2 gets indices 16 to 18, which is three gifts.
            for (int i = itemSize * position; i < (position + 1) * itemSize && i < gifts.size(); i++) {
                catGifts.add(gifts.get(i));
            }
            // An empty slice keeps the grid out of the container, but the grid is still returned
            // as the page object.
            if (catGifts.size() > 0) {
                giftRecyclerView.setData(catGifts);
                container.addView(giftRecyclerView);
            }
            return giftRecyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because every object that instantiateItem returns is a
            // GiftRecyclerView.
            container.removeView((ViewGroup) object);
        }

        private List<Gift> gifts = new ArrayList<>();

        /**
         * Null or empty input is ignored and leaves the earlier list in place. Otherwise the whole
         * list is replaced by copying the given elements into this adapter's own list, and the
         * pager is told to rebuild its pages.
         */
        private void addGifts(List<Gift> gifts) {
            if (gifts != null && !gifts.isEmpty()) {
                if (!this.gifts.isEmpty()) {
                    this.gifts.clear();
                }
                this.gifts.addAll(gifts);
                giftAdapter.notifyDataSetChanged();
            }
        }
    }

    private class GiftRecyclerView extends RecyclerView {

        private GiftAdapter adapter;

        public GiftRecyclerView(Context context) {
            super(context);
            // Four columns per row, so a full page of eight gifts fills two rows.
            setLayoutManager(new GridLayoutManager(context, 4));
            adapter = new GiftAdapter();
            setAdapter(adapter);
        }

        private List<Gift> gifts = new ArrayList<Gift>();

        /**
         * Unlike addGifts, this keeps the caller's list itself instead of copying it; clear
         * empties the previous list object before the field is swapped. Null is ignored.
         */
        public void setData(List<Gift> gifts) {
            if (gifts != null) {
                if (!this.gifts.isEmpty()) {
                    this.gifts.clear();
                }
                this.gifts = gifts;
                adapter.notifyDataSetChanged();
            }
        }

        public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

            @Override
            public int getItemCount() {
                return gifts.isEmpty() ? 0 : gifts.size();
            }

            @Override
            public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each cell is a SquareRelativeLayout given 90 dp, and the gift view is centered
                // in it by rule 13, RelativeLayout.CENTER_IN_PARENT.
                SquareRelativeLayout parentLayout = new SquareRelativeLayout(context, AndroidUtilities.dp(90));
                parentLayout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
                GiftItemView giftItemView = new GiftItemView(context);
                parentLayout.addView(giftItemView, LayoutHelper.createRelative(-1, -2, 13));
                return new GiftViewHolder(parentLayout, giftItemView);
            }

            @Override
            public void onBindViewHolder(GiftViewHolder holder, int position) {
                Gift gift = gifts.get(position);
                holder.setData(gift);
            }

            public class GiftViewHolder extends RecyclerView.ViewHolder {
                private GiftItemView itemView;
                /**
                 * The gift last bound to this holder. The click listener reads it at tap time, so
                 * a recycled holder reports its current gift.
                 */
                private Gift gift;

                public GiftViewHolder(SquareRelativeLayout layout, GiftItemView itemView) {
                    super(layout);
                    this.itemView = itemView;
                    // Until setData receives a non-null gift, a tap passes null to onItemGift.
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onGiftClickListener != null) {
                                onGiftClickListener.onItemGift(gift);
                            }
                        }
                    });
                }

                public void setData(final Gift gift) {
                    if (gift == null) {
                        return;
                    }
                    this.gift = gift;
                    // The gift field changes at once, but the image and texts are filled 50 ms
                    // later on the main handler. If a holder is rebound within that gap, both
                    // posts run in the order they were made, so the later gift's values end up
                    // shown.
                    ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            itemView.setRes(gift.getPic(), gift.getName(), String.valueOf(gift.getM_money()));
                        }
                    },50);
                }
            }


        }

    }

    private class GiftItemView extends LinearLayout {

        private final CircleImageView avatarView;
        private final TextView nameView;
        private final TextView moneyView;


        public GiftItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            avatarView = new CircleImageView(context);
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(avatarView, LayoutHelper.createLinear(48, 48));

            nameView = new TextView(context);
            nameView.setTextColor(Color.argb(255,36,36,39));
            nameView.setTextSize(12);
            nameView.setSingleLine(true);
            // Stays hidden; setRes still writes the name into it, so only the picture and price
            // show.
            nameView.setVisibility(GONE);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setGravity(Gravity.CENTER);
            addView(nameView, LayoutHelper.createLinear(-1, -2, 0.0F, 3.0F, 0.0F, 0.0F));
            moneyView = new TextView(context);
            moneyView.setGravity(Gravity.CENTER);
            moneyView.setTextColor(Color.argb(255, 184, 178, 180));
            moneyView.setTextSize(10);
            moneyView.setSingleLine(true);
            moneyView.setEllipsize(TextUtils.TruncateAt.END);
            addView(moneyView, LayoutHelper.createLinear(-1, -2));

        }

        public void setRes(String avatar, String name, String money) {
            // Loads the picture through ApplicationLoader.glideManager with dontAnimate, so it
            // appears without a transition.
            ApplicationLoader.glideManager.load(avatar).dontAnimate().into(avatarView);
            nameView.setText(name);
            // The price is the number, a space, then the localized unit; for example, a gift
            // costing 100 shows "100 " followed by the unit string.
            moneyView.setText(money + " " + LocaleController.getString(R.string.mb));
        }
    }

    private Context context;
    private final SlidePoint slidePoint;
    /**
     * Gifts per page; with four columns this makes two rows.
     */
    private int itemSize = 8;
    /**
     * Set only in init; it stays 0 when the gift list is null, which leaves the pager with no
     * pages.
     */
    private int pageCount;


    private void init() {

        List<Gift> gifts = DataController.getInstance().getGiftList();
        if (gifts != null) {
            // Ceiling division: 16 gifts give 2 pages and 17 give 3. A non-null but empty list
            // gives 0 pages, and addGifts then ignores it.
            this.pageCount = ((gifts.size() % itemSize) == 0) ? gifts.size() / itemSize : (gifts.size() / itemSize) + 1;
            giftAdapter.addGifts(gifts);
            slidePoint.setNumber(pageCount);
            // The dots start with the first page highlighted, matching the pager's initial
            // position.
            slidePoint.setCurrent(0);
        }
    }


}
