/*
 * Keeps decoders in named buckets and answers, for a data class and a resource class, which
 * decoders and which resource classes fit. The keys list fixes the order buckets are searched in,
 * and entries maps each key to its bucket. register adds to a bucket, the two queries walk buckets
 * in key order, and reorderKeys changes that order. Every public method and the bucket helper lock
 * on the instance, so the list and the map change together.
 */
package app.registry;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataRegistry {
    private final List<String> keys = new ArrayList();
    private final Map<String, List<RegistryEntry<?, ?>>> entries = new HashMap();

    private static class RegistryEntry<T, R> {
        private final Class<T> dataClass;

        final ResourceDecoder<T, R> encoder;

        final Class<R> resourceClass;

        public RegistryEntry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> encoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
            // An entry matches when its data class is the requested class or a supertype of it,
            // and the requested resource class is its resource class or a supertype. For example,
            // an entry for InputStream to Bitmap matches a request for FileInputStream to Object,
            // but not one for FileInputStream to String.
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }

    private synchronized List<RegistryEntry<?, ?>> getOrCreateBucket(String key) {
        List<RegistryEntry<?, ?>> bucket;
        // A key is added to the order list only once, even when reorderKeys named it before any
        // bucket existed.
        if (!this.keys.contains(key)) {
            this.keys.add(key);
        }
        bucket = this.entries.get(key);
        if (bucket == null) {
            bucket = new ArrayList<>();
            this.entries.put(key, bucket);
        }
        return bucket;
    }

    public synchronized <T, R> void register(String key, ResourceDecoder<T, R> encoder, Class<T> dataClass, Class<R> resourceClass) {
        // Within a bucket, entries keep their registration order.
        getOrCreateBucket(key).add(new RegistryEntry<>(dataClass, resourceClass, encoder));
    }

    public synchronized <T, R> List<ResourceDecoder<T, R>> getEncoders(Class<T> dataClass, Class<R> resourceClass) {
        ArrayList result;
        result = new ArrayList();
        // The result follows key order first, then registration order within each bucket, and
        // duplicates are kept.
        Iterator<String> it = this.keys.iterator();
        while (it.hasNext()) {
            List<RegistryEntry<?, ?>> list = this.entries.get(it.next());
            // Keys named by reorderKeys but never registered have no bucket and are skipped.
            if (list != null) {
                for (RegistryEntry<?, ?> registryEntry : list) {
                    if (registryEntry.matches(dataClass, resourceClass)) {
                        result.add(registryEntry.encoder);
                    }
                }
            }
        }
        return result;
    }

    public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> dataClass, Class<R> resourceClass) {
        ArrayList result;
        result = new ArrayList();
        Iterator<String> it = this.keys.iterator();
        while (it.hasNext()) {
            List<RegistryEntry<?, ?>> list = this.entries.get(it.next());
            if (list != null) {
                for (RegistryEntry<?, ?> registryEntry : list) {
                    // A resource class is listed once, even when several entries produce it.
                    if (registryEntry.matches(dataClass, resourceClass) && !result.contains(registryEntry.resourceClass)) {
                        result.add(registryEntry.resourceClass);
                    }
                }
            }
        }
        return result;
    }

    public synchronized void reorderKeys(List<String> list) {
        // Keys from the given list come first, in its order, followed by the earlier keys it left
        // out, in their old order. For example, keys [a, b, c] reordered with [c, x] become [c, x,
        // a, b].
        List<String> previous = new ArrayList(this.keys);
        this.keys.clear();
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            this.keys.add(it.next());
        }
        for (String key : previous) {
            if (!list.contains(key)) {
                this.keys.add(key);
            }
        }
    }
}
