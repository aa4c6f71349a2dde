/*
 * Serializer for one JCE struct type. encode converts the value to bytes and passes them through
 * the optional JceClipper; decode parses bytes back. Failures are logged and reported to
 * CacheManager with codes 1 for parsing, 2 for conversion and 3 for clipping. Encode and decode
 * return null on failure, while a failed clip falls back to the unclipped bytes.
 */
package app.cache;

import com.lanvenex.utils.log.TVCommonLog;
import com.qq.taf.jce.JceStruct;

import db.convertor.SafeJceCommonConvertor;

public class JceSerializer<T extends JceStruct> implements Serializer<T> {
    private final String tag = "JceSerializer_" + this.hashCode();
    private final Class<T> structType;
    private final SafeJceCommonConvertor<T> parser;
    private final JceClipper clipper;

    public JceSerializer(Class<T> clz, JceClipper clipper) {
        this.clipper = clipper;
        this.structType = clz;
        this.parser = new SafeJceCommonConvertor<>(clz);
    }

    /**
     * Null or empty input and a missing clipper pass straight through. A zero-length clip result
     * counts as a failure, and the original bytes are kept.
     */
    private byte[] clipBytes(String id, byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return bytes;
        }
        if (clipper == null) {
            return bytes;
        }
        try {
            byte[] newBytes = clipper.clipBytes(structType, bytes);
            if (newBytes.length > 0) {
                return newBytes;
            }
            onClipFailure(id, null);
        } catch (Throwable t) {
            onClipFailure(id, t);
        }
        return bytes;
    }

    private void onClipFailure(String id, Throwable t) {
        logError("failed to clip jce for " + id, t);
        CacheManager.reportLoadError(3);
    }

    private void onConvertFailure(String id, Throwable t) {
        logError("failed to covert jce bytes for " + id, t);
        CacheManager.reportLoadError(2);
    }

    private void onParseFailure(String id, Throwable t) {
        logError("failed to parse jce struct for " + id, t);
        CacheManager.reportLoadError(1);
    }

    @Override
    public T decode(String id, byte[] bytes) {
        try {
            // Builds a new convertor on every call instead of using the parser field. A null from
            // fromBytes is returned as is, without reporting.
            SafeJceCommonConvertor<T> convertor = new SafeJceCommonConvertor<>(structType);
            return convertor.fromBytes(bytes);
        } catch (Throwable t) {
            onParseFailure(id, t);
        }
        return null;
    }

    protected void logError(String msg, Throwable t) {
        if (t == null) {
            TVCommonLog.e(tag, msg);
        } else {
            TVCommonLog.e(tag, msg, t);
        }
    }

    @Override
    public byte[] encode(String id, T value) {
        try {
            // clipBytes catches its own throwables, so this catch only sees failures from toBytes.
            return clipBytes(id, parser.toBytes(value));
        } catch (Throwable t) {
            onConvertFailure(id, t);
        }
        return null;
    }
}
