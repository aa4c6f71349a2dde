/*
 * Declares the callbacks a video ad player uses to report its lifecycle: open, asynchronous
 * prepare, prepared, start, completion, errors, timeouts and close. It also gives access to the
 * RollAdReporter that records them. The stage-error callbacks each take an int type tagged by one
 * of the nested annotations.
 */
package com.tencent.tads.report.interfaces;

import com.tencent.tads.report.RollAdReporter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IVideoAdReporterCallback {

    RollAdReporter getVideoAdReporter();

    /**
     * 广告关闭后调用
     */
    void onVideoAdBeClosed(@VideoAdStateCode int autoOpenOrderType);

    /**
     * PlayerOpen阶段出错前调用
     */
    void onVideoAdErrorBeforeOpen(@OpenErrorType int errorType);

    /**
     * PlayerPrepare阶段出错前调用
     */
    void onVideoAdErrorBeforePrepare(@PrepareErrorType int errorType);

    /**
     * PlayerStart阶段出错前调用
     */
    void onVideoAdErrorBeforeStart(@StartAdErrorType int errorType);

    /**
     * 视频加载超时
     */
    void onVideoAdTimeOut(@TimeOutType int timeOutType);

    void onVideoAdPrepared(boolean vr, boolean full);

    void onVideoAdPlayerStartAd(boolean vr, boolean full);

    void onVideoAdPlayerCompleted(boolean vr, boolean full);

    /**
     * Carries the vr and full flags, an error code, the player's what and extra values, the ad id,
     * the playback position and a time value.
     */
    void onVideoAdPlayerError(boolean vr, boolean full, @VideoAdErrorCode int errorCode, int what, int extra,
            long adId, long position, int time);

    void onVideoAdPlayerPrepareAsync();

    void onVideoAdPlayerOpen();

    /**
     * These annotations have SOURCE retention, so they are dropped at compile time and only mark
     * which kind of code each int parameter takes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VideoAdStateCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface VideoAdErrorCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface OpenErrorType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PrepareErrorType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface StartAdErrorType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TimeOutType {
    }
}
