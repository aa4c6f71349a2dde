/*
 * Writes a decoded Bitmap to a cache file by compressing it with Bitmap.compress. The format comes
 * from the compressionFormat option when it is set; otherwise bitmaps with alpha use PNG and
 * opaque ones use JPEG. The quality comes from compressionQuality, which defaults to 90. When an
 * ArrayPool is supplied, the file stream is wrapped in Glide's buffered stream backed by that
 * pool. encode returns false if an IOException is thrown before compress returns.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.Bitmap;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.LogTime;
import com.lanvenex.utils.log.TVCommonLog;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.data.BufferedOutputStream;
import com.bumptech.glide.util.pool.GlideTrace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TvBitmapEncoder implements ResourceEncoder<Bitmap>
{
    /**
     * These keys reuse Glide's own BitmapEncoder key strings, and Option equality is decided by
     * key, so options set for the standard encoder are read here too.
     */
    public static final Option<Integer> compressionQuality = Option.memory(
        "com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionQuality", 90);
    public static final Option<Bitmap.CompressFormat> compressionFormat = Option.memory(
        "com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionFormat");

    private final ArrayPool bitmapPool;
    /**
     * The flag is static, so setLogEnabled changes it for every encoder instance. It gates only
     * the JPEG log line in encode.
     */
    private static boolean logEnabled = true;

    public TvBitmapEncoder(ArrayPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * With no format option, a bitmap with alpha yields PNG and an opaque one yields JPEG. An
     * explicit option wins even for a bitmap with alpha.
     */
    private Bitmap.CompressFormat getCompressFormat(Bitmap bitmap, Options options)
    {
        Bitmap.CompressFormat format = options.get(compressionFormat);
        if(format != null)
        {
            return format;
        }
        else if(bitmap.hasAlpha())
        {
            return Bitmap.CompressFormat.PNG;
        }
        else
        {
            return Bitmap.CompressFormat.JPEG;
        }
    }

    public static boolean getLogEnabled()
    {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled)
    {
        logEnabled = enabled;
    }
    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // TRANSFORMED tells Glide that this encoder writes the bitmap after transformations, not
        // the original source data.
        return EncodeStrategy.TRANSFORMED;
    }

    @Override
    public boolean encode(Resource<Bitmap> bitmapResource, File file, Options options) {
        Bitmap bitmap = bitmapResource.get();
        Bitmap.CompressFormat format = getCompressFormat(bitmap, options);
        GlideTrace.beginSectionFormat("encode: [%dx%d] %s", bitmap.getWidth(), bitmap.getHeight(), format);
        try {
            LogTime.getLogTime();
            // Unboxing is safe only because the option has a default of 90 when the caller sets
            // none.
            int quality = options.get(compressionQuality);
            boolean success = false;

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // Without an ArrayPool the file stream is used directly. The nested
                // try-with-resources closes the inner stream first, then the file stream.
                try (OutputStream os = this.bitmapPool == null
                        ? outputStream
                        : new BufferedOutputStream(outputStream, this.bitmapPool)) {
                    if (Bitmap.CompressFormat.JPEG == format && logEnabled)
                        TVCommonLog.i("TvBitmapEncoder", "jpeg bitmap compress url: " + options.get(TvGlide.debugUrlOption));
                    bitmap.compress(format, quality, os);
                    success = true;
                }
            } catch (IOException e) {
                TVCommonLog.isDebug();
            }

            TVCommonLog.isDebug();
            return success;
        } finally {
            // The trace section is ended even when compress throws a runtime exception.
            GlideTrace.endSection();
        }
    }
}
