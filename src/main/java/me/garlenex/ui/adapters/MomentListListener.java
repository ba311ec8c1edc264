package me.garlenex.ui.adapters;

import android.view.View;

import me.garlenex.models.Moment;

/**
 * What a row of MomentListAdapter2 reports. A screen overrides the events it handles, the others do nothing:
 * MomentListActivity handles delete/repost/share/report/onRefresh, NearByMomentListActivity the on...Listener ones.
 */
public interface MomentListListener {

    default void onRefresh() {
    }

    default void delete(Moment data) {
    }

    default void repost(Moment data) {
    }

    default void share(Moment data) {
    }

    default void report(Moment data) {
    }

    default void onDeleteListener(int position, Moment moment) {
    }

    default void onHeadClick(int position, Moment moment) {
    }

    default void onImageClick(View v, int position, Moment moment) {
    }

    default void onPraiseListener(Moment moment) {
    }

    default void onReportListener(int position, Moment moment) {
    }

    default void onPublishStateChangeListener(int position, Moment moment) {
    }
}
