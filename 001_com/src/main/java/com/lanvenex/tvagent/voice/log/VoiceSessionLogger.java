/*
 * Tracks at most one voice interaction at a time in a static volatile session and reports its
 * metrics when it ends. logVoiceKeyPressed closes any leftover session and starts a new one with
 * an FPS monitor. The other log methods only fill fields of the current session and do nothing
 * when none exists. Audio chunks are bracketed by logPackageStart and logPackageEnd, which share
 * sCurrentPackage. A failed result, a cancel, an execution report or the next key press ends the
 * session through toggleReportAndReset; durations use elapsedRealtime, while the start timestamp
 * uses wall-clock time.
 */
package com.lanvenex.tvagent.voice.log;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.tvagent.config.AppConfig;
import com.lanvenex.tvagent.monitor.FpsMonitor;
import com.lanvenex.tvagent.monitor.FpsMonitorFactory;
import com.lanvenex.tvagent.stat.StatProperties;
import com.lanvenex.tvagent.stat.StatUtil;
import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.tvagent.util.DebugFlags;
import util.LogUtil.Logger2;
import com.lanvenex.tvagent.vendor.VendorInfo;
import com.lanvenex.tvagent.voice.VoiceTaskReporter;
import com.lanvenex.tvagent.voice.recognizer.AsrStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class VoiceSessionLogger {
    public static final String TAG = "VoiceSessionLogger";

    private static final boolean DEBUG = DebugFlags.DEBUG;

    private static final int LOW_FPS_THRESHOLD = 20;

    private static volatile VoiceSession sCurrentSession;
    private static volatile VoiceSession.VoicePackage sCurrentPackage;

    /**
     * Joins successive suggestion entries; for example, actions 2 then 5 give "2;#;5".
     */
    private static final String SEPARATOR = ";#;";

    public static void logVoiceKeyPressed(String pkgName, long keyDownTime) {
        // A session still open from an earlier press is reported before it is replaced.
        makeSureSessionEnd();

        long stamp = currentTimestamp();

        VoiceSession session = new VoiceSession();
        session.timestamp = stamp;
        session.voiceSdk = AppConfig.voiceSdkName();
        session.pressedStartTime = currentMeasureTime();
        session.appPackageName = pkgName;
        // keyDownTime must be on the uptimeMillis clock because it is subtracted from it; the
        // result is the delay from the key event to this call.
        session.eventDelay = SystemClock.uptimeMillis() - keyDownTime;
        // The listener holds this session directly, so low-FPS time keeps accumulating into it
        // even after sCurrentSession has moved on.
        session.fpsMonitor = FpsMonitorFactory.create(new LowFpsListener(session), LOW_FPS_THRESHOLD)
                .build();

        sCurrentSession = session;

        reportStartLog(stamp);
    }

    /**
     * Release only stops FPS monitoring and records the press duration; the session stays open to
     * receive results.
     */
    public static void logVoiceKeyReleased() {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            if (session.fpsMonitor != null) {
                session.fpsMonitor.stop();
            }
            session.pressedEndTime = currentMeasureTime();
            session.pressedDuration = session.pressedEndTime - session.pressedStartTime;
        }
    }

    public static void logUsingVad(boolean usingVad) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            session.usingVad = usingVad ? 1 : 0;
        }
    }

    public static void logUsingChunk(boolean usingChunk) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            session.usingChunked = usingChunk ? 1 : 0;
        }
    }

    public static void logVoiceUiShowed() {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            // Only the first UI show counts; later calls keep the delay that was recorded first.
            if (session.showDelay == 0) {
                session.showDelay = currentMeasureTime() - session.pressedStartTime;
            }
        }
    }

    public static void logVoiceIdUpdated(String voiceId) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            session.voiceId = voiceId;
        }
    }

    public static void logVoicePageUpdated(String page) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            session.page = page;
        }
    }

    public static void logVoiceResult(boolean success, int errorCode, String errorMsg) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            session.overallEndTime = currentMeasureTime();
            // Overall duration is measured from the press start, not from the release.
            session.overallDuration = session.overallEndTime - session.pressedStartTime;

            session.success = success ? 1 : 0;
            session.errorCode = errorCode;
            session.errorMsg = errorMsg;

            // A failure ends and reports the session before the error stat is sent. A success
            // leaves the session open so that logVoiceExecuted can add the execution outcome.
            if (session.success == 0) {
                toggleReportAndReset();
                StatUtil.reportVoiceError(AppContext.get(),
                        4,
                        "VoiceResult",
                        1,
                        errorCode,
                        errorMsg);
            }
        }
    }

    public static void logVoiceCancelled() {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            session.isCancelled = 1;
            // Only the end time is taken here; overallDuration keeps whatever logVoiceResult last
            // set, or 0.
            session.overallEndTime = currentMeasureTime();
            toggleReportAndReset();
        }
    }

    public static void logVoiceExecuted(int exeResult, String exeResultMsg, String service, String operation) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            session.exeResult = exeResult;
            session.exeResultMsg = exeResultMsg;
            session.itService = service;
            session.itOperation = operation;
            toggleReportAndReset();
            // A negative exeResult is also sent as an error stat, after the session has been
            // reported.
            if (exeResult < 0) {
                StatUtil.reportVoiceError(AppContext.get(),
                        4,
                        "VoiceExecute",
                        2,
                        exeResult,
                        exeResultMsg);
            }
        }
    }

    public static void makeSureSessionEnd() {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            // An overallEndTime of 0 means no result was logged, so one is recorded as success
            // with code 3. Because a success does not end the session, the reset below still runs.
            if (session.overallEndTime == 0) {
                logVoiceResult(true, 3, "voice not finish");
            }
            VoiceTaskReporter.report(session.voiceId, 0, "not execute");
            toggleReportAndReset();
        }
    }

    public static void logPackageStart(int size) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            VoiceSession.VoicePackage voicePackage = new VoiceSession.VoicePackage();
            voicePackage.startTime = currentMeasureTime();
            voicePackage.size = size;
            // seqNum equals the count of finished packages, giving 0, 1, 2 and so on; a package
            // that is started but never ended does not advance it.
            voicePackage.seqNum = getNextPackageSeqNum();

            long prevPackageStartTime = getPrevPackageStartTime();
            // The first package measures its interval from the key press. For example, with the
            // press at 1000 and the first start at 1300 the interval is 300; a next start at 1500
            // gives 200.
            if (prevPackageStartTime <= 0) {
                prevPackageStartTime = session.pressedStartTime;
            }
            voicePackage.interval = voicePackage.startTime - prevPackageStartTime;
            sCurrentPackage = voicePackage;
        }
    }

    public static void logPackageEnd(String text, boolean end) {
        VoiceSession session = sCurrentSession;
        VoiceSession.VoicePackage voicePackage = sCurrentPackage;
        // The pending package is cleared before any check, so each start is consumed once and an
        // end without a matching start is ignored.
        sCurrentPackage = null;

        if (session != null && voicePackage != null) {
            voicePackage.endTime = currentMeasureTime();
            voicePackage.duration = voicePackage.endTime - voicePackage.startTime;
            voicePackage.text = text;
            voicePackage.isEnd = end ? 1 : 0;

            if (session.voicePackages == null) {
                session.voicePackages = new ArrayList<>();
            }

            session.totalSize += voicePackage.size;

            session.voicePackages.add(voicePackage);

            // Only the first non-blank text sets firstTextTime, whether it arrives here or in
            // logVoiceText. The value is counted from the press, minus the voice detection offset:
            // detection at 400 ms and text at 1200 ms give 800.
            if (session.firstTextTime == 0
                    && !TextUtils.isEmpty(text)
                    && !TextUtils.isEmpty(text.trim())) {
                long textDelay = voicePackage.endTime - session.pressedStartTime;
                session.firstTextTime = textDelay - session.voiceDetectedTime;
            }

            // The end package's duration becomes epTime. Other packages accumulate into
            // apTotalTime, and apTime divides that total by the list size, which already includes
            // this package. For example, non-end durations of 100 and 200 over two packages give
            // 150.
            if (end) {
                session.epTime = voicePackage.duration;
            } else {
                session.apTotalTime += voicePackage.duration;
                session.apTime = session.apTotalTime / session.voicePackages.size();
            }

            voicePackage.dump();
        }
    }

    public static void logVoiceDetected() {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            // Stored as milliseconds since the press; first-text delays later subtract it.
            session.voiceDetectedTime = currentMeasureTime() - session.pressedStartTime;
        }
    }

    public static void logVoiceText(String text) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            long textTime = currentMeasureTime();
            if (session.firstTextTime == 0
                    && !TextUtils.isEmpty(text)
                    && !TextUtils.isEmpty(text.trim())) {
                long textDelay = textTime - session.pressedStartTime;
                session.firstTextTime = textDelay - session.voiceDetectedTime;
            }
            // The text is overwritten on each call, so the last text wins.
            session.text = text;
        }
    }

    public static void logSugActions(int sugAction) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            // No separator is added before the first value, so one entry stays unseparated.
            session.sugActions = TextUtils.isEmpty(session.sugActions) ? "" : session.sugActions + SEPARATOR;
            session.sugActions = session.sugActions + sugAction;
        }
    }

    public static void logSugResults(String sugResult) {
        VoiceSession session = sCurrentSession;
        if (session != null) {
            session.sugResults = TextUtils.isEmpty(session.sugResults) ? "" : session.sugResults + SEPARATOR;
            session.sugResults = session.sugResults + sugResult;
        }
    }

    private static int getNextPackageSeqNum() {
        VoiceSession session = sCurrentSession;
        if (session != null && session.voicePackages != null) {
            return session.voicePackages.size();
        } else {
            return 0;
        }
    }

    private static long getPrevPackageStartTime() {
        VoiceSession session = sCurrentSession;
        long result;
        if (session != null && session.voicePackages != null) {
            List<VoiceSession.VoicePackage> packageList = session.voicePackages;
            VoiceSession.VoicePackage prevPackage = null;
            if (packageList.size() > 0) {
                prevPackage = packageList.get(packageList.size() - 1);
            }
            result = prevPackage != null ? prevPackage.startTime : 0;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * The static reference is cleared first, so calls made during reporting see no session and a
     * repeated reset does nothing.
     */
    private static void toggleReportAndReset() {
        VoiceSession session = sCurrentSession;
        sCurrentSession = null;
        if (session != null) {
            session.dump();

            if (session.fpsMonitor != null) {
                session.fpsMonitor.stop();
            } else {
                Logger2.e(TAG, "fpsMonitor should not be null!");
            }

            reportSessionLog(session);

            if (session.voicePackages != null) {
                AsrStatistics.report(session.voicePackages.size(), session.apTime);
            }

            // The vendor log line's const field is the overall duration minus the press duration.
            // Its code field is exeResult on success and errorCode otherwise.
            if (VendorInfo.isEnabled()) {
                Log.i("TXTV_ASR",
                        String.format("tag:TXTV_ASR|const:%s|code:%s|service:%s|operation:%s|action:%s|text:%s|vid:%s",
                                session.overallDuration - session.pressedDuration,
                                session.success == 1 ? session.exeResult : session.errorCode,
                                "",
                                "",
                                "",
                                session.text,
                                session.voiceId));
            }
        }
    }

    private static void reportSessionLog(VoiceSession session) {
        if (session != null) {
            // The whole session is converted to stat properties, so the serialized fields become
            // the event's properties.
            StatUtil.reportCustomEvent("anypage_smartvoice_session", StatProperties.fromObject(session));
        }
    }

    private static void reportStartLog(long timestamp) {
        Properties stats = new StatProperties();
        stats.put("vtime", timestamp);
        StatUtil.reportCustomEvent("anypage_smartvoice_start", stats);
    }

    /**
     * Sums low-FPS spans into its session. A startTime of 0 means no span is open, so an end
     * without a start is ignored.
     */
    private static class LowFpsListener implements FpsMonitor.FpsListener {

        private long startTime;
        private VoiceSession session;

        public LowFpsListener(VoiceSession session) {
            this.session = session;
        }

        @Override
        public void onLowFpsStart() {
            this.startTime = currentMeasureTime();
        }

        @Override
        public void onLowFpsEnd() {
            if (startTime > 0) {
                long duration = currentMeasureTime() - startTime;
                if (session != null) {
                    session.lowFpsTime += duration;
                }
                startTime = 0;
            }
        }
    }

    private static long currentTimestamp() {
        // Wall-clock time is used only for the session timestamp and the start event.
        return System.currentTimeMillis();
    }

    private static long currentMeasureTime() {
        // elapsedRealtime is monotonic and counts time spent in sleep, so differences between
        // readings stay valid durations even when the wall clock changes.
        return SystemClock.elapsedRealtime();
    }
}
