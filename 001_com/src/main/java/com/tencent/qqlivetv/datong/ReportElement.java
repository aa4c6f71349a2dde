package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach ReportModuleInfo.
 */
public class ReportElement extends ReportModuleInfo {

    public ReportElement(String modId) {
        super(modId);
    }

    public ReportElement(String modId, String modTitle) {
        super(modId, modTitle);
    }
}
