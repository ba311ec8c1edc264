/*
 * Shows one photo in a layout cell: a single ImageView child is filled from a URL string, a Uri or
 * a drawable resource through the app-wide image loader. setImage switches between a full-size,
 * center-cropped cover and a wrapped-size placeholder, resetting layout params, drawable and
 * background each time so a reused cell carries nothing over from its previous state.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.models.Cover;
import me.garlenex.ui.components.SquareRelativeLayout;

public class HeadPhotoCell extends SquareRelativeLayout{
    private ImageView photo;

    public HeadPhotoCell(Context context) {
        super(context);

        // The view is added without explicit params, so the casts in setImage rely on the parent
        // generating RelativeLayout.LayoutParams for it.
        photo = new ImageView(context);
        photo.setBackgroundColor(0xffffffff);
        this.addView(photo);
    }

    public void setImageResource(String controlLer) {
        ApplicationLoader.imageLoader
                .load(controlLer)
                .into(photo);
    }

    public void setImageResource(int resource){
        photo.setImageResource(resource);
    }

    public void setImageResource(Uri resource){
        ApplicationLoader.imageLoader
                .load(resource)
                .into(photo);
    }

    public void setImage(Cover cover) {
        if(cover != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photo.getLayoutParams();
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            photo.setLayoutParams(layoutParams);
            photo.setBackgroundColor(0xffffffff);
            ApplicationLoader.imageLoader
                    .load(cover.getUrl())
                    .centerCrop()
                    .into(photo);
        }else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photo.getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            photo.setLayoutParams(layoutParams);
            // Clears any earlier cover so that only the placeholder background shows.
            photo.setImageDrawable(null);
            photo.setBackgroundResource(R.mipmap.ic_profile_btn_add_cricle);
        }
    }
}
