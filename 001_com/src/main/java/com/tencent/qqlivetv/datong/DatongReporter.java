package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach DatongReportHelper.
 */
public class DatongReporter extends DatongReportHelper {
}
