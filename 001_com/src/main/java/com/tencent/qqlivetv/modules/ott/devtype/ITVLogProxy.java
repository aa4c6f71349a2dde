package com.tencent.qqlivetv.modules.ott.devtype;

/**
 * 日志代理，由宿主提供
 */
public interface ITVLogProxy {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
