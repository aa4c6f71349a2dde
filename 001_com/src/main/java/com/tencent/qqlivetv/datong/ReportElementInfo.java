package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach ReportModuleInfo.
 */
public class ReportElementInfo extends ReportModuleInfo {

    public ReportElementInfo(String modId) {
        super(modId);
    }

    public ReportElementInfo(String modId, String modTitle) {
        super(modId, modTitle);
    }
}
