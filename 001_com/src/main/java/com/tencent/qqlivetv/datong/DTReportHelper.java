package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach DatongReportHelper.
 */
public class DTReportHelper extends DatongReportHelper {
}
