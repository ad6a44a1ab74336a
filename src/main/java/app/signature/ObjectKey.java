/*
 * Glide Key wrapping a required object. Its disk-cache bytes come from the object's toString in
 * the Key charset, while equals and hashCode delegate to the object itself. Two keys built from
 * equal objects therefore match in memory comparisons.
 */
package app.signature;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object key;

    public ObjectKey(Object key) {
        // A null key is rejected here by checkNotNull, so key is never null in the other methods.
        this.key = Preconditions.checkNotNull(key);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object="
                + key
                + '}';
    }
}
