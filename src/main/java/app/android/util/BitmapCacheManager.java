/*
 * Supplies the one Volley ImageLoader and acts as its in-memory bitmap cache, keyed by the URL
 * string Volley passes. The loader is built on NetworkManager's shared request queue, so image
 * requests share that queue.
 */
package app.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The app's one Volley ImageLoader, keeping loaded bitmaps in a memory cache.
 */
public class BitmapCacheManager implements ImageLoader.ImageCache {

    private static ImageLoader imageLoader;

    /**
     * The limit is measured in bytes because sizeOf returns each bitmap's byte count: 4 * 1024 *
     * 1024 = 4194304 bytes. Adding past that evicts the least recently used bitmaps.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized ImageLoader getInstance(Context context) {
        if (imageLoader == null) {
            // A single BitmapCacheManager is created together with the loader, so every caller
            // shares one cache.
            imageLoader = new ImageLoader(NetworkManager.getRequestQueue(context), new BitmapCacheManager());
        }
        return imageLoader;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
