/*
 * Adapts the video ad player's lifecycle callbacks onto a RollAdReporter, so the player can report
 * prepare, open, start, completion, close, errors and timeouts through one interface. Each
 * callback forwards its arguments unchanged to a single reporter method. The reporter is fixed at
 * construction and may be null; in that case every callback does nothing, while getVideoAdReporter
 * still returns null.
 */
package com.tencent.ads.v2;

import com.tencent.tads.report.RollAdReporter;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;

public class RollAdReporterCallback implements IVideoAdReporterCallback {
    /**
     * May be null. Every forwarding method checks it, so a callback built with null swallows all
     * events instead of throwing.
     */
    private final RollAdReporter reporter;

    public RollAdReporterCallback(RollAdReporter adReporter) {
        this.reporter = adReporter;
    }

    /**
     * Hands out the same reporter so callers can report directly; returns null when the callback
     * was built with null.
     */
    @Override
    public RollAdReporter getVideoAdReporter() {
        return this.reporter;
    }

    /**
     * Both boolean flags pass through in the same order, and their meaning is defined by the
     * reporter.
     */
    @Override
    public void onVideoAdPlayerStartAd(boolean firstFlag, boolean secondFlag) {
        if (this.reporter != null) {
            this.reporter.reportPlayerStartAd(firstFlag, secondFlag);
        }
    }

    @Override
    public void onVideoAdPlayerCompleted(boolean firstFlag, boolean secondFlag) {
        if (this.reporter != null) {
            this.reporter.reportPlayerCompleted(firstFlag, secondFlag);
        }
    }

    @Override
    public void onVideoAdPrepared(boolean firstFlag, boolean secondFlag) {
        if (this.reporter != null) {
            this.reporter.reportPrepared(firstFlag, secondFlag);
        }
    }

    @Override
    public void onVideoAdPlayerPrepareAsync() {
        if (this.reporter != null) {
            this.reporter.reportPlayerPrepareAsync();
        }
    }

    @Override
    public void onVideoAdPlayerOpen() {
        if (this.reporter != null) {
            this.reporter.reportPlayerOpen();
        }
    }

    /**
     * All eight values pass through in the same order, so the reporter's parameter order must
     * match this signature.
     */
    @Override
    public void onVideoAdPlayerError(boolean firstFlag, boolean secondFlag, int errorCode, int errorType, int duration, long startTime, long endTime, int videoDuration) {
        if (this.reporter != null) {
            this.reporter.reportPlayerError(firstFlag, secondFlag, errorCode, errorType, duration, startTime, endTime, videoDuration);
        }
    }

    /**
     * The duration is forwarded as given, with no unit conversion here.
     */
    @Override
    public void onVideoAdBeClosed(int duration) {
        if (this.reporter != null) {
            this.reporter.reportBeClosed(duration);
        }
    }

    @Override
    public void onVideoAdErrorBeforeOpen(int errorCode) {
        if (this.reporter != null) {
            this.reporter.reportErrorBeforeOpen(errorCode);
        }
    }

    @Override
    public void onVideoAdErrorBeforePrepare(int errorCode) {
        if (this.reporter != null) {
            this.reporter.reportErrorBeforeStart(errorCode);
        }
    }

    @Override
    public void onVideoAdErrorBeforeStart(int errorCode) {
        if (this.reporter != null) {
            this.reporter.reportErrorBeforeReady(errorCode);
        }
    }

    @Override
    public void onVideoAdTimeOut(int timeout) {
        if (this.reporter != null) {
            this.reporter.reportTvkTimeout(timeout);
        }
    }
}
