package com.tencent.qqlivetv.modules.ottglideservice.avif;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.ByteBufferUtil;

import app.scene.AvifConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes AVIF image sequences from a stream by reading it into a ByteBuffer for the ByteBuffer
 * decoder.
 */
public class AvifStreamDecoder implements ResourceDecoder<InputStream, AvifImage> {
    private final AvifByteBufferDecoder byteBufferDecoder;

    public AvifStreamDecoder(AvifByteBufferDecoder byteBufferDecoder) {
        this.byteBufferDecoder = byteBufferDecoder;
    }

    /**
     * Reads only the header; Glide rewinds the stream before the decode.
     */
    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        return AvifConfig.isAnimatedAvifEnabled()
                && AvifByteBufferDecoder.handlesHeader(AvifDetector.readHeader(source));
    }

    @Override
    public Resource<AvifImage> decode(@NonNull InputStream source, int width, int height,
            @NonNull Options options) throws IOException {
        ByteBuffer buffer = ByteBufferUtil.fromStream(source);
        return byteBufferDecoder.decode(buffer, width, height, options);
    }
}
