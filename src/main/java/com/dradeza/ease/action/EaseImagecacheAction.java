/*
 * Keeps bitmaps in one process-wide memory cache so that a configured action can put, fetch or
 * drop an image by key. The key comes from the config's "key" attribute. The bitmap moves between
 * the cache and the context's variables through the path named by "image_var".
 */
package com.dradeza.ease.action;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.dradeza.ease.EaseUtils;

import java.util.HashMap;
import java.util.Map;

public class EaseImagecacheAction extends EaseBaseAction{
    public static Map<String, String> pathCache = new HashMap<String, String>();

    /**
     * The budget is an eighth of the heap limit in bytes, and sizeOf charges each bitmap row bytes
     * times height. With a 256 MB limit, for example, about 32 MB of pixels fit before the least
     * recently used entries are evicted.
     */
    public static LruCache mLruCache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory()/8)){
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes()*bitmap.getHeight();
        }
    };

    @Override
    public boolean perform() {
        if (!this.matchCondition())return true;
        Map<String, Object> variables = context.getVariables();
        String key = context.attributeValue(config.get("key")).toString();

        Bitmap image = null;
        Object imageVar = config.get("image_var");
        String action = config.get("action").toString();
        // "action" selects set, get or remove; any other value changes nothing and the action
        // still reports success. Setting no image removes the key.
        if (action.equals("set")){
            if (!EaseUtils.isNull(imageVar))
                image = (Bitmap)EaseUtils.getValueFromPath(imageVar.toString(), variables);
            if (image != null) mLruCache.put(key, image); else mLruCache.remove(key);
        }else if (action.equals("get")){
            // A key that was never stored, or was evicted, gives null, and that null is still
            // passed to setValueToPath.
            image = (Bitmap) mLruCache.get(key);
            EaseUtils.setValueToPath(variables, imageVar.toString(), image);
        }else if (action.equals("remove")){
            mLruCache.remove(key);
        }
        return true;
    }
}
