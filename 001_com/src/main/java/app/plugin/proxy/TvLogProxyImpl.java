/*
 * Implements the plugin log proxy by passing each call to TVCommonLog with its arguments
 * unchanged. The log methods return TVCommonLog's int result as is. Flush and close act on
 * TVCommonLog's log appender.
 */
package app.plugin.proxy;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.plugincenter.proxy.ITvLogProxy;

public class TvLogProxyImpl implements ITvLogProxy {
    @Override
    public int v(String tag, String msg) {
        return TVCommonLog.v(tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return TVCommonLog.d(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return TVCommonLog.i(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return TVCommonLog.w(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return TVCommonLog.e(tag, msg);
    }

    @Override
    public int e(String tag, Throwable throwable) {
        // This overload logs a Throwable instead of a message string.
        return TVCommonLog.e(tag, throwable);
    }

    @Override
    public void appenderFlush(boolean isSync) {
        // isSync is passed through; this class adds no waiting of its own.
        TVCommonLog.appenderFlush(isSync);
    }

    @Override
    public void appenderClose() {
        TVCommonLog.appenderClose();
    }
}
