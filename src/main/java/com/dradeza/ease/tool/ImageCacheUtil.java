package com.dradeza.ease.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Bitmaps by URL in memory, up to an eighth of the heap, least recently used dropped first.
 */
public class ImageCacheUtil {

    /**
     * The application, set by whoever starts the process's work.
     */
    public static Context context;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap getBitmap(String url) {
        return url == null ? null : cache.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void clear(String url) {
        cache.remove(url);
    }

    /**
     * "<external cache dir, or the internal one when there is none>/<uniqueName>", created.
     */
    public static String getDiskCacheDirPath(Context ctx, String uniqueName) {
        File dir = ctx.getExternalCacheDir();
        if (dir == null) {
            dir = ctx.getCacheDir();
        }
        dir = new File(dir, uniqueName);
        dir.mkdirs();
        return dir.getPath();
    }
}
