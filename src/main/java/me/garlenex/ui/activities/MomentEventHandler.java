package me.garlenex.ui.activities;

import me.garlenex.ui.adapters.MomentEventListener;

/**
 * MomentListActivity's receiver of the events of its moment list.
 */
class MomentEventHandler implements MomentEventListener {
    private final MomentListActivity activity;

    MomentEventHandler(MomentListActivity activity) {
        this.activity = activity;
    }
}
