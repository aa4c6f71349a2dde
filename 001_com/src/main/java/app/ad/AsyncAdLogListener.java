/*
 * Routes the ad SDK's log calls to TvkLogAsyncApi at the same level. Debug messages pass only when
 * TVCommonLog.isDebug() is true, and every other level always passes.
 */
package app.ad;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog.TvkLogAsyncApi;
import com.tencent.tads.main.SLog;

public class AsyncAdLogListener implements SLog.OnLogListener {
    @Override
    public void d(String tag, String msg) {
        // 只在 Debug 模式下打印
        if (TVCommonLog.isDebug()) {
            TvkLogAsyncApi.d(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        // 错误信息总是需要打印的
        TvkLogAsyncApi.e(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        TvkLogAsyncApi.i(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        TvkLogAsyncApi.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        TvkLogAsyncApi.w(tag, msg);
    }

    /**
     * Overload without a throwable, for errors that carry no exception.
     */
    @Override
    public void e(String tag, String msg) {
        TvkLogAsyncApi.e(tag, msg);
    }
}
