package com.tencent.qqlivetv.model.news;

/**
 * A report to send once something has been shown.
 */
public interface ReportCall {
    void call();
}
