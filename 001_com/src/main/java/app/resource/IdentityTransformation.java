package app.resource;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import load.ResourceTransformation;

import java.security.MessageDigest;

/**
 * Stateless pass-through transformation shared as a single instance across all types.
 */
public final class IdentityTransformation<T> implements ResourceTransformation<T> {
    private static final ResourceTransformation<?> instance = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static <T> IdentityTransformation<T> getInstance() {
        // The unchecked cast is harmless because transform never touches T.
        return (IdentityTransformation) instance;
    }

    @Override // load.ResourceTransformation
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        // Returns the same resource, so nothing is resized regardless of outWidth and outHeight.
        return resource;
    }

    /**
     * Adds nothing to the digest, so the disk cache key is unchanged.
     */
    @Override // load.ResourceTransformation
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
