package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/*
 * byte buffer decoder: the ByteBuffer counterpart of TvStreamBitmapDecoder
 */
public class TvByteBufferBitmapDecoder extends ByteBufferBitmapDecoder
{
    private final ArrayPool arrayPool;
    private final BitmapDownsampler downsampler;

    public TvByteBufferBitmapDecoder(Downsampler glideDownsampler, BitmapDownsampler downsampler, ArrayPool arrayPool)
    {
        super(glideDownsampler);
        this.arrayPool = arrayPool;
        this.downsampler = downsampler;
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer buffer, int width, int height, Options options) throws IOException
    {
        // The buffer's remaining bytes are copied into a pooled array, so the downsampler works
        // from one contiguous byte array; the buffer's position is left unchanged.
        ByteBuffer source = buffer.duplicate();
        int length = source.remaining();
        byte[] bytes = arrayPool.get(Math.max(length, 1), byte[].class);
        Resource<Bitmap> result = null;
        try
        {
            source.get(bytes, 0, length);
            result = downsampler.decode(bytes, length, width, height, options);
        }
        catch(IOException e)
        {
            // As in the stream decoder, a decode failure is logged and callers get null.
            TVCommonLog.e("TvByteBufferBitmapDecoder", e.getMessage());
        }
        finally
        {
            arrayPool.put(bytes);
        }

        // allocation density for TV project
        if(result != null) result.get().setDensity(320);

        return result;
    }
}
