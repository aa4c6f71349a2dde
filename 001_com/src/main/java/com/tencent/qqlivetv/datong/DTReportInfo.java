package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach ReportModuleInfo.
 */
public class DTReportInfo extends ReportModuleInfo {

    public DTReportInfo(String modId) {
        super(modId);
    }

    public DTReportInfo(String modId, String modTitle) {
        super(modId, modTitle);
    }
}
