package com.tencent.qqlive.projection.statistic;

import java.util.Properties;

/**
 * 投播上报接口
 */
public interface OnProjectionReportListener {

    /**
     * 普通短事件上报
     * @param eventName 事件名
     * @param properties 事件参数
     */
    void reportEvent(String eventName, Properties properties);
}
