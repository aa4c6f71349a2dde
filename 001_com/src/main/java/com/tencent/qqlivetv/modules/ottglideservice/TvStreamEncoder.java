/*
 * Writes a source image stream to a cache file only when its type is recognized. The stream is
 * first made markable, then Glide's header parsers classify it. An UNKNOWN type is accepted only
 * if one of the AVIF checks accepts it, and each check is gated by AvifConfig. Accepted streams
 * are written by the base StreamEncoder. Rejected types and header read failures return false
 * without writing.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ottglideservice.avif.AvifDetector;
import app.scene.AvifConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TvStreamEncoder extends StreamEncoder
{
    private final ArrayPool bitmapPool;
    private final List<ImageHeaderParser> parsers;

    public TvStreamEncoder(ArrayPool bitmapPool, List<ImageHeaderParser> parsers)
    {
        super(bitmapPool);
        this.bitmapPool = bitmapPool;
        this.parsers = parsers;
    }

    // reads the header and rewinds the stream afterwards
    private static AvifDetector.AvifHeaderInfo peekAvifInfo(InputStream is) throws IOException {
        // The mark limit of 1024 * 1024 bytes lets the header read consume up to that many bytes.
        // reset then returns the stream to its start for the later parse or write.
        is.mark(1024 * 1024);
        final AvifDetector.AvifHeaderInfo info = AvifDetector.readHeader(is);
        is.reset();
        return info;
    }

    /**
     * The header is read at most once. If the AVIF check already peeked, the compatibility check
     * reuses that info. For example, with AVIF disabled but compatibility checks on, info stays
     * null and the header is peeked in the compatibility branch.
     */
    private static boolean isAvifStream(InputStream is) throws IOException {
        AvifDetector.AvifHeaderInfo info = null;
        if (AvifConfig.isAvifEnabled()) {
            info = peekAvifInfo(is);
            if (AvifDetector.isAvif(info)) {
                return true;
            }
        }

        if (AvifConfig.isCompatibleCheckEnabled()) {
            return AvifDetector.isAvifCompatible(info == null ? peekAvifInfo(is) : info);
        }
        return false;
    }

    @Override
    public boolean encode(InputStream data, File file, Options options)
    {
        InputStream toEncode = data;
        // Header parsing and peeking both need mark and reset. A stream without mark support is
        // wrapped in a pooled buffered stream, and that wrapper is also what gets written.
        if(!data.markSupported())
        {
            toEncode = new RecyclableBufferedInputStream(data, bitmapPool);
        }

        try {
            ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, toEncode, bitmapPool);
            if(type == ImageHeaderParser.ImageType.UNKNOWN) {
                // check avif
                if (!isAvifStream(toEncode)) {
                    TVCommonLog.e("TVStreamEncoder", "encode unknown type, url: " + options.get(TvGlide.debugUrlOption));
                    return false;
                }
            }
        } catch (IOException e) {
            // a stream whose header cannot be read is not encoded
            return false;
        }

        // toEncode is passed on instead of data, so bytes already buffered during the header reads
        // are still written.
        return super.encode(toEncode, file, options);
    }
}
