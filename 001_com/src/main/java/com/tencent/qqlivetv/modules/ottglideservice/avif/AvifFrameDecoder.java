package com.tencent.qqlivetv.modules.ottglideservice.avif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ottglideservice.NativeLibraryLoader;

import app.scene.AvifConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Decodes the first frame of an AVIF picture for BitmapDownsampler. The pixels come from the
 * avif_jni plugin library, so a decoder is only made for AVIF data while AVIF is switched on and
 * the library loads; every other image goes to the platform decoders.
 */
public final class AvifFrameDecoder {
    private static final String TAG = "AvifFrameDecoder";
    static final String LIBRARY_NAME = "avif_jni";

    private final byte[] data;
    private final AvifDetector.AvifHeaderInfo info;

    private AvifFrameDecoder(byte[] data, AvifDetector.AvifHeaderInfo info) {
        this.data = data;
        this.info = info;
    }

    /**
     * Returns a decoder for AVIF data, or null when the data is not AVIF, AVIF is off, or the
     * decoder library is not there.
     */
    public static AvifFrameDecoder create(byte[] data, BitmapPool bitmapPool) throws IOException {
        if (data == null || !AvifConfig.isAvifEnabled()) {
            return null;
        }
        AvifDetector.AvifHeaderInfo info = AvifDetector.readHeader(new ByteArrayInputStream(data));
        boolean avif = AvifDetector.isAvif(info)
                || (AvifConfig.isCompatibleCheckEnabled() && AvifDetector.isAvifCompatible(info));
        if (!avif || !isLibraryLoaded()) {
            return null;
        }
        return new AvifFrameDecoder(data, info);
    }

    /**
     * Whether the AVIF decoder library is installed and loaded.
     */
    static boolean isLibraryLoaded() {
        NativeLibraryLoader loader = AvifConfig.getNativeLoader();
        return loader != null && loader.loadLibrary(LIBRARY_NAME);
    }

    /**
     * Fills the bounds (inJustDecodeBounds) or decodes the frame. This build has no binding to
     * the plugin's decode entry points, so the decode fails with an IOException and Glide moves
     * on to its next decoder.
     */
    public Bitmap decode(BitmapFactory.Options options) throws IOException {
        TVCommonLog.w(TAG, "no AVIF decode binding for " + info.majorBrand + ", " + data.length + " bytes");
        throw new IOException("AVIF decoding through " + LIBRARY_NAME + " is not available");
    }

    public void release() {
        // Nothing is held outside the Java heap.
    }
}
