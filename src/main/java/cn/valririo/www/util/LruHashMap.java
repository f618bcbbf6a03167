package cn.valririo.www.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries and drops the least recently used one when a new entry
 * would exceed it (accessOrder true: a get counts as a use; false: insertion order).
 */
public class LruHashMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public LruHashMap(int maxSize, boolean accessOrder) {
        super(16, 0.75f, accessOrder);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
