/*
 * Glide decoder that turns a JPEG held in a ByteBuffer into a pooled Bitmap through
 * TVNativeBitmap's native decoder, then resizes it with BitmapScaler. handles accepts a source
 * only when the header parsers report JPEG and the native decoder is enabled. decode returns null
 * when native decoding yields no bitmap.
 */
package app.image.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.tencent.qqlivetv.bitmap.TVNativeBitmap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class JpegByteBufferDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    private final List<ImageHeaderParser> parsers;
    private BitmapPool pool;
    private BitmapScaler scaler;

    public JpegByteBufferDecoder(List<ImageHeaderParser> parsers, BitmapPool pool) {
        this.parsers = parsers;
        this.pool = pool;
        this.scaler = new BitmapScaler();
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
        Bitmap bitmap = TVNativeBitmap.decodeJpeg(source, pool);
        BitmapResource resource = null;

        if (bitmap != null) {
            // 如果需要scale，用新的bitmap当做original，并从BitmapPool中回收原始的bitmap
            Bitmap scaleBitmap = scaler.scale(pool, bitmap, width, height, options);
            // The identity check matters. The scaler hands back the original when its size already
            // matches, and putting that bitmap in the pool while the resource also wraps it would
            // let the pool reuse a bitmap still in use.
            if (scaleBitmap != null && scaleBitmap != bitmap) {
                pool.put(bitmap);
                bitmap = scaleBitmap;
            }
            // The resource wraps whichever bitmap survived and carries the pool, so releasing the
            // resource gives the bitmap back to it.
            resource = BitmapResource.obtain(bitmap, pool);
        }
        return resource;
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) throws IOException {
        ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, source);
        return TVNativeBitmap.isEnable() && type == ImageHeaderParser.ImageType.JPEG;
    }
}
