package me.garlenex.ui.cells;

import android.view.ViewGroup;

/**
 * Once GroupProfileHeadView is laid out, its cover area is made as high as it is wide.
 */
class CoverLoadRunnable implements Runnable {

    private final GroupProfileHeadView headView;

    CoverLoadRunnable(GroupProfileHeadView headView) {
        this.headView = headView;
    }

    @Override
    public void run() {
        int width = headView.headImg.getWidth();
        if (width <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = headView.headImg.getLayoutParams();
        if (params != null && params.height != width) {
            params.height = width;
            headView.headImg.setLayoutParams(params);
        }
    }
}
