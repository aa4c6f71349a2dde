/*
 * Groups empty marker annotation types for report fields; none declares members, retention or
 * target.
 */
package com.tencent.tads.report;

/**
 * 用来放定义上报字段的注解
 */
public class ReportAnnotations {

    public @interface ReportChannel {}

    public @interface ReportMode {}

    public @interface ReportLevel {}

    public @interface ReportScope {}

    public @interface EventType {}

    public @interface PageViewType {}

    public @interface ClickType {}

    public @interface ExposureType {}

}
