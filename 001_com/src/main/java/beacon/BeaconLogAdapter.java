/*
 * Forwards the Beacon SDK's log calls into TVCommonLog under the SDK's own tags. Info, warn, error
 * and stack traces pass straight through, while debug and verbose calls are filtered.
 */
package beacon;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.beacon.base.util.BeaconLogger;

/**
 * Beacon输出日志转发
 */
class BeaconLogAdapter implements BeaconLogger {
    private static final String[] whitelistedTags = {
        "BeaconReport", "", "BeaconNet", "EventReport", "EventModule"
    };

    @Override
    public void i(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        // Dropped when TVCommonLog.isDebug() is true; otherwise logged at info level only when
        // isWhitelistedTag matches the message text.
        if (TVCommonLog.isDebug()) {
            return;
        }
        if (isWhitelistedTag(msg)) {
            TVCommonLog.i(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        TVCommonLog.e(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        TVCommonLog.w(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        if (TVCommonLog.isDebug()) {
            return;
        }
        if (isWhitelistedTag(msg)) {
            TVCommonLog.i(tag, msg);
        }
    }

    @Override
    public void printStackTrace(Throwable e) {
        TVCommonLog.e("BeaconLogImpl", e);
    }

    /**
     * Returns true when some listed entry occurs in the text at an index above 0, so a match at
     * the first character does not count. Null or empty text returns false.
     */
    private static boolean isWhitelistedTag(String tag) {
        if (tag == null || tag.isEmpty()) return false;
        for (String whitelistTag : whitelistedTags) {
            if (tag.indexOf(whitelistTag) > 0) {
                return true;
            }
        }
        return false;
    }
}
