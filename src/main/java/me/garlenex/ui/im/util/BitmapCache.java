/*
 * Creates one process-wide LRU bitmap cache lazily through double-checked locking. get ignores
 * null keys and put ignores null keys or bitmaps; otherwise both hand the call to the LruCache.
 */
package me.garlenex.ui.im.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 聊天行的缩略图内存缓存, 以本地缩略图路径为键, 按占用的字节数(最多可用内存的1/8)淘汰最久未用的图.
 */
public class BitmapCache {

    /**
     * volatile so the unlocked first read in getInstance sees a fully built instance.
     */
    private static volatile BitmapCache instance = null;
    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        // The budget is in bytes: with a 256 MB heap limit, the cache may hold 32 MB of pixels
        // before it evicts.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times rows gives the bitmap's pixel bytes, matching the byte budget;
                // without this override, maxSize would count entries instead.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static BitmapCache getInstance() {
        BitmapCache localInstance = instance;
        if (localInstance == null) {
            synchronized (BitmapCache.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new BitmapCache();
                }
            }
        }
        return localInstance;
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public Bitmap put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return null;
        }
        return cache.put(key, bitmap);
    }
}
