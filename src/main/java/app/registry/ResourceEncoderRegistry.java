/*
 * Holds resource encoders by the class they accept and returns the first one, in registration
 * order, whose class is the requested class or a supertype of it. getEncoder returns null when no
 * entry fits.
 */
package app.registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {
    private final List<ResourceEntry<?>> encoders = new ArrayList();

    private static final class ResourceEntry<T> {
        private final Class<T> type;

        final ResourceEncoder<T> encoder;

        ResourceEntry(Class<T> cls, ResourceEncoder<T> encoder) {
            this.type = cls;
            this.encoder = encoder;
        }

        boolean matchesType(Class<?> cls) {
            return this.type.isAssignableFrom(cls);
        }
    }

    public synchronized <Z> void register(Class<Z> cls, ResourceEncoder<Z> encoder) {
        this.encoders.add(new ResourceEntry<>(cls, encoder));
    }

    public synchronized <Z> ResourceEncoder<Z> getEncoder(Class<Z> cls) {
        // The size is read once. Both methods lock on the instance, so the list cannot change
        // during the loop.
        int size = this.encoders.size();
        for (int i = 0; i < size; i++) {
            ResourceEntry<?> resourceEntry = this.encoders.get(i);
            // For example, with entries for Object and then Bitmap, a request for Bitmap returns
            // the Object encoder, because it was registered first.
            if (resourceEntry.matchesType(cls)) {
                return (ResourceEncoder<Z>) resourceEntry.encoder;
            }
        }
        return null;
    }
}
