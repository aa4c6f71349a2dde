package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ByteBufferEncoder;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ottglideservice.avif.AvifDetector;
import app.scene.AvifConfig;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Writes downloaded ByteBuffer data to the disk cache, like TvStreamEncoder does for streams:
 * data of an unknown image type is cached only when it is AVIF.
 */
public class TvByteBufferEncoder extends ByteBufferEncoder
{
    private final List<ImageHeaderParser> parsers;

    public TvByteBufferEncoder(List<ImageHeaderParser> parsers)
    {
        this.parsers = parsers;
    }

    private static boolean isAvifBuffer(ByteBuffer data) throws IOException {
        AvifDetector.AvifHeaderInfo info = null;
        if (AvifConfig.isAvifEnabled()) {
            info = AvifDetector.readHeader(data);
            if (AvifDetector.isAvif(info)) {
                return true;
            }
        }

        if (AvifConfig.isCompatibleCheckEnabled()) {
            return AvifDetector.isAvifCompatible(info == null ? AvifDetector.readHeader(data) : info);
        }
        return false;
    }

    @Override
    public boolean encode(ByteBuffer data, File file, Options options)
    {
        try {
            ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, data);
            if(type == ImageHeaderParser.ImageType.UNKNOWN) {
                // check avif
                if (!isAvifBuffer(data)) {
                    TVCommonLog.e("TvByteBufferEncoder", "encode unknown type, url: " + options.get(TvGlide.debugUrlOption));
                    return false;
                }
            }
        } catch (IOException e) {
            // a buffer whose header cannot be read is not encoded
            return false;
        }

        return super.encode(data, file, options);
    }
}
