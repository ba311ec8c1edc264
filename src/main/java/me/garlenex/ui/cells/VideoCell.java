/*
 * Shows a video thumbnail that fills the tile, with a bar holding a video icon and a size label.
 * The thumbnail can come from a URL or Uri, both loaded through Glide as a bitmap, or from a
 * resource id set directly. setSize fills the label, and showData toggles the whole bar.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.utils.AndroidUtilities;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class VideoCell extends SquareRelativeLayout {

    private final ImageView photo;
    private final LinearLayout content;
    private final TextView size;

    public VideoCell(Context context) {
        super(context);
        // This grey background shows wherever the thumbnail has not yet been drawn.
        setBackgroundColor(0xffEEEEEE);
        photo = new ImageView(context);

        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(photo, LayoutHelper.createRelative(MATCH_PARENT, MATCH_PARENT));
        // The padded horizontal bar stacks over the thumbnail, since both are children of this
        // RelativeLayout.
        content=new LinearLayout(context);
        content.setPadding(AndroidUtilities.dp(3),AndroidUtilities.dp(3),AndroidUtilities.dp(3),AndroidUtilities.dp(3));
        content.setBackgroundResource(R.drawable.bg_video_cell);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        addView(content, LayoutHelper.createRelative(MATCH_PARENT, 26,12));
        ImageView videoIcon=new ImageView(context);
        videoIcon.setImageResource(R.mipmap.ic_profile_video);
        content.addView(videoIcon,LayoutHelper.createLinear(WRAP_CONTENT,WRAP_CONTENT,6,0,6,0));
        size = new TextView(context);
        size.setTextColor(Color.WHITE);
        size.setTextSize(12);
        content.addView(size, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));
    }

    public void setScaleType(ImageView.ScaleType type) {
        photo.setScaleType(type);
    }

    public void setImageResource(String url) {
        // asBitmap makes Glide decode a single still image, so an animated source is not played.
        ApplicationLoader.glideManager.load(url).asBitmap().into(photo);
    }

    public void setImageResource(int resId) {
        // This sets the drawable directly, without going through Glide.
        photo.setImageResource(resId);
    }
    public void setSize(String val) {
        // The text is shown exactly as given, so the caller must supply it already formatted.
        size.setText(val);
    }

    public void setImageResource(Uri imgUri) {
        ApplicationLoader.glideManager.load(imgUri).asBitmap().into(photo);
    }
    public void showData(boolean show){
        // This hides the bar with its icon and label together. The thumbnail stays visible.
        content.setVisibility(show?VISIBLE:GONE);
    }
}
