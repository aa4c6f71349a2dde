package com.tencent.tads.report.vr;

/* 标准质量事件上报 */
public interface VrReportable {
}
