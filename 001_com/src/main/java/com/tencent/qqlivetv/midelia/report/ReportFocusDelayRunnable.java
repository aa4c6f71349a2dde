package com.tencent.qqlivetv.midelia.report;

/**
 * Delayed focus report that remembers the line and position of the button it was posted for.
 */
public abstract class ReportFocusDelayRunnable implements Runnable {
    public int recordLine;
    public int recordPos;
}
