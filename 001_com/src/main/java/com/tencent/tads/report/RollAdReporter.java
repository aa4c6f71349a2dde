/*
 * Records one ad roll's lifecycle, from the app's call through load, request, response and player
 * stages to exposures, clicks and errors. Each event goes to SplashReporter's shared instance as a
 * numeric code with parallel key and value arrays. Most events pass through report and
 * reportInternal with the duplicate filter, so each code is sent at most once per instance.
 * Exposure and click events use reportWithParams, which skips that filter. A funnel step that is
 * actually sent calls startFunnel, so the next step's duration counts from it, and timeout bits
 * set by reportTvkTimeout ride along on later reports.
 */
package com.tencent.tads.report;

import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.report.vr.VrReportHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import static com.tencent.tads.utility.TadUtil.join;
import static com.tencent.tads.utility.TadUtil.stringArray;

/**
 * Report impl of tad for OTT.
 */
@SuppressWarnings("ALL")
public class RollAdReporter {
    private static final String TAG = "RollAdReporter";

    /**
     * The player-completed and player-error reports are sent only when it is true. It is read once,
     * when the class loads.
     */
    private static final boolean playerReportEnabled = !AdServiceConfig.getInstance().isPlayerReportDisabled();
    /**
     * Codes already sent by a filtered report. The set is shared by every filtered method of this
     * instance and guarded by synchronizing on itself. No shown code clears it, so a code passes
     * the filter only once per instance.
     */
    private final Set<Integer> reportedCodes = new HashSet<Integer>();
    /**
     * Sent with nearly every report, usually under ottadtype; reportPlayerCompleted and
     * reportPlayerError place it under errortype instead. Item-level reports send 21 in its place
     * for TYPE_FIRST items.
     */
    private final int adType;
    /**
     * Holds the view weakly, so this reporter does not keep it reachable on its own. It is only
     * handed on to VrReportHelper with item exposures.
     */
    private final WeakReference<View> viewRef;
    /**
     * Zero until startFunnel first runs. While it is zero, getElapsed returns the raw clock value
     * rather than a real duration.
     */
    private long startTimeMillis;
    /**
     * Code of the most recent funnel step, and zero before any step. Duplicate-request and close
     * reports send it as customType, showing the last step reached before the event.
     */
    private int lastFunnelCode;
    /**
     * Set and returned through the accessors for callers that share this reporter.
     */
    private VideoAdPositionGetter adPositionGetter;
    /**
     * Read on every report, filtered or not. When it is true, reportInternal appends a playround
     * entry.
     */
    private boolean playRoundEnabled;
    /**
     * Passed to VrReportHelper with each item exposure, which decides how the exposure is sent
     * there.
     */
    private boolean exposureEnabled;
    /**
     * Bit 1 is set by timeout type 1 and bit 2 by type 2. Bits are only ever OR-ed in, so a
     * timeout stays visible in every later report from this instance.
     */
    private int timeoutFlags;

    /**
     * Funnel state starts at zero. Call startFunnel, directly or through reportCallByApp, before
     * the first step whose duration matters.
     */
    public RollAdReporter(int adType, View view) {
        this.adType = adType;
        this.viewRef = new WeakReference(view);
    }

    /**
     * The single clock behind every duration in this class. Mixing in another time source would
     * make startTimeMillis and now incomparable.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 超时类型位标志的二进制串
     */
    private String timeoutFlagsBinary() {
        // For example, flags 3 give "11", flags 2 give "10", and with no timeout at all the value
        // is "0". The timeout field is therefore never empty.
        return Integer.toBinaryString(timeoutFlags);
    }

    /**
     * Subtracts the last funnel start from now. Callers read it before logging and reporting, so
     * that work is not counted in the step's duration.
     */
    private long getElapsed() {
        long start = getStartTime();
        long now = currentTimeMillis();
        return now - start;
    }

    public long getStartTime() {
        return startTimeMillis;
    }

    /**
     * 记录漏斗当前节点的时间和编码
     */
    public void startFunnel(int lastFunnelCode) {
        // Overwrites both fields together. Each sent step restarts the timer, so a duration covers
        // only the gap since the previous sent step.
        startTimeMillis = currentTimeMillis();
        this.lastFunnelCode = lastFunnelCode;
    }

