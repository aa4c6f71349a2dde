package com.tencent.qqlivetv.datong;

/**
 * Report data of an icon: the module data plus the icon's type and name.
 */
public class IconReportInfo extends ReportModuleInfo {
    public String iconType = "";
    public String iconName = "";
}
