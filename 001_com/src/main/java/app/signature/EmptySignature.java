/*
 * Glide Key singleton that adds no bytes to the disk cache key; because only one instance exists,
 * Object's identity equality is enough.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    private static final EmptySignature INSTANCE = new EmptySignature();
    private EmptySignature () {}
    public static EmptySignature getInstance() {
        return INSTANCE;
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }
    @Override
    public String toString() {
        return "EmptySignature";
    }
}
