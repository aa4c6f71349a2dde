/*
 * Glide transformation that returns the resource it is given unchanged, whatever the requested
 * size, from one shared instance cast to any type parameter.
 */
package app.resource;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {
    private static final Transformation<?> instance = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation) instance;
    }

    @Override // com.bumptech.glide.load.Transformation
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Adds nothing to the digest, so this transformation leaves the disk cache key unchanged.
     */
    @Override // com.bumptech.glide.load.Transformation
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
