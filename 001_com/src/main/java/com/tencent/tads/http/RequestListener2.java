/*
 * Timing HttpCallback: onStart records the start time and network status, and each completion hook
 * stores the elapsed time in timeCost and logs it with the ad type.
 */
package com.tencent.tads.http;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.utility.TadUtil;

public class RequestListener2 implements HttpCallback {
    protected long startTime;// 请求开始时间
    protected String adType = "lv";// 请求的广告类型
    protected String netStatus;// wifi or 4g
    private long timeCost;// 耗时

    /**
     * 获取当前时间
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public RequestListener2() {
    }

    /**
     * An adType of "vi" presets netStatus to wifi, but onStart replaces it with the current
     * status.
     */
    public RequestListener2(String adType) {
        this.adType = adType;
        if ("vi".equals(adType)) {
            netStatus = "wifi";
        }
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getNetStatus() {
        return netStatus;
    }

    public long getTimeCost() {
        return timeCost;
    }

    @Override
    public void onStart() {
        startTime = currentTimeMillis();
        this.netStatus = TadUtil.getNetStatus();
    }

    @Override
    public void onReceived(String response) {
        // Example: a start at 1000 and a response at 1450 give a timeCost of 450; without an
        // earlier onStart, startTime is 0 and the cost equals the current time.
        timeCost = currentTimeMillis() - startTime;
        AdLogger.debug("TadRequestListener", "fetch resource success, adType: "
                + adType + ", netString: " + netStatus + ", timeCost: " + timeCost);
    }

    @Override
    public void onFailed() {
        timeCost = currentTimeMillis() - startTime;
        AdLogger.warn("TadRequestListener", "fetch resource error, adType: "
                + adType + ", netString: " + netStatus + ", timeCost: " + timeCost);

    }

    /**
     * Same computation and log as onReceived, without a response argument.
     */
    public void onSuccess() {
        timeCost = currentTimeMillis() - startTime;
        AdLogger.debug("TadRequestListener", "fetch resource success, adType: "
                + adType + ", netString: " + netStatus + ", timeCost: " + timeCost);
    }

    /**
     * Replaces the measured cost with the given value and logs it with the success message.
     */
    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
        AdLogger.debug("TadRequestListener", "fetch resource success, adType: "
                + adType + ", netString: " + netStatus + ", timeCost: " + this.timeCost);
    }
}
