/*
 * Base bitmap allocator that decodes with BitmapFactory and allocates with Bitmap.createBitmap. It
 * shares one static, synchronized pool of BitmapFactory.Options across all instances.
 * acquireOptions hands out a pooled object or a fresh, reset one, and releaseOptions resets an
 * object before returning it to the pool, so every acquired object starts from the same defaults.
 * Both reuse checks accept any options.
 */
package com.bumptech.glide.load.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.util.Util;


import java.util.Queue;

public class a_2 implements BitmapAllocator {
    /**
     * Guarded by synchronizing on the queue itself; resetting happens outside the lock because the
     * object is not shared at that point.
     */
    private static final Queue<BitmapFactory.Options> optionsPool = Util.createQueue(0);

    private static void resetOptions(BitmapFactory.Options opts) {
        opts.inTempStorage = null;
        opts.inDither = false;
        opts.inScaled = false;
        opts.inSampleSize = 1;
        opts.inPreferredConfig = null;
        opts.inJustDecodeBounds = false;
        opts.inDensity = 0;
        opts.inTargetDensity = 0;
        opts.outWidth = 0;
        opts.outHeight = 0;
        opts.outMimeType = null;
        opts.inBitmap = null;
        // inMutable is the one field left true instead of cleared, so decodes with these options
        // produce mutable bitmaps.
        opts.inMutable = true;
    }

    @Override
    public void releaseOptions(BitmapFactory.Options opts) {
        resetOptions(opts);
        synchronized (optionsPool) {
            optionsPool.offer(opts);
        }
    }

    @Override
    public BitmapFactory.Options acquireOptions() {
        BitmapFactory.Options result;
        synchronized (optionsPool) {
            result = optionsPool.poll();
        }
        // When the pool is empty, the new object is reset too so it matches a recycled one; for
        // example, inMutable becomes true instead of the platform default false.
        if (result == null) {
            result = new BitmapFactory.Options();
            resetOptions(result);
        }

        return result;
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Bitmap decodeBitmap(byte[] buffer, int byteOffset, int byteCount,
            BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(buffer, byteOffset, byteCount, options);
    }

    @Override
    public boolean canReuseBitmap(BitmapFactory.Options opts) {
        return true;
    }

    @Override
    public boolean canReuseScaledBitmap(BitmapFactory.Options opts) {
        return true;
    }
}
