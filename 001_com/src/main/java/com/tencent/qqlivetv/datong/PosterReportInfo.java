package com.tencent.qqlivetv.datong;

/**
 * Report data of a poster: the module data plus the poster's type.
 */
public class PosterReportInfo extends ReportModuleInfo {
    public String posterType = "";
}
