package com.lanvenex.video.api;

import java.util.Properties;

/**
 * Custom event reporting, implemented by whichever entity the host installs.
 */
public interface IReportApi {
    /**
     * 自定义事件上报
     *
     * @param propertiesName properties
     * @param dtEvent        上报具体参数
     */
    void reportCustomEvent(String propertiesName, Properties dtEvent);
}
