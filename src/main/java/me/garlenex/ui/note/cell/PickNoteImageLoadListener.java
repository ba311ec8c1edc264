/*
 * Watches the Glide load of a PickNoteCell's picture. When the picture arrives, it clears the cell
 * image's background colour, so the grey shown behind it while loading goes. Both callbacks return
 * false, so Glide still puts the picture in place or handles the error as usual.
 */
package me.garlenex.ui.note.cell;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The note's picture has loaded: the grey placeholder behind it goes.
 */
class PickNoteImageLoadListener implements RequestListener<String, GlideDrawable> {

    private final PickNoteCell cell;

    PickNoteImageLoadListener(PickNoteCell cell) {
        this.cell = cell;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // On a failed load the background is left as it is.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Colour 0 is fully transparent.
        cell.imageView.setBackgroundColor(0);
        return false;
    }
}
