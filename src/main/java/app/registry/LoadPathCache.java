/*
 * Caches a LoadPath for each data, resource and transcode class triple. When no path exists it
 * stores a shared empty sentinel, so a known absence can be told apart from a miss. get reuses one
 * spare MultiClassKey for lookups, while put always stores a new key, and map access is locked on
 * the map.
 */
package app.registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

public class LoadPathCache {
    private static final LoadPath<?, ?, ?> EMPTY_PATH;
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> loadPaths = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    static {
        // The sentinel is built once, when the class loads, from Object types, an empty decoder
        // list and a UnitTranscoder.
        DecodePath decodePath = new DecodePath<>(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder<>(), null);
        EMPTY_PATH = new LoadPath<>(Object.class, Object.class, Object.class, Collections.singletonList(decodePath), null);
    }

    private MultiClassKey obtainKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // Only one caller at a time can take the spare key; others allocate one. set is always
        // called, so a new key and a reused key both end up holding the requested triple.
        MultiClassKey key = this.reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        LoadPath<Data, TResource, Transcode> loadPath;
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        synchronized (this.loadPaths) {
            loadPath = (LoadPath) this.loadPaths.get(key);
        }
        this.reusableKey.set(key);
        // Returns null when the triple was never put, and EMPTY_PATH when it was put with a null
        // path; isEmptyPath tells the second case apart.
        return loadPath;
    }

    public boolean isEmptyPath(LoadPath<?, ?, ?> loadPath) {
        return EMPTY_PATH.equals(loadPath);
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> loadPath) {
        synchronized (this.loadPaths) {
            // A new key is stored because the spare key is mutated on every get.
            this.loadPaths.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), loadPath == null ? EMPTY_PATH : loadPath);
        }
    }
}
