package com.tencent.qqlivetv.modules.ottglideservice.avif;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import app.scene.AvifConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes AVIF image sequences from a ByteBuffer. It takes only AVIF sequences, and only while
 * animated AVIF is on and the avif_jni library loads; anything else is left to the next decoder.
 */
public class AvifByteBufferDecoder implements ResourceDecoder<ByteBuffer, AvifImage> {
    private final BitmapPool bitmapPool;

    public AvifByteBufferDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * Whether a header read from the data names an AVIF sequence this decoder takes.
     */
    static boolean handlesHeader(AvifDetector.AvifHeaderInfo info) {
        return AvifDetector.isAvif(info) && info.isSequence() && AvifFrameDecoder.isLibraryLoaded();
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException {
        return AvifConfig.isAnimatedAvifEnabled() && handlesHeader(AvifDetector.readHeader(source));
    }

    /**
     * Needs the frame decoding of the avif_jni plugin, which this build has no binding to: the
     * IOException makes Glide try its next decoder.
     */
    @Override
    public Resource<AvifImage> decode(@NonNull ByteBuffer source, int width, int height,
            @NonNull Options options) throws IOException {
        AvifDetector.AvifHeaderInfo info = AvifDetector.readHeader(source);
        throw new IOException("AVIF sequence decoding is not available ("
                + (info == null ? "no header" : info.majorBrand) + ")");
    }
}
