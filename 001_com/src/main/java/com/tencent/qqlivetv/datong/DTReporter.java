package com.tencent.qqlivetv.datong;

/**
 * A name under which callers reach TvDTReport.
 */
public class DTReporter extends TvDTReport {
}
