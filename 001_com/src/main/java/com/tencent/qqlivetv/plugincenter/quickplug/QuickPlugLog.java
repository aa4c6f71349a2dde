package com.tencent.qqlivetv.plugincenter.quickplug;

import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.quickplug.contract.ILogProvider;

/**
 * Logger for one quick plugin, written through the host's TvLog.
 */
public class QuickPlugLog implements ILogProvider {
    private final String mPkgName;

    public QuickPlugLog(String pkgName) {
        mPkgName = pkgName;
    }

    @Override
    public boolean isDebug() {
        return TvLog.isDebug();
    }

    @Override
    public int v(String tag, String msg) {
        return TvLog.v(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return TvLog.w(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return TvLog.i(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return TvLog.e(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable cause) {
        TvLog.e(tag, msg);
        return TvLog.e(tag, cause);
    }

    @Override
    public int e(String tag, Throwable cause) {
        return TvLog.e(tag, cause);
    }
}
