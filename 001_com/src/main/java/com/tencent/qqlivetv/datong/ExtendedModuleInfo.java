/*
 * Extends the module report fields with an extra type code, "11" by default, and extra info text.
 */
package com.tencent.qqlivetv.datong;

public class ExtendedModuleInfo extends ReportModuleInfo {
    public String extraTypeCode = "11";
    public String extraInfo = "";
}
