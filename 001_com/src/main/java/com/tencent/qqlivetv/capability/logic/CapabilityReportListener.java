/*
 * Receives capability records to report, either singly or as a batch.
 */
package com.tencent.qqlivetv.capability.logic;

import java.util.Vector;

/**
 * 自己上报结果数据需要实现
 */
public interface CapabilityReportListener {
    void doReport(Vector<String> records);
    void doReport(String record);
}
