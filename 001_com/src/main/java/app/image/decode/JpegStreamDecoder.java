/*
 * Glide decoder for JPEG data arriving as an InputStream. It drains the stream into a growable
 * buffer backed by the ArrayPool, decodes the bytes with TVNativeBitmap into a pooled Bitmap,
 * resizes it with BitmapScaler, and sets a fixed density on the result. The read chunk is borrowed
 * from the pool and handed back before returning, whether or not decoding worked. An IOException
 * while reading makes the method return null instead of throwing.
 */
package app.image.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.tencent.qqlivetv.bitmap.TVNativeBitmap;
import com.tencent.qqlivetv.modules.ottglideservice.PooledByteArrayStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class JpegStreamDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final List<ImageHeaderParser> parsers;
    private final BitmapPool pool;
    private final ArrayPool arrayPool;
    private final BitmapScaler scaler;

    public JpegStreamDecoder(List<ImageHeaderParser> parsers, BitmapPool pool, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.pool = pool;
        this.arrayPool = arrayPool;
        this.scaler = new BitmapScaler();
    }

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) throws IOException {
        // available() is only an estimate and can be 0, and the floor of 32 keeps the first buffer
        // non-empty. For example, available() of 0 gives 32, and 100000 gives 100000.
        int initSize = Math.max(source.available(), 32);
        // A 64 KiB read chunk. It goes back to the pool in the finally block on every path.
        byte[] tempBytes = arrayPool.get(64 * 1024, byte[].class);
        BitmapResource result = null;
        // try-with-resources closes the buffer stream on every exit, including the IOException
        // path.
        try (PooledByteArrayStream inputBuffer = new PooledByteArrayStream(initSize, arrayPool)) {
            int len = 0;
            // read returns -1 at end of stream, and the > 0 test also stops on a zero-byte read.
            while ((len = source.read(tempBytes)) > 0) {
                inputBuffer.write(tempBytes, 0, len);
            }
            // The backing array can be longer than the bytes written, so only the range 0 to
            // getLength() is passed to the decoder.
            Bitmap bitmap = TVNativeBitmap.decodeJpeg(inputBuffer.getBuffer(), 0, inputBuffer.getLength(), pool);

            if (bitmap != null) {
                //  需要scale，用新的bitmap当做original，并从BitmapPool中回收原始的bitmap
                Bitmap scaleBitmap = scaler.scale(pool, bitmap, width, height, options);
                // The original goes back to the pool only when scaling produced a different
                // bitmap, never when the same instance came back.
                if (scaleBitmap != null && scaleBitmap != bitmap) {
                    pool.put(bitmap);
                    bitmap = scaleBitmap;
                }
                result = BitmapResource.obtain(bitmap, pool);
            }
        } catch(IOException ex) {
            // a read failure leaves the result null
        } finally {
            arrayPool.put(tempBytes);
        }

        if (result != null) {
            // The density is set only on success, after the resource is built, so a null result
            // skips it. Every bitmap this decoder returns gets 320.
            result.get().setDensity(320);
        }

        return result;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        // The array pool is lent to the header parsers for their read buffers.
        ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, source, arrayPool);
        return TVNativeBitmap.isEnable() && type == ImageHeaderParser.ImageType.JPEG;
    }
}
