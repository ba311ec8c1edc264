package me.garlenex.ui.components;

import android.view.View;

/**
 * The operation listener HeartBeatView puts on a HiButton: the click goes to the view's own operation
 * listener, and a "say hi" (not an "add friend") sends a heart flying from the button to the face.
 */
class HeartOperationListener extends OperationClickListener {

    private final HeartBeatView view;
    private final HeartBeatListener listener;
    private final HiButton hi;

    HeartOperationListener(HeartBeatView view, HeartBeatListener listener, HiButton hi) {
        this.view = view;
        this.listener = listener;
        this.hi = hi;
    }

    @Override
    public void onClick(View v) {
        if (view.onOperationClickListener != null) {
            view.onOperationClickListener.onClick(v);
        }
        if (!hi.isFriend && hi.isSetOnlyFriend) {
            return;
        }
        view.startPoint[1] = (int) hi.getY();
        view.beat();
    }
}
