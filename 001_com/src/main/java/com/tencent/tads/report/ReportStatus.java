/*
 * Plain code and message pair that defaults to 0 and an empty string, with deprecated constants
 * for empty-order, PV-only and exposure-without-material statuses.
 */
package com.tencent.tads.report;

public class ReportStatus {

    private int code = 0;

    private String message = "";

    public ReportStatus() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stores both values as given, so a null message replaces the empty-string default.
     */
    public ReportStatus(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    /**
     * 表示当前请求的广告库存为空
     */
    @Deprecated
    public static final int EMPTY_ORDER_CODE = 902;

    @Deprecated
    public static final String EMPTY_ORDER_MESSAGE = "empty order";

    /**
     * 表示当前只有PV，无曝光
     */
    @Deprecated
    public static final int PV_ONLY_CODE = 905;

    @Deprecated
    public static final String PV_ONLY_MESSAGE = "only pv, not exposure";

    /**
     * 表示当前有曝光，但无素材
     */
    @Deprecated
    public static final int EXPOSURE_NO_FODDER_CODE = 906;

    @Deprecated
    public static final String EXPOSURE_NO_FODDER_MESSAGE = "exposure without fodder";
}
