// Stand-in for the reporting SDK's ReportData: the params that one element or page carries.
package com.tencent.qqlive.module.videoreport.data;

import java.util.HashMap;
import java.util.Map;

public class ReportData {

    private final Map<String, Object> params = new HashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }
}
