/*
 * Ad SDK log listener that forwards error, info and warning calls to TVCommonLog only while
 * TvkLogSwitcher.isEnableAdLog() returns true. The switch is checked on every call, so toggling it
 * takes effect at once.
 */
package app.ad;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.log.TvkLogSwitcher;
import com.tencent.tads.main.SLog;

/**
 * 广告日志监听器，它根据 {@link TvkLogSwitcher#isEnableAdLog()} 动态开启/关闭广告日志
 */
public class SwitchableAdLogListener implements SLog.OnLogListener {
    @Override
    public void d(String tag, String msg) {
        if (TVCommonLog.isDebug()) {
            TvkLogSwitcher.isEnableAdLog();
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        // Both error overloads use the same switch, and this one passes the throwable through with
        // the message.
        if (TvkLogSwitcher.isEnableAdLog()) {
            TVCommonLog.e(tag, msg, tr);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (TvkLogSwitcher.isEnableAdLog()) {
            TVCommonLog.i(tag, msg);
        }
    }

    @Override
    public void v(String tag, String msg) {
        TvkLogSwitcher.isEnableAdLog();
    }

    @Override
    public void w(String tag, String msg) {
        if (TvkLogSwitcher.isEnableAdLog()) {
            TVCommonLog.w(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (TvkLogSwitcher.isEnableAdLog()) {
            TVCommonLog.e(tag, msg);
        }
    }
}
