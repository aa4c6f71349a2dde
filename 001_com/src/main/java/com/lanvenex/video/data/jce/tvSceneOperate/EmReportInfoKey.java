/*
 * Defines four fixed report-info keys as a constant class; each instance holds a numeric value and
 * the display name that toString returns, and stores itself in a shared array at its ordinal.
 */
package com.lanvenex.video.data.jce.tvSceneOperate;

import java.io.Serializable;

public final class EmReportInfoKey implements Serializable {
    /**
     * Must stay declared above the constants: static fields are set in source order, so each
     * constructor call needs this array to exist already.
     */
    private static EmReportInfoKey[] VALUES = new EmReportInfoKey[4];
    public static final EmReportInfoKey COMMON = new EmReportInfoKey(0, 0, "EM_REPORT_INFO_KEY_COMMON");
    public static final EmReportInfoKey DT_REPORT = new EmReportInfoKey(3, 3, "EM_REPORT_INFO_KEY_DT_REPORT");
    public static final EmReportInfoKey FOR_PAY = new EmReportInfoKey(2, 2, "EM_REPORT_INFO_KEY_FOR_PAY");
    public static final EmReportInfoKey FOR_PLAYER = new EmReportInfoKey(1, 1, "EM_REPORT_INFO_KEY_FOR_PLAYER");
    private String displayName = new String();
    private int value;

    private EmReportInfoKey(int ordinal, int value2, String name) {
        this.displayName = name;
        this.value = value2;
        VALUES[ordinal] = this;
    }

    public String toString() {
        return this.displayName;
    }
}
