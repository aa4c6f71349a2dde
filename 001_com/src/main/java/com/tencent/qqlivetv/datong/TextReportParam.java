package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach ReportModuleInfo.
 */
public class TextReportParam extends ReportModuleInfo {

    public TextReportParam(String modId) {
        super(modId);
    }

    public TextReportParam(String modId, String modTitle) {
        super(modId, modTitle);
    }
}
