/*
 * Keeps decoded images in one process-wide LruCache keyed by asset path and sized in bitmap bytes,
 * so eviction follows memory use. loadBitmap returns a hit at once, or else starts the supplied
 * ImageLoadTask. That task decodes the image off the main thread and stores it with put, so the
 * next lookup of the same path hits.
 */
package com.welsavo.colorpaintexterior;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The app's decoded images by asset path, bounded to an eighth of the memory the app may use. */
public final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // The limit and sizeOf are both in bytes; for example, a 256 MB heap limit gives a 32 MB
        // budget.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so that two first calls on different threads build one cache; ImageLoadTask
     * calls this from its background thread.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** The cached image of the path; where there is none, runs the task that loads it and returns null. */
    public BitmapDrawable loadBitmap(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // On a miss the caller gets null, and the view is filled later by the task's
            // onPostExecute; every miss starts the given task.
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
