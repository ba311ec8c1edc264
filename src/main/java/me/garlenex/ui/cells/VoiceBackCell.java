/*
 * A fixed-size tile that shows a rounded, centre-cropped picture loaded from a URL, with a
 * selection frame behind it. The frame starts hidden and setCheck toggles it. The image is added
 * after the frame, so it draws on top and covers all of the frame except its edges. The grey
 * background marks a picture that has not loaded; the load listener clears it on success and
 * restores it on failure.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.RoundedImageView;

public class VoiceBackCell extends RelativeLayout {

    private final LinearLayout frameView;
    private final RoundedImageView imageView;

    public VoiceBackCell(Context context) {
        super(context);

        this.setLayoutParams(LayoutHelper.createRelative(97, 100));

        frameView = new LinearLayout(context);
        frameView.setVisibility(GONE);
        frameView.setBackgroundResource(R.drawable.edit_voice_bg_select);
        this.addView(frameView, LayoutHelper.createRelative(77, 100, 10, 0, 10, 0));

        imageView = new RoundedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadiiDP(12f, 12f, 12f, 12f);
        // The grey fill shows through until a bitmap arrives, so an empty or failed tile still
        // reads as a placeholder.
        imageView.setBackgroundColor(0xffe5e5e5);
        this.addView(imageView, LayoutHelper.createRelative(71, 94, 13, 3, 13, 3));
    }

    public void setImageResource(String url) {
        if(imageView != null) {
            // Caching with ALL keeps both the downloaded source and the decoded result on disk, so
            // rebinding the same URL does not fetch it again.
            ApplicationLoader.glideManager.load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false leaves Glide's own failure handling in place; this only puts
                    // the grey placeholder back.
                    imageView.setBackgroundColor(0xffe5e5e5);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // The transparent background stops grey from showing through transparent areas
                    // of the loaded picture.
                    imageView.setBackgroundColor(0x00000000);
                    return false;
                }
            }).into(imageView);
        }
    }

    /**
     * GONE rather than INVISIBLE, though the frame and image have fixed sizes, so the tile's
     * layout does not shift either way.
     */
    public void setCheck(boolean isCheck) {
        if(isCheck) {
            frameView.setVisibility(View.VISIBLE);
        } else {
            frameView.setVisibility(View.GONE);
        }
    }
}
