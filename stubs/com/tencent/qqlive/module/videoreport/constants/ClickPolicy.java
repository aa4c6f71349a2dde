// Stand-in for the reporting SDK's ClickPolicy: whether elements report this kind of event.
package com.tencent.qqlive.module.videoreport.constants;

public enum ClickPolicy {
    REPORT_NONE,
    REPORT_ALL
}
