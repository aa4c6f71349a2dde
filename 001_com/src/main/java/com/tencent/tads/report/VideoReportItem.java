/*
 * Serializable holder pairing a report type and code with a vid.
 */
package com.tencent.tads.report;

import java.io.Serializable;

public class VideoReportItem implements Serializable {
    public int reportType;
    public int reportCode;
    public String vid;
}
