// Stand-in for the reporting SDK's IFormatter: turns the params gathered for an event or element into those reported.
package com.tencent.qqlive.module.videoreport.utils;

import com.tencent.qqlive.module.videoreport.data.ReportData;

import java.util.List;
import java.util.Map;

public interface IFormatter {

    Map<String, Object> formatEvent(String eventId, Map<String, Object> eventParams, Map<String, Object> pageParams);

    Map<String, Object> formatElementParams(List<ReportData> reportDatas, ReportData curParams);
}
