package cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that holds at most maxSize entries; with access order, the least recently read
 * entry is dropped first. kind tells the callers' caches apart and changes nothing.
 */
public final class LruCache2<K, V> extends LinkedHashMap<K, V> {
    public final int maxSize;
    public final int kind;

    public LruCache2(int maxSize, float loadFactor, boolean accessOrder, int kind) {
        super(maxSize, loadFactor, accessOrder);
        this.maxSize = maxSize;
        this.kind = kind;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
