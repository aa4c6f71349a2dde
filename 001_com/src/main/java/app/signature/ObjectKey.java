/*
 * Glide cache key wrapping one non-null object. Equality and hash follow the wrapped object, and
 * the disk cache key is its toString encoded with Key.CHARSET.
 */
package app.signature;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object object;
    public ObjectKey(Object object) {
        // Rejecting null here lets equals, hashCode and updateDiskCacheKey dereference the object
        // without checks.
        this.object = Preconditions.checkNotNull(object);
    }
    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }
    @Override
    public int hashCode() {
        return object.hashCode();
    }
    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two objects with equal strings give the same disk key even when equals tells them apart.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }
}
