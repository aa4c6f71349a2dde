/*
 * Allocates and decodes bitmaps with purgeable, input-shareable options, building on the pooled
 * options and plain decoding of a_2. createBitmap takes a byte buffer from a BytePool built over
 * the given ArrayPool, decodes it with acquired options, clears the result to transparent and
 * returns the buffer to the pool in every case. Each full decode that produces a new bitmap is
 * passed to a native pinning call from the glide-native library, which is loaded when the class
 * initializes.
 */
package com.bumptech.glide.load.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import h1.BytePool;

public class DalvikBitmapAllocator extends a_2 {
    static {
        // Loaded once at class initialization so nativePinBitmap is bound before any instance
        // exists; if loading fails, UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("glide-native");
    }

    private final BytePool bytePool;

    public DalvikBitmapAllocator(ArrayPool pool) {
        bytePool = new BytePool(pool);
    }

    @Override
    public void releaseOptions(BitmapFactory.Options options) {
        // Clears the flags that acquireOptions sets before the base reset runs, because a_2's
        // resetOptions never touches them and a pooled object would otherwise keep them.
        options.inPurgeable = false;
        options.inInputShareable = false;
        super.releaseOptions(options);
    }

    @Override
    public boolean canReuseBitmap(BitmapFactory.Options options) {
        return !options.inPurgeable;
    }

    @Override
    public boolean canReuseScaledBitmap(BitmapFactory.Options options) {
        // Refuses only when the options are both purgeable and scaled; for example, purgeable with
        // inScaled false still returns true.
        return !options.inPurgeable || !options.inScaled;
    }

    @Override
    public BitmapFactory.Options acquireOptions() {
        BitmapFactory.Options options = super.acquireOptions();
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Width and height are narrowed to short, so only values up to 32767 reach the pool
        // unchanged.
        byte[] bytes = bytePool.get((short) width, (short) height);
        try {
            BitmapFactory.Options options = acquireOptions();
            options.inPreferredConfig = config;
            Bitmap bitmap = decodeBitmap(bytes, 0, bytes.length, options);
            // Forces alpha on and fills every pixel with fully transparent black, so the bitmap
            // starts blank whatever the buffer held.
            bitmap.setHasAlpha(true);
            bitmap.eraseColor(0x00000000);
            return bitmap;
        } finally {
            bytePool.release(bytes);
        }
    }

    @Override
    public Bitmap decodeBitmap(byte[] buffer, int byteOffset, int byteCount,
            BitmapFactory.Options options) {
        Bitmap bitmap = super.decodeBitmap(buffer, byteOffset, byteCount, options);
        // A bounds-only decode yields no pixel bitmap, and a result identical to inBitmap was
        // decoded into a reused bitmap, so only a newly allocated bitmap gets pinned.
        if (options != null && !options.inJustDecodeBounds) {
            if (bitmap != options.inBitmap) {
                pinBitmap(bitmap);
            }
        }
        return bitmap;
    }

    public void pinBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        try {
            nativePinBitmap(bitmap);
        } catch (Exception e) {
            bitmap.recycle();
            throw new RuntimeException(e);
        }
    }

    private native void nativePinBitmap(Bitmap bitmap);
}
