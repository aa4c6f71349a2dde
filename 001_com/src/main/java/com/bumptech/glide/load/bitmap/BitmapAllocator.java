package com.bumptech.glide.load.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * How the app's decoders get their bitmaps: pooled decode options, blank bitmaps, byte-array
 * decodes, and whether a decode may reuse a pooled bitmap (inBitmap).
 */
public interface BitmapAllocator {

    BitmapFactory.Options acquireOptions();

    void releaseOptions(BitmapFactory.Options options);

    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    Bitmap decodeBitmap(byte[] buffer, int byteOffset, int byteCount, BitmapFactory.Options options);

    boolean canReuseBitmap(BitmapFactory.Options options);

    boolean canReuseScaledBitmap(BitmapFactory.Options options);
}
