package me.garlenex.ui.cells;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The loaded cover picture of a group becomes the background of GroupProfileHeadView's cover area.
 */
class CoverBitmapTarget extends SimpleTarget<Bitmap> {

    private final GroupProfileHeadView headView;

    CoverBitmapTarget(GroupProfileHeadView headView) {
        this.headView = headView;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        headView.headImg.setBackgroundDrawable(new BitmapDrawable(headView.getResources(), resource));
    }
}
