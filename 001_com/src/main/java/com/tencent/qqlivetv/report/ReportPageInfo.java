package com.tencent.qqlivetv.report;

import com.tencent.qqlivetv.datong.ReportModuleInfo;

/**
 * A name under which callers reach ReportModuleInfo.
 */
public class ReportPageInfo extends ReportModuleInfo {

    public ReportPageInfo(String modId, String modTitle) {
        super(modId, modTitle);
    }
}
