/*
 * Glide configuration that asks for full 32-bit ARGB_8888 bitmaps when decoding and registers no
 * extra components.
 */
package me.garlenex;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class SimpleGlideModule implements GlideModule {

        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
            builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        }

        @Override
        public void registerComponents(Context context, Glide glide) {
        }

}
