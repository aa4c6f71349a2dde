/*
 * Decodes an image stream by first copying all of it into a pooled in-memory buffer. The buffer
 * and its byte count are then handed to the BitmapDownsampler given at construction. A 65536-byte
 * read chunk is borrowed from the ArrayPool and returned in finally. On an IOException the message
 * is logged and null is returned. A decoded bitmap has its density set to 320.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.IOException;
import java.io.InputStream;

/*
 * streaming decoder
 */
public class TvStreamBitmapDecoder extends StreamBitmapDecoder
{
    private static final boolean logEnabled = TVCommonLog.isLogEnable(1);

    private final ArrayPool bitmapPool;
    private final BitmapDownsampler downsampler;

    public TvStreamBitmapDecoder(Downsampler byteArrayPool, ArrayPool bitmapPool, BitmapDownsampler downsampler)
    {
        super(byteArrayPool, bitmapPool);
        this.bitmapPool = bitmapPool;
        this.downsampler = downsampler;
    }

    @Override
    public Resource<Bitmap> decode(InputStream is, int width, int height, Options options) throws IOException
    {
        // available() is only a hint and may be 0, so the estimate passed to the buffer is at
        // least 32. For example, a stream reporting 0 available bytes gives an estimate of 32.
        int estimatedLength = Math.max(is.available(), 32);
        byte[] cache = bitmapPool.get(65536, byte[].class);
        Resource<Bitmap> result = null;

        try (PooledByteArrayStream bais = new PooledByteArrayStream(estimatedLength, bitmapPool))
        {
            int len;
            // Every chunk is appended until read reports end of stream, so the whole stream is in
            // memory before decoding starts.
            while((len = is.read(cache)) > 0)
            {
                bais.write(cache, 0, len);
            }
            result = downsampler.decode(
                    bais.getBuffer(), bais.getCount(),
                    width, height,
                    options
            );
        }
        catch(IOException e)
        {
            TVCommonLog.e("TVStreamBitmapDecoder", e.getMessage());
        }
        finally
        {
            // The chunk goes back to the pool on every path, including exceptions that the catch
            // does not handle.
            bitmapPool.put(cache);
        }

        if (logEnabled)
        {
            if(result == null) TVCommonLog.isDebug();
            else TVCommonLog.isDebug();
        }

        // allocation density for TV project
        if(result != null) result.get().setDensity(320);

        return result;
    }

}
