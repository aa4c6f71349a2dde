/*
 * Converts cache strings to and from UTF-8 bytes; if the charset lookup throws, it logs the key,
 * reports an error code and returns null.
 */
package app.cache;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.UnsupportedEncodingException;

public class Utf8StringSerializer implements Serializer<String> {
    /**
     * The hash code keeps each instance's log lines distinct.
     */
    private final String logTag = "JceSerializer_" + hashCode();

    private void reportEncodeError(String key, Exception e) {
        logError("failed to covert string bytes for " + key, e);
        CacheManager.reportLoadError(11);
    }

    private void reportDecodeError(String key, Exception e) {
        logError("failed to parse string for " + key, e);
        CacheManager.reportLoadError(12);
    }

    @Override
    public String decode(String key, byte[] bytes) {
        try {
            // UTF-8 is a charset every Java platform must support, so the null return is reached
            // only if the name lookup throws.
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            reportDecodeError(key, e);
        }
        return null;
    }

    @Override
    public byte[] encode(String t, String u) {
        try {
            return u.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            reportEncodeError(t, e);
        }
        return null;
    }

    /**
     * With a null throwable, only the message is logged.
     */
    protected void logError(String msg, Throwable e) {
        if (e == null) {
            TVCommonLog.e(logTag, msg);
        } else {
            TVCommonLog.e(logTag, msg, e);
        }
    }
}
