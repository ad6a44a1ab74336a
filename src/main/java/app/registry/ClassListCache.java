/*
 * A cache from three classes to a class list, with map access locked on the map and one spare
 * lookup key reused across get calls.
 */
package app.registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassListCache {
    private final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    public List<Class<?>> get(Class<?> first, Class<?> second, Class<?> third) {
        List<Class<?>> list;
        // getAndSet(null) gives the spare key to one caller at a time. A concurrent caller finds
        // null and allocates its own key, so no two threads mutate the same key.
        MultiClassKey key = this.reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(first, second, third);
        } else {
            key.set(first, second, third);
        }
        synchronized (this.cache) {
            list = this.cache.get(key);
        }
        // The key goes back to the slot for the next get. A miss returns null.
        this.reusableKey.set(key);
        return list;
    }

    public void put(Class<?> first, Class<?> second, Class<?> third, List<Class<?>> list) {
        synchronized (this.cache) {
            // A new key is always stored here, because storing the reusable key would let a later
            // get mutate a key already inside the map.
            this.cache.put(new MultiClassKey(first, second, third), list);
        }
    }
}
