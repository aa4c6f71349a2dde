// Stand-in for the reporting SDK's ExposurePolicy: whether elements report this kind of event.
package com.tencent.qqlive.module.videoreport.constants;

public enum ExposurePolicy {
    REPORT_NONE,
    REPORT_ALL
}
