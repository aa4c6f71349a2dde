package com.tencent.qqlivetv.report;

import com.tencent.qqlivetv.datong.DatongReportHelper;

/**
 * A name under which callers reach DatongReportHelper.
 */
public class ReportHelper extends DatongReportHelper {
}
