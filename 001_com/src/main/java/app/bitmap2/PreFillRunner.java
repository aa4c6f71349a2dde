/*
 * Performs the pre-fill in short passes on the main thread: each run() pulls sizes from the queue,
 * obtains a bitmap for each, and stores it in the memory cache if there is room or otherwise gives
 * it to the bitmap pool. A pass stops after 32 ms of thread time or when the queue empties. If
 * work remains and cancel() has not been called, the runner posts itself again with a growing
 * delay.
 */
package app.bitmap2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.bitmap.BitmapDecoder;
import app.cache.ResourceMemoryCache;

final class PreFillRunner implements Runnable {

    private static final Clock clock2 = new Clock();

    static final long ONE_SECOND_MS = TimeUnit.SECONDS.toMillis(1);

    private final BitmapPool bitmapPool;

    private final Clock clock;

    private long currentDelayMs = 40;

    private final ResourceMemoryCache memoryCache;

    private final PreFillQueue allocationOrder;

    private final BitmapDecoder bitmapSource;

    private final Handler handler;

    private boolean cancelled;

    private final Set<PreFillSize> seenSizes = new HashSet<>();

    public PreFillRunner(
            BitmapPool bitmapPool,
            ResourceMemoryCache memoryCache,
            PreFillQueue allocationOrder,
            BitmapDecoder bitmapSource) {
        this(
                bitmapPool,
                memoryCache,
                allocationOrder,
                clock2,
                new Handler(Looper.getMainLooper()),
                bitmapSource);
    }

    /**
     * Lets a caller supply its own clock and handler, for example to control timing.
     */
    PreFillRunner(
            BitmapPool bitmapPool,
            ResourceMemoryCache memoryCache,
            PreFillQueue allocationOrder,
            Clock clock,
            Handler handler,
            BitmapDecoder bitmapSource) {
        this.bitmapPool = bitmapPool;
        this.memoryCache = memoryCache;
        this.allocationOrder = allocationOrder;
        this.clock = clock;
        this.handler = handler;
        this.bitmapSource = bitmapSource;
    }

    private long availableSpace() {
        return memoryCache.getMaxSize() - memoryCache.getCurrentSize();
    }

    /**
     * Returns the current delay and then quadruples it, capped at one second, so successive
     * reposts wait 40, 160, 640, 1000, 1000 ms.
     */
    private long nextDelay() {
        long result = currentDelayMs;
        currentDelayMs = Math.min(4 * currentDelayMs, ONE_SECOND_MS);
        return result;
    }

    /**
     * Measured with the clock; the default one reads the thread's CPU time, not wall time, so time
     * spent waiting does not count toward the 32 ms.
     */
    private boolean hasExceededBudget(long startTimeMs) {
        return clock.now() - startTimeMs >= 32;
    }

    boolean preFill() {
        final long start = clock.now();
        while (!allocationOrder.isDone() && !hasExceededBudget(start)) {
            final PreFillSize size = allocationOrder.next();

            Bitmap firstBitmap;

            // Records sizes already produced, so the first bitmap of each size is taken from the
            // pool and later ones are created by bitmapSource.
            if (!seenSizes.contains(size)) {
                seenSizes.add(size);
                firstBitmap =
                        bitmapPool.getDirty(size.getWidth(), size.getHeight(), size.getConfig());
            } else {
                firstBitmap = bitmapSource.createBlankBitmap(size.getWidth(), size.getHeight(), size.getConfig());
            }
            final int bitmapSize = Util.getBitmapByteSize(firstBitmap);

            // Free cache bytes are re-read for every bitmap, so once the cache fills, later
            // bitmaps go to the pool instead.
            if (availableSpace() >= bitmapSize) {
                // A new key each time; EmptyKey keeps Object's identity equality, so no two
                // pre-filled entries share a cache key.
                final Key emptyKey = new EmptyKey();
                memoryCache.put(emptyKey, BitmapResource.obtain(firstBitmap, bitmapPool));
            } else {
                bitmapPool.put(firstBitmap);
            }

            Log.isLoggable("PreFillRunner", Log.DEBUG);
        }
        // A cancelled runner returns false even with work left, so run() does not repost it.
        return !cancelled && !allocationOrder.isDone();
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (preFill()) {
            handler.postDelayed(this, nextDelay());
        }
    }

    /**
     * Key meant for memory-cache use only; asking it for a disk cache key throws.
     */
    private static final class EmptyKey implements Key {

        EmptyKey() {
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Reads SystemClock.currentThreadTimeMillis, the calling thread's running time in
     * milliseconds.
     */
    static class Clock {

        long now() {
            return SystemClock.currentThreadTimeMillis();
        }
    }
}
