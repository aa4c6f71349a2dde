package com.tencent.qqlivetv.modules.ott.devtype;

import java.util.Properties;

/**
 * 上报代理，由宿主提供
 */
public interface ITVReportProxy {
    void report(String event, Properties args);
}
