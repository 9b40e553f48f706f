// Stand-in for Fresco's ImagePipeline (image library, rebuilt small): a memory cache of decoded
// bitmaps by URI and a Volley queue for http(s) images, both used by SimpleDraweeView.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ImagePipeline {
    public final RequestQueue queue;
    public final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImagePipeline(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    // Empties the memory cache and Volley's disk cache.
    public void clearCaches() {
        cache.evictAll();
        queue.getCache().clear();
    }
}
