/*
 * Splits the free room in the memory cache plus the bitmap pool's capacity among the requested
 * bitmap shapes in proportion to their weights, turns each share into a bitmap count, and hands
 * the resulting queue to a PreFillRunner posted on the main looper. Only one runner is tracked in
 * current, and starting a new fill cancels the previous one first.
 */
package app.bitmap2;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

import java.util.HashMap;
import java.util.Map;

import app.bitmap.BitmapDecoder;
import app.cache.ResourceMemoryCache;

public final class BitmapPreFiller {

    private final BitmapPool bitmapPool;

    @SuppressWarnings("unused")
    private final DecodeFormat decodeFormat;

    private final ResourceMemoryCache memoryCache;
    private PreFillRunner current;
    private final BitmapDecoder strategy;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BitmapPreFiller(
            ResourceMemoryCache memoryCache, BitmapPool bitmapPool, DecodeFormat decodeFormat, BitmapDecoder strategy) {
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
        this.strategy = strategy;
    }

    private static int getSize(PreFillSize size) {
        return Util.getBitmapByteSize(size.getWidth(), size.getHeight(), size.getConfig());
    }

    /**
     * Each size gets round(totalAvailable * weight / totalWeight) bytes, divided down to whole
     * bitmaps; e.g. 1,000,000 free bytes, weights 1 and 3, and 100x100 ARGB_8888 bitmaps of 40,000
     * bytes each give 250,000/40,000 = 6 and 750,000/40,000 = 18 bitmaps, the remainders going
     * unused.
     */
    PreFillQueue computeAllocation(PreFillSize... requestedSizes) {
        // Counts the pool's whole maximum alongside the cache's free bytes; the runner places
        // bitmaps in the cache while it has room and otherwise in the pool.
        final long totalAvailableSize =
                memoryCache.getMaxSize() - memoryCache.getCurrentSize() + bitmapPool.getMaxSize();

        int totalWeight = 0;
        for (PreFillSize size : requestedSizes) {
            totalWeight += size.getWeight();
        }

        final float bytesPerWeight = totalAvailableSize / (float) totalWeight;

        final Map<PreFillSize, Integer> sizeToCountMap = new HashMap<>();
        for (PreFillSize size : requestedSizes) {
            final int totalBytesToAllocateForSize = Math.round(bytesPerWeight * size.getWeight());
            final int bytesPerBitmap = getSize(size);
            final int bitmapsForWeight = totalBytesToAllocateForSize / bytesPerBitmap;

            sizeToCountMap.put(size, bitmapsForWeight);
        }
        return new PreFillQueue(sizeToCountMap);
    }

    @SuppressWarnings({"WeakerAccess"})
    public void preFill(PreFillSize.Builder... bitmapAttributeBuilders) {
        // Cancelling stops the previous runner from reposting itself; a pass already running on
        // the main thread is not interrupted.
        if (current != null) {
            current.cancel();
        }

        final PreFillSize[] bitmapAttributes = new PreFillSize[bitmapAttributeBuilders.length];
        if (bitmapAttributeBuilders.length > 0) {
            // Builder carries no size data, so no PreFillSize can be made from it
            throw new NullPointerException();
        }

        final PreFillQueue allocationOrder = computeAllocation(bitmapAttributes);

        current = new PreFillRunner(bitmapPool, memoryCache, allocationOrder, strategy);
        // The first pass runs on a later main-looper turn; any further passes are scheduled by the
        // runner itself.
        handler.post(current);
    }
}
