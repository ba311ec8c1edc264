/*
 * Shows a square image tile (its base class is SquareRelativeLayout) with a photo that fills the
 * tile. A lock icon marks items that are not public, and a hidden caption can appear below the
 * icon. Images come through ApplicationLoader.imageLoader when given as a string or Uri, and are
 * set directly when given as a resource id.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.SquareRelativeLayout;

/**
 * 图片
 */
public class PhotoCell extends SquareRelativeLayout implements View.OnTouchListener {
    private ImageView photo, selfView;
    private final TextView titleView;

    public PhotoCell(Context context) {
        super(context);
        photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setOnTouchListener(this);
        addView(photo, LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        selfView = new ImageView(context);
        selfView.setId(R.id.photo_moment);
        selfView.setImageResource(R.mipmap.ic_moment_lock);
        // INVISIBLE rather than GONE keeps the icon's space, so the caption placed below it does
        // not move when the icon is toggled.
        selfView.setVisibility(View.INVISIBLE);
        addView(selfView, LayoutHelper.createRelative(30, 30, 13));
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        titleView.setText(LocaleController.getString(R.string.take_moment));
        titleView.setTextSize(12);
        titleView.setTextColor(Theme.textColorSecondary);
        titleView.setTypeface(Theme.typeface);
        // The caption's BELOW rule refers to the lock icon's id, which is why that id is set
        // above.
        RelativeLayout.LayoutParams titleViewParams = LayoutHelper.createRelative(-2, -2, 0, 16, 0, 0);
        titleViewParams.addRule(RelativeLayout.BELOW, selfView.getId());
        titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(titleView, titleViewParams);
    }

    public void titleViewVis(int vis) {
        titleView.setVisibility(vis);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        photo.setScaleType(scaleType);
    }

    public void setImageResource(String resid) {
        ApplicationLoader.imageLoader.load(resid).into(photo);
    }

    public void setImageResource(int resid) {
        photo.setImageResource(resid);
    }


    /**
     * The light grey background shows behind the photo wherever the loaded image does not cover
     * it. The load is made with dontAnimate, so it is not animated in.
     */
    public void setRemoteImageRes(String url) {
        photo.setBackgroundColor(0xffeeeeee);
        ApplicationLoader.imageLoader.load(url).dontAnimate().into(photo);
    }

    /**
     * 用来显示小图标
     */
    public void setImageRes(int resid) {
        photo.setBackgroundColor(0x00000000);
        photo.setImageResource(resid);
        photo.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * Public items hide the lock icon; non-public ones show it.
     */
    public void setPublic(boolean isPublic) {
        selfView.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
    }

    public void setImageResource(Uri uri) {
        ApplicationLoader.imageLoader.load(uri).into(photo);
    }

    /**
     * Returning false leaves the touch unconsumed, so the photo's normal touch handling still
     * runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
