package com.tencent.qqlivetv.report;

import com.tencent.qqlivetv.datong.ReportModuleInfo;

/**
 * A name under which callers reach ReportModuleInfo.
 */
public class ReportElementInfo extends ReportModuleInfo {

    public ReportElementInfo(String modId, String modTitle) {
        super(modId, modTitle);
    }
}
