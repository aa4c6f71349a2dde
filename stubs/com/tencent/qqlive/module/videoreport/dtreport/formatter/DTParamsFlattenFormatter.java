// Stand-in for the reporting SDK's DTParamsFlattenFormatter: puts page, element and event params into one flat map.
package com.tencent.qqlive.module.videoreport.dtreport.formatter;

import com.tencent.qqlive.module.videoreport.data.ReportData;
import com.tencent.qqlive.module.videoreport.utils.IFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Inner params win over outer ones: event over page, the current element over its ancestors. */
public class DTParamsFlattenFormatter implements IFormatter {

    @Override
    public Map<String, Object> formatEvent(String eventId, Map<String, Object> eventParams, Map<String, Object> pageParams) {
        Map<String, Object> result = new HashMap<>();
        if (pageParams != null) {
            result.putAll(pageParams);
        }
        if (eventParams != null) {
            result.putAll(eventParams);
        }
        return result;
    }

    @Override
    public Map<String, Object> formatElementParams(List<ReportData> reportDatas, ReportData curParams) {
        Map<String, Object> result = new HashMap<>();
        if (reportDatas != null) {
            for (ReportData data : reportDatas) {
                if (data != null) {
                    result.putAll(data.getParams());
                }
            }
        }
        if (curParams != null) {
            result.putAll(curParams.getParams());
        }
        return result;
    }
}