    /**
     * 播放外部调用广告
     */
    public void reportCallByApp() {
        // Unlike the later steps, the funnel restarts here even when the filter drops the report.
        // Every app call therefore resets the timer to now.
        AdLogger.debug(TAG, "fillVideoAdCallByApp, adType: " + this.adType);
        // 主动调用
        report(22450,
                stringArray("ottadtype"),
                stringArray(this.adType),
                true
        );

        startFunnel(22450);
    }

    /**
     * 请求前
     */
    public void reportLoad() {
        // For example, reportCallByApp at 1000 and reportLoad at 1250 send duration 250 and
        // restart the funnel at 1250. A second reportLoad is filtered out and leaves the funnel
        // untouched.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdLoad, adType: " + this.adType);
        // 广告开始Load
        if (report(22451,
                stringArray("ottadtype", "duration"),
                stringArray(this.adType, elapsed),
                true
        )) {
            startFunnel(22451);
        }
    }

    /**
     * 执行http前
     */
    public void reportBeforeExecHttp() {
        // Same pattern as reportLoad: the duration is measured from the previous sent step, and
        // the funnel moves on only if this code was not sent before.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdBeforeExecHttp, adType: " + this.adType);
        if (report(22457,
                stringArray("ottadtype", "duration"),
                stringArray(this.adType, elapsed),
                true
        )) {
            startFunnel(22457);
        }
    }

    /**
     * 将请求放入线程池
     */
    public void reportEnqueueReqThreadPool() {
        // The duration here covers the time between the previous sent step and handing the request
        // to the pool.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdEnqueueReqThreadPool, adType: " + this.adType);
        if (report(22458,
                stringArray("ottadtype", "duration"),
                stringArray(this.adType, elapsed),
                true
        )) {
            startFunnel(22458);
        }
    }

    /**
     * 上报向后台请求广告
     */
    public void reportRequestServerDefault() {
        // Sends timeperiod as false.
        reportRequestServer(false);
    }

    public VideoAdPositionGetter getAdPositionGetter() {
        return adPositionGetter;
    }

    /**
     * 收到后台下发广告
     */
    public void reportServerResponseSuccess() {
        // From this step on, the report also carries the timeout bit string, so any timeout
        // recorded so far appears beside the duration.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdServerResponseSuccess, adType: " + this.adType + ", interval:" + elapsed);
        if (report(22455,
                stringArray(
                        "ottadtype",
                        "duration",
                        "timeout"
                ),
                stringArray(this.adType, elapsed, timeoutFlagsBinary()),
                true
        )) {
            startFunnel(22455);
        }
    }

    /**
     * 广告请求成功
     */
    public void reportReqSuccess() {
        // Same duration and timeout fields as the server-response step, under its own code, so
        // both can be sent in one session.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdReqSuccess, adType: " + this.adType + ", interval:" + elapsed);
        if (report(22053,
                stringArray(
                        "ottadtype",
                        "duration",
                        "timeout"
                ),
                stringArray(this.adType, elapsed, timeoutFlagsBinary()),
                true
        )) {
            startFunnel(22053);
        }
    }

    /**
     * 回调tvk
     */
    public void reportCallbackTvk() {
        // Restarts the funnel only when first sent, so the player-open duration counts from this
        // callback.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdCallbackTVK, adType: " + this.adType);
        if (report(22150,
                stringArray(
                        "ottadtype",
                        "duration",
                        "timeout"
                ),
                stringArray(this.adType, elapsed, timeoutFlagsBinary()),
                true
        )) {
            startFunnel(22150);
        }
    }

    /**
     * 广告内核播放器打开
     */
    public void reportPlayerOpen() {
        // Measured from the TVK callback step if that was sent; otherwise from whichever step last
        // restarted the funnel.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdPlayerOpen, adType: " + this.adType);
        if (report(22151,
                stringArray(
                        "ottadtype",
                        "duration",
                        "timeout"
                ),
                stringArray(this.adType, elapsed, timeoutFlagsBinary()),
                true
        )) {
            startFunnel(22151);
        }
    }

    /**
     * 广告内核播放器进入准备状态
     */
    public void reportPlayerPrepareAsync() {
        // Moves the funnel on to the prepare stage, which reportPrepared and reportPlayerStartAd
        // then measure from.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdPlayerPrepareAsync, adType: " + this.adType);
        if (report(22152,
                stringArray(
                        "ottadtype",
                        "duration",
                        "timeout"
                ),
                stringArray(this.adType, elapsed, timeoutFlagsBinary()),
                true
        )) {
            startFunnel(22152);
        }
    }

