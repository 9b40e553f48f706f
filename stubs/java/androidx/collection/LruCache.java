// Stand-in for androidx.collection.LruCache (not served as a jar): the platform's LruCache, whose
// get/put/remove and overridable sizeOf are the ones the code uses.
package androidx.collection;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
