package com.welbetec.core.cache;

/**
 * @param <K> The type for the key used in the cache.
 * @param <V> The type for the values stored in the cache.
 */
public interface Cache<K, V> {
    /**
     * Retrieves the value for the the given key, or null if there is no such value;
     *
     * @return The entry associated with the specified key, or null if no such
     * entry exists.
     */
    public V get(K key);

    /**
     * Associates the given value with the given key.
     */
    public V put(K key, V value);


    /**
     * Removes the entry for key. What is returned depends on the implementation.
     */
    public V remove(K key);

    /**
     * Removes every entry.
     */
    public void clear();
}
