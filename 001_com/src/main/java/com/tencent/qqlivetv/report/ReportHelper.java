package com.tencent.qqlivetv.report;

import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A name under which callers reach DatongReportHelper, with the builders for ReportParams.
 */
public class ReportHelper extends DatongReportHelper {
    /**
     * The module report map of the params, merged with extra when extra is a map.
     */
    public static HashMap<String, Object> buildParams(ReportParams params, Map<String, ?> extra, boolean ignoreEid) {
        return buildFrom(params, extra, ignoreEid);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> buildFrom(ReportParams params, Object extra, boolean ignoreEid) {
        HashMap<String, Object> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        map.putAll(params.toMap());
        if (extra instanceof Map) {
            map.putAll((Map<String, Object>) extra);
        }
        if (ignoreEid) {
            map.remove("eid");
        }
        return map;
    }

    public static HashMap<String, Object> buildElementParams(ReportParams params, Map<String, ?> extra, boolean ignoreEid) {
        return buildFrom(params, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildElementData(ReportParams params, Map<String, ?> extra, boolean ignoreEid) {
        return buildFrom(params, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildPosterParams(ReportParams params, Object extra, boolean ignoreEid) {
        return buildFrom(params, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildReportData(ReportParams params, Map<String, ?> extra, boolean ignoreEid) {
        return buildFrom(params, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildReportMap(ReportParams params, Map<String, ?> extra, boolean ignoreEid) {
        return buildFrom(params, extra, ignoreEid);
    }

    public static HashMap<String, Object> createPageParams(ReportParams params, Map<String, ?> extra, boolean ignoreEid) {
        return buildFrom(params, extra, ignoreEid);
    }
}
