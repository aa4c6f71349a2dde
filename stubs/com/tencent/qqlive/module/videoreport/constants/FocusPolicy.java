// Stand-in for the reporting SDK's FocusPolicy: whether elements report this kind of event.
package com.tencent.qqlive.module.videoreport.constants;

public enum FocusPolicy {
    REPORT_NONE,
    REPORT_ALL
}
