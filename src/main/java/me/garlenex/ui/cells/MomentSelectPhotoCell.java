/*
 * Builds a square photo-picker tile. The image fills a square container, and a badge area in the
 * top trailing corner holds a choice icon and a count label. Videos get a bottom strip with a
 * video icon and size text, and the tile also has a translucent white cover and a "take" caption.
 * Taps are split by area: setSingleSelectListener attaches to the photo and setMultiselectListener
 * to the 50-unit badge area, so a tap on the corner reaches the multi-select handler. The isChoice
 * flag holds the selected state set by setPublic or setMomentPublic, and callers read it back
 * through isChoice(). Images come from a URL or Uri through the Glide manager, or from a local
 * resource.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.utils.AndroidUtilities;

public class MomentSelectPhotoCell extends FrameLayout implements View.OnTouchListener {
    private final ImageView photo;
    private final FrameLayout selectPic;
    private final ImageView selfView;
    private final FrameLayout selectCon;
    private final LinearLayout videoContent;
    private final TextView size;
    private final FrameLayout cover;
    private final TextView takeTv;
    private final TextView countTv;
    private boolean isChoice;

    public MomentSelectPhotoCell(Context context) {
        super(context);
        SquareRelativeLayout rel = new SquareRelativeLayout(context);
        addView(rel);
        photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The touch listener is this cell, and its onTouch returns false, so touches are not
        // consumed and the photo's click listener still fires.
        photo.setOnTouchListener(this);
        rel.addView(photo, LayoutHelper.createRelative(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // This overlay covers the whole photo, so any background placed on it spans the tile.
        // setPublic(false) clears that background.
        selectCon = new FrameLayout(context);
        rel.addView(selectCon, LayoutHelper.createRelative(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        selectPic = new FrameLayout(context);
        // The badge area moves to the top-left corner for right-to-left locales and to the
        // top-right otherwise.
        if (LocaleController.isRTL) {
            selectCon.addView(selectPic, LayoutHelper.createFrame(50, 50, Gravity.LEFT | Gravity.TOP));
        } else {
            selectCon.addView(selectPic, LayoutHelper.createFrame(50, 50, Gravity.RIGHT | Gravity.TOP));
        }
        selfView = new ImageView(context);
        selfView.setId(R.id.photo_moment);
        selfView.setImageResource(R.mipmap.ic_choice_pic);
        if (LocaleController.isRTL) {
            selectPic.addView(selfView, LayoutHelper.createFrame(22, 22, Gravity.LEFT | Gravity.TOP, 0, 6, 6, 0));
        } else {
            selectPic.addView(selfView, LayoutHelper.createFrame(22, 22, Gravity.RIGHT | Gravity.TOP, 0, 6, 6, 0));
        }
        // The count label shares the badge corner with the choice icon and starts hidden. It is
        // hidden again when a video size is set or when the cell is deselected.
        countTv = new TextView(context);
        countTv.setVisibility(View.GONE);
        countTv.setTextColor(Color.argb(255, 255, 255, 255));
        countTv.setBackgroundResource(R.drawable.select_pic_count);
        countTv.setTextSize(14);
        countTv.setGravity(Gravity.CENTER);
        if (LocaleController.isRTL) {
            selectPic.addView(countTv, LayoutHelper.createFrame(24, 24, Gravity.LEFT | Gravity.TOP, 0, 6, 6, 0));
        } else {
            selectPic.addView(countTv, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.TOP, 0, 6, 6, 0));
        }

        videoContent = new LinearLayout(context);
        videoContent.setVisibility(View.GONE);
        videoContent.setPadding(AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3));
        videoContent.setBackgroundResource(R.drawable.bg_video_cell);
        videoContent.setOrientation(LinearLayout.HORIZONTAL);
        videoContent.setGravity(Gravity.CENTER_VERTICAL);
        // The video strip is 26 units tall, pinned to the bottom of the square, and hidden until
        // setVideoSize gets non-empty text.
        rel.addView(videoContent, LayoutHelper.createRelative(FrameLayout.LayoutParams.MATCH_PARENT, 26, RelativeLayout.ALIGN_PARENT_BOTTOM));

        ImageView videoIcon = new ImageView(context);
        videoIcon.setImageResource(R.mipmap.ic_profile_video);
        videoContent.addView(videoIcon, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6, 0, 6, 0));
        size = new TextView(context);
        size.setTextColor(0xFFFFFFFF);
        size.setTextSize(12);
        videoContent.addView(size, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The cover is added to the outer frame after the square, so it draws over the photo and
        // badge. Its white fill has alpha 150 of 255, about 59% opaque.
        cover = new FrameLayout(context);
        cover.setVisibility(GONE);
        cover.setBackgroundColor(Color.argb(150, 255, 255, 255));
        // Added without params, the cover gets FrameLayout's default of match-parent in both
        // directions, so it covers the whole tile.
        addView(cover);
        takeTv = new TextView(context);
        takeTv.setText(LocaleController.getString(R.string.take));
        takeTv.setTextSize(14);
        takeTv.setVisibility(View.GONE);
        takeTv.setTextColor(0xffffffff);
        // The -2 values mean wrap content. The caption is centered horizontally with a 29-unit gap
        // above the bottom edge.
        addView(takeTv, LayoutHelper.createFrame(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 29));
    }

    public void showTake(boolean show) {
        takeTv.setVisibility(show ? VISIBLE : GONE);
    }

    public void setVideoSize(String videoSize) {
        // A non-empty size switches the tile into video mode: the strip is shown and the count
        // label is hidden. Empty or null text only hides the strip and leaves the count label as
        // it was.
        if (!TextUtils.isEmpty(videoSize)) {
            videoContent.setVisibility(VISIBLE);
            countTv.setVisibility(GONE);
            size.setText(videoSize);
        } else {
            videoContent.setVisibility(GONE);
        }
    }

    public void showCover(boolean show) {
        cover.setVisibility(show ? VISIBLE : GONE);
    }

    public void setScaleType(ImageView.ScaleType type) {
        photo.setScaleType(type);
    }

    /**
     * 异步加载图片
     */
    public void setImageResource(String url) {
        // The url goes to Glide unchecked and replaces whatever the photo showed before.
        ApplicationLoader.glideManager.load(url).into(photo);
    }

    /**
     * 设置本地图片
     */
    public void setImageResource(int res) {
        photo.setImageResource(res);
    }

    public void setPublic(boolean isChoice) {
        // Deselecting resets the icon, clears the overlay background and hides the count label.
        // Selecting only records the flag and leaves the visuals to the caller.
        this.isChoice = isChoice;
        if (!isChoice) {
            selfView.setImageResource(R.mipmap.ic_choice_pic);
            selectCon.setBackgroundResource(0);
            countTv.setVisibility(View.GONE);
        }
    }

    public void setMomentPublic(boolean isChoice) {
        // Unlike setPublic, this method swaps the icon both ways and leaves the overlay background
        // and the count label untouched.
        this.isChoice = isChoice;
        if (!isChoice) {
            selfView.setImageResource(R.mipmap.ic_choice_pic);
        } else {
            selfView.setImageResource(R.mipmap.ic_media_choice);
        }
    }

    public View getPhotoView() {
        return photo;
    }


    public void showChoiceIcon(boolean show) {
        selfView.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isChoice() {
        return isChoice;
    }

    /**
     * 设置多选点击事件
     */
    public void setMultiselectListener(View.OnClickListener listener) {
        // The listener goes on the 50x50 badge area, not on the icon itself, which gives a larger
        // tap target in the corner.
        selectPic.setOnClickListener(listener);
    }

    /**
     * 设置单选点击事件
     */
    public void setSingleSelectListener(View.OnClickListener listener) {
        photo.setOnClickListener(listener);
    }

    public void setImageResource(Uri file) {

        ApplicationLoader.glideManager.load(file).into(photo);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void setSelectPicVis(int visibility) {
        // This takes View.VISIBLE, INVISIBLE or GONE. Hiding the badge area also removes the
        // multi-select tap target.
        selectPic.setVisibility(visibility);
    }
}
