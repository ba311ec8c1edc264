/*
 * Shows one gift thumbnail: a cell 100 wide and 90 high whose 90-wide image sits after a 10 left
 * margin, so together they fill the width. The picture is loaded with Glide over a default gift
 * placeholder.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;

public class ProfileHeadCellGiftCell extends LinearLayout {
    private ImageView imageView;

    public ProfileHeadCellGiftCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createLinear(100, 90));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutHelper.createLinear(90, LayoutHelper.MATCH_PARENT, 10.0f, 0.0f, 0.0f, 0.0f));
    }

    /**
     * The placeholder is set as the background, so it shows until the bitmap arrives. It stays on
     * failure and is cleared on success, so transparent parts of the gift picture do not reveal
     * it. Both callbacks return false, so Glide still handles the target normally.
     */
    public void setImage(String url){
        imageView.setBackgroundResource(R.mipmap.ic_gift_default);
        ApplicationLoader.glideManager.load(url)
                .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception exception, String model, Target<Bitmap> target, boolean isFirstResource) {
                            imageView.setBackgroundResource(R.mipmap.ic_gift_default);
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setBackgroundResource(0);
                            return false;
                        }
                    })
                .into(imageView);
    }
}