    /**
     * 会话内重复请求，附带上一个漏斗节点
     */
    public void reportDuplicateRequestInSession() {
        // Sends no duration and leaves the funnel alone, so lastFunnelCode still names the step
        // reached before the duplicate. Because of the filter, only the first in-session duplicate
        // is sent.
        AdLogger.debug(TAG, "fillVideoAdDuplicateRequestInSession, adType: " + this.adType + ", lastFunnelCode:" + lastFunnelCode);
        report(22406,
                stringArray(
                        "ottadtype",
                        "customType"
                ),
                stringArray(this.adType, lastFunnelCode),
                true
        );
    }

    /**
     * 任务内重复请求，附带上一个漏斗节点
     */
    public void reportDuplicateRequestInTask() {
        // Same as the in-session case under its own code, so one duplicate of each kind can be
        // sent per instance.
        AdLogger.debug(TAG, "fillVideoAdDuplicateRequestInTask, adType: " + this.adType + ", lastFunnelCode:" + lastFunnelCode);
        report(22407,
                stringArray(
                        "ottadtype",
                        "customType"
                ),
                stringArray(this.adType, lastFunnelCode),
                true
        );
    }

    /**
     * 服务器请求返回为空
     */
    public void reportServerRequestNull() {
        // Not a funnel step: it sends no duration and does not restart the timer.
        AdLogger.debug(TAG, "fillVideoAdServerRequestNull, adType: " + this.adType);
        report(22403,
                stringArray(
                        "ottadtype"
                ),
                stringArray(this.adType),
                true
        );
    }

    /**
     * 结束向后台请求广告
     */
    public void reportServerResponseDefault() {
        // Integer.MIN_VALUE marks that no error type exists, so reportServerResponse sends no
        // errortype entry.
        reportServerResponse(Integer.MIN_VALUE);
    }

    public void setAdPositionGetter(VideoAdPositionGetter adPositionGetter) {
        this.adPositionGetter = adPositionGetter;
    }

    /**
     * 广告被关闭
     */
    public void reportBeClosed(int reason) {
        // The close reason goes under losscode, and the last funnel code under customType. Only
        // the first close per instance passes the filter.
        AdLogger.debug(TAG, "fillVideoAdBeClosed, adType: " + this.adType + ", reason: " + reason + ", lastFunnelCode:" + lastFunnelCode);
        report(22405,
                stringArray(
                        "ottadtype",
                        "customType",
                        "losscode"
                ),
                stringArray(this.adType, lastFunnelCode, reason),
                true
        );
    }

    /**
     * 设置上报时是否附带playround参数
     */
    public void setPlayRoundEnabled(boolean playRoundEnabled) {
        this.playRoundEnabled = playRoundEnabled;
    }

    /**
     * 设置曝光上报是否走Vr通道
     */
    public void setExposureEnabled(boolean exposureEnabled) {
        this.exposureEnabled = exposureEnabled;
    }

    /**
     * Bypasses the duplicate filter, so repeated exposures and clicks are each sent, and it never
     * moves the funnel.
     */
    public void reportWithParams(final int key, String[] keys, String[] values) {
        reportInternal(key, keys, values, null, false);
    }

    /**
     * 广告加载开始
     */
    public void reportLoadStart(final int cacheType) {
        // The cache type is sent under customType, beside the duration since the previous sent
        // step.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdLoadStart, adType: " + this.adType + " ,cacheType:" + cacheType);
        // 广告开始Load
        if (report(22456,
                stringArray(
                        "ottadtype",
                        "duration",
                        "customType"
                ),
                stringArray(this.adType, elapsed, cacheType),
                true
        )) {
            startFunnel(22456);
        }
    }

    /**
     * Returns false when the filter drops a repeated code. The funnel methods use that result to
     * decide whether to restart the timer.
     */
    protected boolean report(final int key, String[] keys, String[] values, boolean duplicateFilter) {

        return reportInternal(
                key,
                keys,
                values,
                null,
                duplicateFilter
        );
    }

