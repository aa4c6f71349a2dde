// Stand-in for the reporting SDK's IDTReport: the app's sender of formatted events.
package com.tencent.qqlive.module.videoreport.dtreport.api;

import java.util.Map;

public interface IDTReport {

    boolean dtEvent(Object element, String eventName, Map<String, String> dtParams, boolean isRealtime);

    boolean dtEvent(Object element, String eventName, Map<String, String> dtParams, boolean isRealtime, String accessKey);
}
