package com.tencent.qqlivetv.modules.ottglideservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * GlideModule hands Glide these pools; every bitmap Glide decodes into comes out at density 320,
 * whether the pool reuses one or allocates it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DensityBitmapPoolTest {

    @Test
    public void lruPoolReusesAReleasedBitmapAndStampsDensity320() {
        DensityBitmapPool pool = new DensityBitmapPool(1024 * 1024);
        Bitmap released = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        released.setDensity(160);
        pool.put(released);

        Bitmap reused = pool.get(40, 30, Bitmap.Config.ARGB_8888);
        assertSame(released, reused);
        assertEquals(320, reused.getDensity());

        // getDirty stamps its bitmap too
        assertEquals(320, pool.getDirty(20, 10, Bitmap.Config.ARGB_8888).getDensity());
        pool.clearMemory();
    }

    @Test
    public void optimizeMemoryPoolAllocatesAtDensity320() {
        DensityLruBitmapPool pool = new DensityLruBitmapPool();
        Bitmap bitmap = pool.get(16, 8, Bitmap.Config.RGB_565);
        assertEquals(16, bitmap.getWidth());
        assertEquals(8, bitmap.getHeight());
        assertEquals(320, bitmap.getDensity());
    }
}