    /**
     * 广告开始播放
     */
    public void reportPlayerStartAd(boolean hasAd, boolean isAdDisplayed) {
        // hasAd is sent under custom and isAdDisplayed under displayid, paired with the keys by
        // position.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdPlayerStartAd, adType: " + this.adType);
        // 返回码表播放器返回广告结果，并且准备开始播放Ad
        if (report(22154,
                stringArray(
                        "ottadtype",
                        "duration",
                        "timeout",
                        "displayid",
                        "custom"
                ),
                stringArray(this.adType, elapsed, timeoutFlagsBinary(), isAdDisplayed, hasAd),
                true
        )) {
            startFunnel(22154);
        }
    }

    /**
     * 出错时
     */
    public void reportErrorBeforeOpen(int lossCode) {
        // Error reports carry no duration and do not move the funnel, so a later step's duration
        // still counts from the last sent step.
        AdLogger.debug(TAG, "fillVideoAdErrorBeforeOpen, adType: " + this.adType + ", lossCode: " + lossCode);
        report(22104,
                stringArray(
                        "ottadtype",
                        "losscode",
                        "timeout"
                ),
                stringArray(this.adType, lossCode, timeoutFlagsBinary()),
                true
        );
    }

    /**
     * 出错时
     */
    public void reportErrorBeforeStart(int lossCode) {
        // Only the first report per instance carries the loss code, because later calls with other
        // codes hit the same filtered code.
        AdLogger.debug(TAG, "fillVideoAdErrorBeforeStart, adType: " + this.adType + ", lossCode: " + lossCode);
        report(22105,
                stringArray(
                        "ottadtype",
                        "losscode",
                        "timeout"
                ),
                stringArray(this.adType, lossCode, timeoutFlagsBinary()),
                true
        );
    }

    /**
     * 出错时
     */
    public void reportErrorBeforeReady(int lossCode) {
        // Same shape as the other error reports under its own code, with the loss code and the
        // current timeout bits.
        AdLogger.debug(TAG, "fillVideoAdErrorBeforeStart, adType: " + this.adType + ", lossCode: " + lossCode);
        report(22106,
                stringArray(
                        "ottadtype",
                        "losscode",
                        "timeout"
                ),
                stringArray(this.adType, lossCode, timeoutFlagsBinary()),
                true
        );
    }

    /**
     * 请求完成
     */
    public void reportServerRequestFinish(int lossCode) {
        // Sends the loss code and timeout bits but no duration, and does not restart the funnel.
        AdLogger.debug(TAG, "fillVideoAdServerRequestFinish, adType: " + this.adType + ", lossCode:" + lossCode);
        report(22404,
                stringArray(
                        "ottadtype",
                        "losscode",
                        "timeout"
                ),
                stringArray(this.adType, lossCode, timeoutFlagsBinary()),
                true
        );
    }

    /**
     * 收到后台返回
     */
    public void reportServerResponse(int errorcode) {
        // Never restarts the funnel, so a later step still measures from the last step that did.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdServerResponse, adType: " + this.adType + ", interval:" + elapsed + ", timeOutType:" + errorcode);
        int responseErrorCode = 22402;
        String[] keys = stringArray(
                "ottadtype",
                "duration",
                "timeout"
        );
        String[] values = stringArray(this.adType, elapsed, timeoutFlagsBinary());
        // For example, errorcode 3 sends the keys ottadtype, duration, timeout and errortype with
        // "3" last. The MIN_VALUE default sends only the first three.
        if (errorcode != Integer.MIN_VALUE) {
            keys = join(keys, stringArray("errortype"));
            values = join(values, stringArray(errorcode));
        }
        report(responseErrorCode,
                keys,
                values,
                true
        );
    }

    /**
     * Filters first, then adds the optional playround entry, then hands off to SplashReporter.
     * desc is null for every caller in this class.
     */
    protected boolean reportInternal(final int key, String[] keys, String[] values, String desc, boolean duplicateFilter) {
        if (duplicateFilter) {
            // Check and insert happen under one lock, so two threads reporting the same code
            // cannot both get past it.
            synchronized (reportedCodes) {
                if (reportedCodes.contains(key)) {
                    AdLogger.warn(TAG, "errorCode already reported:" + key + ", ignore it.");
                    return false;
                } else {
                    // The code is recorded before sending, so if the send throws, a retry of that
                    // code is still dropped.
                    reportedCodes.add(key);
                }
            }
        }

        // playround is appended only when the flag is true, so its value is always "true".
        if (playRoundEnabled) {
            keys = join(keys, stringArray("playround"));
            values = join(values, stringArray(playRoundEnabled));
        }
        // Returns true once the event is handed to the shared SplashReporter, whatever that
        // reporter later does with it.
        SplashReporter.getInstance2().fillDp3WithSelect(key, keys, values, desc);
        return true;
    }

