// Stand-in for the reporting SDK's EndExposurePolicy: whether elements report the end of their exposure.
package com.tencent.qqlive.module.videoreport.constants;

public enum EndExposurePolicy {
    REPORT_NONE,
    REPORT_ALL
}
