/*
 * Wraps a ConcurrentHashMap, so threads can read and write at once; put and remove return the
 * previous value or null.
 */
package com.welbetec.core.cache;

import java.util.concurrent.ConcurrentHashMap;

/** The in-memory side of BsCacheManager: entries live until removed or cleared. */
public class MemoryCache implements Cache<String, Object> {

    private final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();

    @Override
    public Object get(String key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        // ConcurrentHashMap rejects null keys and null values with NullPointerException.
        return map.put(key, value);
    }

    @Override
    public Object remove(String key) {
        return map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }
}