    /**
     * TVK超时
     *
     * @param errortype 超时类型，1和2分别记入超时位标志
     */
    public void reportTvkTimeout(int errortype) {
        // Types other than 1 and 2 leave the flags as they were but are still reported.
        if (errortype == 1) {
            timeoutFlags |= 1;
        } else if (errortype == 2) {
            timeoutFlags |= 2;
        }
        AdLogger.debug(TAG, "fillVideoAdTVKTimeout, adType: " +
                this.adType + ", timeOutType: " + errortype
        );
        // For example, type 2 then type 1 sends "10" once; the second timeout is filtered out, yet
        // later reports carry "11".
        report(22107,
                stringArray(
                        "ottadtype",
                        "timeout"
                ),
                stringArray(this.adType, timeoutFlagsBinary()),
                true
        );
    }

    /**
     * 收到后台返回失败
     */
    public void reportServerResponseFailure(int errorCode) {
        // The failure code is sent under losscode, beside the current timeout bits, without a
        // duration.
        AdLogger.debug(TAG, "fillVideoAdServerResponseFailure, adType: " + this.adType + ", lossCode:" + errorCode);
        report(22401,
                stringArray(
                        "ottadtype",
                        "losscode",
                        "timeout"
                ),
                stringArray(this.adType, errorCode, timeoutFlagsBinary()),
                true
        );
    }

    /**
     * 失败
     */
    public void reportFailure(int errorCode) {
        // Sends only the ad type and loss code, with no timeout bits or duration.
        AdLogger.debug(TAG, "fillVideoAdFailure, adType: " + this.adType);
        report(22500,
                stringArray(
                        "ottadtype",
                        "losscode"
                ),
                stringArray(this.adType, errorCode),
                true
        );
    }

    /**
     * 向后台请求
     */
    public void reportRequestServer(boolean timePeriod) {
        // Restarts the funnel at the request step so the HTTP response duration measures the round
        // trip.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdRequestServer, adType: " + this.adType + ", interval:" + elapsed);
        if (report(22453,
                stringArray(
                        "ottadtype",
                        "duration",
                        "timeperiod"
                ),
                stringArray(this.adType, elapsed, timePeriod),
                true
        )) {
            startFunnel(22453);
        }
    }

    public void reportPlayerCompleted(boolean isLive, boolean hasTimeline) {
        // The flag is fixed at class load, so when it is off no completion report is ever sent.
        if (playerReportEnabled) {
            // Values pair with keys by position: adType goes under errortype, hasTimeline under
            // displayid and isLive under custom.
            report(22062,
                    stringArray("errortype",
                            "displayid",
                            "custom"),
                    stringArray(this.adType,
                            hasTimeline,
                            isLive),
                    true);
            AdLogger.info(TAG, "reportPlayerCompleted, adType:" + adType +
                    ", isM3U8Detail:" + hasTimeline + ", isHevc:" + isLive);
        }
    }

    /**
     * Sends timeperiod as false.
     */
    public void reportHttpSuccessSimple(boolean success, String troot) {
        reportHttpSuccess(success, troot, false);
    }

    /**
     * 请求响应成功
     */
    public void reportHttpSuccess(boolean success, String troot, boolean timePeriod) {
        // The success flag goes under customType and troot under custom, beside the duration since
        // the request step.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdHttpSuccess, adType: " + this.adType + ", interval:" + elapsed);

        if (report(22454,
                stringArray(
                        "ottadtype",
                        "duration",
                        "customType",
                        "custom",
                        "timeout",
                        "timeperiod"
                ),
                stringArray(this.adType, elapsed, success, troot, timeoutFlagsBinary(), timePeriod),
                true
        )) {
            startFunnel(22454);
        }
    }

