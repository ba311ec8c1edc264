package me.garlenex.ui.cells;

import android.text.TextUtils;
import android.view.View;

import me.garlenex.models.Moment;
import me.garlenex.ui.activities.TopicActivity;
import me.garlenex.ui.activities.TopicDetailFragment;
import me.garlenex.ui.activities.WebFragment;

/**
 * Click on the shared content of a moment in a PersonInfoCell. The cell's listener gets it if there is one;
 * else the content opens by its type: a link in the web page, a topic list or a topic article.
 */
class MomentClickListener implements View.OnClickListener {

    private final PersonInfoCell cell;
    private final Object moment;

    MomentClickListener(PersonInfoCell cell, Object moment) {
        this.cell = cell;
        this.moment = moment;
    }

    @Override
    public void onClick(View v) {
        if (cell.onListener != null) {
            cell.onListener.onMomentClick(v, moment);
            return;
        }
        if (cell.mActivity == null || !(moment instanceof Moment)) {
            return;
        }
        Moment m = (Moment) moment;
        String type = m.getContent_type();
        if ("URL".equals(type)) {
            if (!TextUtils.isEmpty(m.getLink_url())) {
                cell.mActivity.presentFragment(WebFragment.url(m.getLink_url(), m.getTitle()));
            }
        } else if ("ARTICLELIST".equals(type)) {
            if (m.getArticle_id() > 0) {
                cell.mActivity.presentFragment(TopicActivity.instance(m.getArticle_id()));
            }
        } else if ("ARTICLEDETAIL".equals(type)) {
            if (m.getArticle_id() > 0) {
                cell.mActivity.presentFragment(TopicDetailFragment.instance(m.getArticle_id(), true, 0, 0, false));
            }
        }
    }
}
