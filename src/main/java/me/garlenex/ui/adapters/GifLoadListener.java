package me.garlenex.ui.adapters;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loading of a GIF into an EmojiGifCell: the grey placeholder stays if it fails and goes once it shows.
 */
class GifLoadListener implements RequestListener<String, GifDrawable> {

    private final EmojiSearchAdapter.EmojiGifCell cell;

    GifLoadListener(EmojiSearchAdapter.EmojiGifCell cell) {
        this.cell = cell;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
        cell.imageView.setBackgroundColor(0xffeeeeee);
        return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        cell.imageView.setBackgroundColor(0x00000000);
        return false;
    }
}
