/*
 * A single-method contract that returns string key-value pairs for page reporting.
 */
package com.tencent.qqlivetv.windowplayer.core;

import java.util.Map;

/**
 * 提供页面上报数据
 */
public interface PageReportProvider {
    Map<String, String> getPageReportInfo();
}
