/*
 * Builds a vertical header for a topic list from two sections: a section titled from
 * R.string.recommend_topic, made of a title row and a stack of rows built from a topic list, and a
 * row titled from R.string.my_topics that carries a count label. Every child starts hidden.
 * setFollowData drives the first section through showLayout and hideLayout, while the second row
 * is shown or hidden only through showNearByTopicText and hideNearByTopicText. Callers pass click
 * listeners, which the cell wraps together with itself before attaching them. Icon, margin and
 * arrow placement are mirrored whenever LocaleController.isRTL is set.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.RecommentTopic;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

public class NearbyTopicHeaderCell extends LinearLayout {


    private Context mContext;
    /**
     * Gray spacer, 8 tall, drawn above topLayout; it is shown and hidden together with the rest of
     * the first section.
     */
    private View topView;
    /**
     * Tappable title row with a leading icon and a trailing "more" label; it receives the listener
     * from setAllTopicOnClickListener.
     */
    private RelativeLayout topLayout;
    /**
     * Vertical container whose children are rebuilt from the list on each non-empty setFollowData
     * call.
     */
    private LinearLayout mFollowLayout;
    private RelativeLayout followLayout;
    /**
     * Second gray spacer, between the item rows and followLayout; it belongs to the first
     * section's show/hide group.
     */
    private View view;
    /**
     * End-aligned label in followLayout; it shows the R.string.more text until setCount replaces
     * it.
     */
    private TextView tvCount;


    public NearbyTopicHeaderCell(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        // Children are added in display order: spacer, title row, item rows, spacer, then the
        // second title row.
        topView = new View(mContext);
        topView.setVisibility(GONE);
        topView.setBackgroundColor(0xfff7f7f7);
        addView(topView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 8));
        topLayout = new RelativeLayout(mContext);
        topLayout.setBackgroundDrawable(Theme.createListSelectorDrawable(mContext));
        topLayout.setVisibility(GONE);
        addView(topLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 44));
        TextView topTextTv = new TextView(mContext);
        topTextTv.setText(LocaleController.getString(R.string.recommend_topic));
        topTextTv.setTextColor(0xFF242427);
        topTextTv.setTypeface(Theme.typeface);
        topTextTv.setTextSize(14);
        topTextTv.setCompoundDrawablePadding(AndroidUtilities.dp(10));
        topTextTv.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams topTextTvParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // In RTL the start margin and the icon move to the right side, so the icon stays at the
        // reading start of the text.
        if (LocaleController.isRTL) {
            topTextTvParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
            topTextTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_circle_recommend, 0);
        } else {
            topTextTvParams.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
            topTextTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_circle_recommend, 0, 0, 0);
        }
        topLayout.addView(topTextTv, topTextTvParams);
        TextView topMoreTv = new TextView(mContext);
        topMoreTv.setTextSize(12);
        topMoreTv.setGravity(Gravity.CENTER_VERTICAL);
        topMoreTv.setTextColor(Theme.secondaryTextColor);
        topMoreTv.setTypeface(Theme.typeface);
        topMoreTv.setText(LocaleController.getString(R.string.more));
        RelativeLayout.LayoutParams topMoreTvParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The "more" label is pinned to the opposite edge from the title, with the mirrored arrow
        // drawn on its inner side.
        if (LocaleController.isRTL) {
            topMoreTvParams.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
            topMoreTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            topMoreTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_jiantou_rtl, 0, 0, 0);
        } else {
            topMoreTvParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
            topMoreTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            topMoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_jiantou, 0);
        }
        topLayout.addView(topMoreTv, topMoreTvParams);

        View topLineView = new View(mContext);
        topLineView.setBackgroundColor(0xffe5e5e5);
        // The plain RelativeLayout.LayoutParams constructor takes raw pixels, so this divider is
        // one pixel high and sits on the row's bottom edge.
        RelativeLayout.LayoutParams topLineViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        topLineViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topLayout.addView(topLineView, topLineViewParams);

        mFollowLayout = new LinearLayout(mContext);
        mFollowLayout.setVisibility(GONE);
        mFollowLayout.setOrientation(LinearLayout.VERTICAL);
        // The bottom margin of 5 separates the last item row from the spacer below it.
        addView(mFollowLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 5));

        view = new View(mContext);
        view.setVisibility(GONE);
        view.setBackgroundColor(0xfff7f7f7);
        addView(view, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 8));

        followLayout = new RelativeLayout(mContext);
        followLayout.setBackgroundDrawable(Theme.createListSelectorDrawable(mContext));
        followLayout.setVisibility(GONE);
        addView(followLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 44));
        TextView followTextTv = new TextView(mContext);
        followTextTv.setText(LocaleController.getString(R.string.my_topics));
        followTextTv.setTextColor(0xFF242427);
        followTextTv.setTypeface(Theme.typeface);
        followTextTv.setTextSize(14);
        followTextTv.setCompoundDrawablePadding(AndroidUtilities.dp(10));
        followTextTv.setGravity(Gravity.CENTER_VERTICAL);
        // Unlike the first title, this text wraps its height and is centered by a rule rather than
        // by filling the row.
        RelativeLayout.LayoutParams followTextTvParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL);
        if (LocaleController.isRTL) {
            followTextTvParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
            followTextTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_circle_following, 0);
        } else {
            followTextTvParams.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
            followTextTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_circle_following, 0, 0, 0);
        }
        followLayout.addView(followTextTv, followTextTvParams);
        tvCount = new TextView(mContext);
        tvCount.setTextSize(12);
        tvCount.setGravity(Gravity.CENTER_VERTICAL);
        tvCount.setTextColor(Theme.secondaryTextColor);
        tvCount.setTypeface(Theme.typeface);
        tvCount.setText(LocaleController.getString(R.string.more));
        RelativeLayout.LayoutParams tvCountTvParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (LocaleController.isRTL) {
            tvCountTvParams.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
            tvCountTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_jiantou_rtl, 0, 0, 0);
        } else {
            tvCountTvParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
            tvCountTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_jiantou, 0);
        }
        followLayout.addView(tvCount, tvCountTvParams);

        View followLineView = new View(mContext);
        followLineView.setBackgroundColor(0xffe5e5e5);
        RelativeLayout.LayoutParams followLineViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        followLineViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        followLayout.addView(followLineView, followLineViewParams);
    }

    public void setCount( String count ){
        tvCount.setText(count);
    }

    /**
     * Visibility is only written when it would change, so repeated calls cost nothing.
     */
    public void showNearByTopicText() {
        if (followLayout.getVisibility() == GONE) followLayout.setVisibility(VISIBLE);
    }

    public void hideNearByTopicText() {
        if (followLayout.getVisibility() == VISIBLE) followLayout.setVisibility(GONE);
    }

    /**
     * Three cases: a null list hides the whole first section; an empty list returns at once,
     * leaving the earlier rows and visibility as they were; any other list shows the section and
     * rebuilds the rows. For example, three topics give three rows, each 70 tall.
     */
    public void setFollowData(List<RecommentTopic> followList,TopicClickListener listener) {
        if ( null == followList ){
            hideLayout();
        } else {
            if ( followList.size() < 1 ) return;

            showLayout();

            // Old rows are removed first so that repeated calls replace the list instead of
            // appending to it.
            if (mFollowLayout.getChildCount() >= 1) mFollowLayout.removeAllViews();

            for (int i = 0; i < followList.size(); i++) {
                RecommentTopic item = followList.get(i);
                NearbyTopicCell mTopicCell = new NearbyTopicCell(mContext);
                mTopicCell.setTitle(item.getTopic_name());
                mTopicCell.setImgResource(item.getIcon());
                mTopicCell.setSubtitle(item.getTopic_num(),item.getTopic_follows());
                // Each row gets its own wrapper that holds this cell, the caller's listener and
                // that row's item.
                mTopicCell.setOnClickListener( new NearbyTopicClickListener(this,listener,item) );
                // A divider is shown under every row except the last: with three items, only i = 0
                // and i = 1 show one.
                if ( i != followList.size() - 1 ) mTopicCell.showLine();
                mFollowLayout.addView(mTopicCell, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 70));
            }
        }
    }

    /**
     * Replaces any earlier handler on the title row; the caller's listener is wrapped together
     * with this cell.
     */
    public void setAllTopicOnClickListener(OnClickListener listener) {
        topLayout.setOnClickListener( new AllTopicClickListener(this, listener) );
    }

    public void setFollowTopicOnClickListener(OnClickListener listener) {
        followLayout.setOnClickListener( new FollowTopicClickListener(this, listener) );
    }

    /**
     * Covers only the first section's four views; followLayout keeps whatever visibility it
     * already had.
     */
    private void showLayout() {
        if (topLayout.getVisibility() == GONE) {
            topLayout.setVisibility(VISIBLE);
        }
        if( topView.getVisibility() == GONE ){
            topView.setVisibility(VISIBLE);
        }
        if ( mFollowLayout.getVisibility() == GONE ){
            mFollowLayout.setVisibility(VISIBLE);
        }
        if( view.getVisibility() == GONE ){
            view.setVisibility(VISIBLE);
        }
    }

    public void hideLayout() {
        if (topLayout.getVisibility() == VISIBLE) {
            topLayout.setVisibility(GONE);
        }
        if( topView.getVisibility() == VISIBLE ){
            topView.setVisibility(GONE);
        }
        if ( mFollowLayout.getVisibility() == VISIBLE ){
            mFollowLayout.setVisibility(GONE);
        }
        if( view.getVisibility() == VISIBLE ){
            view.setVisibility(GONE);
        }
    }
}