    /**
     * 该请求策略是否有广告
     */
    public void reportReqHasAd(AdItem[] items) {
        // The order type summarises which item kinds the response holds, and is sent with the
        // duration since the previous sent step.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdReqHasAd, adType: " + this.adType);

        //增加订单类型参数上报
        int orderType = 0;
        if (items != null) {
            boolean hasLinear = false;
            boolean hasFirst = false;
            // Walks from the last item back and stops once both kinds are seen. Null items are
            // skipped, and an empty or null array leaves orderType 0.
            for (int i = items.length - 1; i >= 0; i--) {
                AdItem adItem = items[i];
                if (adItem == null) {
                    continue;
                }
                String type = adItem.getType();
                if (AdConstants.TYPE_LINEAR.equals(type)) {
                    hasLinear = true;
                } else if (AdConstants.TYPE_FIRST.equals(type)) {
                    hasFirst = true;
                }
                if (hasLinear && hasFirst) {
                    break;
                }
            }
            // For example, [LINEAR, null, FIRST] gives 1, only LINEAR items give 2, only FIRST
            // items give 3, and neither kind gives 0.
            if (hasLinear && hasFirst) {
                //两种类型都有
                orderType = 1;
            } else if (hasLinear) {
                //只有TYPE_LINEAR类型
                orderType = 2;
            } else if (hasFirst) {
                //只有TYPE_FIRST类型
                orderType = 3;
            }
        }

        if (report(22054,
                stringArray(
                        "ottadtype",
                        "orderType",
                        "duration",
                        "timeout"
                ),
                stringArray(this.adType, orderType, elapsed, timeoutFlagsBinary()),
                true
        )) {
            startFunnel(22054);
        }
    }

    /**
     * 准备好
     */
    public void reportPrepared(boolean hasAd, boolean isAdDisplayed) {
        // Same fields as reportPlayerStartAd under its own code; it moves the funnel to the
        // prepared stage when first sent.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdPrepared, adType: " + this.adType);
        if (report(22153,
                stringArray(
                        "ottadtype",
                        "duration",
                        "timeout",
                        "displayid",
                        "custom"
                ),
                stringArray(this.adType, elapsed, timeoutFlagsBinary(), isAdDisplayed, hasAd),
                true
        )) {
            startFunnel(22153);
        }
    }

    /**
     * 首个广告曝光
     *
     * @param clientAdOrder 广告
     * @param mpNum         上报为index
     */
    public void reportFirstItemExposure(AdItem clientAdOrder, int mpNum, boolean isAdDisplayed) {
        // A null item sends nothing and leaves the funnel unchanged.
        if (clientAdOrder == null) {
            return;
        }
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdFirstItemExposure, adType: " + this.adType);
        // For a TYPE_FIRST item, 21 replaces the ad type in the first value.
        int orderType = this.adType;
        if (AdConstants.TYPE_FIRST.equals(clientAdOrder.getType())) {
            orderType = 21;
        }
        // Values pair with keys by position: isAdDisplayed goes under orderType, mpNum under
        // index, and the oid comes from the item.
        if (report(22350,
                stringArray(
                        "ottadtype",
                        "oid",
                        "orderType",
                        "index",
                        "duration",
                        "timeout"
                ),
                stringArray(
                        orderType,
                        clientAdOrder.getOid(),
                        isAdDisplayed,
                        mpNum,
                        elapsed,
                        timeoutFlagsBinary()
                ),
                true
        )) {
            startFunnel(22350);
        }
    }

    /**
     * 卡位组广告全空
     *
     * @param advalidOrdNum 空订单数
     * @param validOrdNum   空vid订单数
     */
    public void reportAllEmpty(int advalidOrdNum, int validOrdNum) {
        // The empty-order count goes under oid and the empty-vid count under displayid, paired by
        // position.
        long elapsed = getElapsed();
        AdLogger.debug(TAG, "fillVideoAdAllEmpty, adType: " + this.adType + ", emptyOrderNum:" + advalidOrdNum
                + ", emptyVidOrderNum:" + validOrdNum);
        if (report(22102,
                stringArray(
                        "ottadtype",
                        "oid",
                        "displayid",
                        "duration",
                        "timeout"
                ),
                stringArray(this.adType, advalidOrdNum, validOrdNum, elapsed, timeoutFlagsBinary()),
                true
        )) {
            startFunnel(22102);
        }
    }

