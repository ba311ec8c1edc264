/*
 * Shows one photo tile of a picker: the image fills the cell, a full-size overlay can draw a
 * selected border, and a 50-by-50 tap area in the top corner holds a choice icon with a count
 * badge stacked over it. Images come from a URL or Uri through Glide, or from a resource. The
 * selection state is only a stored flag plus the visuals that setPublic updates. Taps on the
 * corner area go to the multiselect listener, and taps on the photo outside it go to the
 * single-select listener.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.SquareRelativeLayout;

/**
 *
 * 选择图片
 *
 */
public class SelectPhotoCell extends SquareRelativeLayout implements View.OnTouchListener {

    private final ImageView photo;

    private final ImageView selfView;

    private final TextView countTv;

    private final FrameLayout selectCon;

    private final FrameLayout selectPic;

    /**
     * This holds the last value passed to either setPublic method; only those methods write it and
     * only isChoice reads it.
     */
    private boolean isChoice;

    public SelectPhotoCell(Context context) {
        super(context);
        photo=new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The touch listener always returns false, so it never consumes events and the photo's
        // click listener still fires.
        photo.setOnTouchListener(this);
        addView(photo, LayoutHelper.createRelative(-1,-1));

        // The overlay is added after the photo, so the border drawable it gets when selected draws
        // over the image.
        selectCon=new FrameLayout(context);
        addView(selectCon,LayoutHelper.createRelative(-1,-1));

        selectPic=new FrameLayout(context);
        if(LocaleController.isRTL){
            // The corner tap area sits top-left in right-to-left locales and top-right otherwise.
            selectCon.addView(selectPic,LayoutHelper.createFrame(50,50,Gravity.LEFT | Gravity.TOP));
        }else{
            selectCon.addView(selectPic,LayoutHelper.createFrame(50,50,Gravity.RIGHT | Gravity.TOP));
        }

        selfView=new ImageView(context);
        selfView.setId(R.id.photo_moment);
        selfView.setImageResource(R.mipmap.ic_choice_pic);
        if(LocaleController.isRTL){
            selectPic.addView(selfView,LayoutHelper.createFrame(22,22,Gravity.LEFT | Gravity.TOP, 0, 6, 6, 0));
        }else{
            selectPic.addView(selfView,LayoutHelper.createFrame(22,22,Gravity.RIGHT | Gravity.TOP, 0, 6, 6, 0));
        }

        // The badge is added after the choice icon with the same gravity and margins, so when
        // shown it covers the 22dp icon with its 24dp background.
        countTv =new TextView(context);
        countTv.setVisibility(GONE);
        countTv.setTextColor(0xFFFFFFFF);
        countTv.setBackgroundResource(R.drawable.select_pic_count);
        countTv.setTextSize(14);
        countTv.setGravity(Gravity.CENTER);
        if(LocaleController.isRTL){
            selectPic.addView(countTv,LayoutHelper.createFrame(24,24,Gravity.LEFT | Gravity.TOP, 0, 6, 6, 0));
        }else{
            selectPic.addView(countTv,LayoutHelper.createFrame(24,24,Gravity.RIGHT | Gravity.TOP, 0, 6, 6, 0));
        }
    }

    public void setScaleType(ImageView.ScaleType type){
        photo.setScaleType(type);
    }

    public void setImageResource(String url){
        ApplicationLoader.glideManager.load(url).into(photo);
    }

    public void setImageResource(Uri uri){
        ApplicationLoader.glideManager.load(uri).into(photo);
    }

    public void setImageResource(int res){
        photo.setImageResource(res);
    }

    /**
     * Passing false resets the icon, border and badge; passing true only records the flag and
     * leaves the visuals as they were.
     */
    public void setPublic(boolean isChange){
        isChoice = isChange;
        if(!isChange){
            selfView.setImageResource(R.mipmap.ic_choice_pic);
            selectCon.setBackgroundResource(0);
            countTv.setVisibility(GONE);
        }
    }

    public void setPublic(boolean isChange, int count) {
        isChoice = isChange;
        if(!isChange){
            selfView.setImageResource(R.mipmap.ic_choice_pic);
            selectCon.setBackgroundResource(0);
            countTv.setVisibility(GONE);
        }else{
            // The count shows as plain text, so 3 displays "3", and the border drawable marks the
            // whole tile.
            countTv.setVisibility(View.VISIBLE);
            countTv.setText(String.valueOf(count));
            selectCon.setBackgroundResource(R.drawable.select_pic_border);
        }
    }

    /**
     * The multiselect listener sits on the corner area only, so it does not fire for taps on the
     * rest of the photo.
     */
    public void setMultiselectListener(OnClickListener listener){
        selectPic.setOnClickListener(listener);
    }

    public void setSingleSelectListener(OnClickListener listener){
        photo.setOnClickListener(listener);
    }

    public View getPhotoView(){
        return photo;
    }

    /**
     * This hides or shows the choice icon only, leaving the corner area and badge as they are.
     */
    public void showChoiceIcon(boolean isShow){
        selfView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public boolean isChoice(){
        return isChoice;
    }

    public void setSelectPicVis(int visibility){
        selectPic.setVisibility(visibility);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
