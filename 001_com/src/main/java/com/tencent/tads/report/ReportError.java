/*
 * A ReportTag built from an id and a string value, plus two deprecated numeric error-code
 * constants.
 */
package com.tencent.tads.report;

public class ReportError extends ReportTag {

    public ReportError(int id, String value) {
        super(id, value);
    }

    @Deprecated
    public static final int ERROR_CODE_AE = 22452;
    @Deprecated
    public static final int ERROR_CODE_CM = 36053;
}
