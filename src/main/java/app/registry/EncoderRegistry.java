/*
 * Holds encoders by the class they accept and returns, for a class, the first registered encoder
 * whose class is that class or a supertype of it. Registration order therefore decides between
 * several matches, and null means none fits.
 */
package app.registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
    private final List<EncoderEntry<?>> encoders = new ArrayList();

    private static final class EncoderEntry<T> {
        private final Class<T> entryClass;

        final Encoder<T> encoder;

        EncoderEntry(Class<T> cls, Encoder<T> encoder) {
            this.entryClass = cls;
            this.encoder = encoder;
        }

        boolean handles(Class<?> cls) {
            return this.entryClass.isAssignableFrom(cls);
        }
    }

    public synchronized <T> void register(Class<T> cls, Encoder<T> encoder) {
        this.encoders.add(new EncoderEntry<>(cls, encoder));
    }

    public synchronized <T> Encoder<T> getEncoder(Class<T> cls) {
        // The search stops at the first match, so an encoder registered for Object would shadow
        // every later, narrower one.
        for (EncoderEntry<?> entry : this.encoders) {
            if (entry.handles(cls)) {
                return (Encoder<T>) entry.encoder;
            }
        }
        return null;
    }
}