    /**
     * @param errorType        错误类型
     * @param errorCode        错误code
     * @param currentIndex     当前播放广告index
     * @param currentPosition  当前播放广告进度
     */
    public void reportPlayerError(boolean isLive, boolean hasTimeline, int errorType, int errorCode,
                                  int currentIndex, long currentPosition, long adPlayerLoadCost, int oType) {
        // Sent only when player reports are enabled, and only the first error per instance passes
        // the filter.
        if (playerReportEnabled) {
            // Nine keys pair with nine values by position. For example, the load cost goes under
            // stayduration and the player type under customType.
            report(
                    22063,
                    stringArray(
                            "errortype",
                            "displayid",
                            "custom",
                            "orderType",
                            "oid",
                            "index",
                            "duration",
                            "stayduration",
                            "customType"
                    ),
                    stringArray(
                            this.adType,
                            hasTimeline,
                            isLive,
                            errorType,
                            errorCode,
                            currentIndex,
                            currentPosition,
                            adPlayerLoadCost,
                            oType
                    ),
                    true
            );
            AdLogger.info(TAG, "reportPlayerError, adType:" + adType +
                    ", isM3U8Detail:" + hasTimeline + ", isHevc:" + isLive +
                    ", errorType:" + errorType + ", errorCode:" + errorCode +
                    ", index:" + currentIndex + ", position:" + currentPosition +
                    ", itemPosition:" + adPlayerLoadCost + ", adPlayerType:" + oType);
        }
    }

    /**
     * 广告曝光
     */
    public void reportItemExposure(AdItem clientADOrder) {
        if (clientADOrder == null) {
            return;
        }
        // Primary orders report 1, all others 2.
        int orderType = clientADOrder.isPrimaryOrder() ? 1 : 2;
        long oid = clientADOrder.getOid();
        int index = clientADOrder.getIndex();
        int aType = adType;
        if (AdConstants.TYPE_FIRST.equals(clientADOrder.getType())) {
            aType = 21;
        }
        reportWithParams(22351,
                stringArray(
                        "ottadtype",
                        "oid",
                        "orderType",
                        "index"
                ),
                stringArray(aType, oid, orderType, index)
        );

        // Runs after the event is queued, handing over the view reference and the exposure flag.
        VrReportHelper.reportExposure(clientADOrder, viewRef, exposureEnabled);
    }

    /**
     * 广告曝光，附带自定义类型
     */
    public void reportItemExposureCustom(AdItem clientADOrder, int customType) {
        if (clientADOrder == null) {
            return;
        }
        // Same fields as reportItemExposure plus customType, but without the VrReportHelper
        // exposure.
        int orderType = clientADOrder.isPrimaryOrder() ? 1 : 2;
        long oid = clientADOrder.getOid();
        int index = clientADOrder.getIndex();
        int aType = adType;
        if (AdConstants.TYPE_FIRST.equals(clientADOrder.getType())) {
            aType = 21;
        }
        reportWithParams(22352,
                stringArray(
                        "ottadtype",
                        "oid",
                        "orderType",
                        "index",
                        "customType"
                ),
                stringArray(aType, oid, orderType, index, customType)
        );
    }

    /**
     * @param clientADOrder 广告
     * @param x             点击x坐标
     * @param y             点击y坐标
     */
    public void reportItemClick(AdItem clientADOrder, int x, int y) {
        if (clientADOrder == null) {
            return;
        }
        int orderType = clientADOrder.isPrimaryOrder() ? 1 : 2;
        long oid = clientADOrder.getOid();
        int index = clientADOrder.getIndex();
        // True only when the item is jumpable and ad jumping is enabled globally. Either false
        // gives false.
        boolean customFlag = clientADOrder.isJumpable() && Utils.isEnableAdJump();
        int aType = adType;
        if (AdConstants.TYPE_FIRST.equals(clientADOrder.getType())) {
            aType = 21;
        }
        reportWithParams(10008,
                stringArray(
                        "ottadtype",
                        "oid",
                        "orderType",
                        "index",
                        "clickx",
                        "clicky",
                        "customType"
                ),
                stringArray(aType, oid, orderType, index, x, y, customFlag)
        );
    }

    /**
     * Asks the shared SplashReporter to send what it holds now, rather than waiting for its own
     * schedule.
     */
    public void flushReports() {
        SplashReporter.getInstance2().reportNow();
    }

    /**
     * Implemented by the caller so playback position can be read back from this reporter.
     */
    public interface VideoAdPositionGetter {
        /**
         * 获取当前Index
         */
        public int getCurrentIndex();

        /**
         * 获取位置
         */
        public int getPosition();

        /**
         * 获取条目位置
         */
        public int getItemPosition();
    }
}
