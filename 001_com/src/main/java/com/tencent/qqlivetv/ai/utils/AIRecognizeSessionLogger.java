/*
 * Records the timing and outcome of one AI recognition session in a single static record, from the
 * trigger through to exit, and then reports it as a custom stat event. startSession creates the
 * record and makes it current. Each later log method reads the current record and returns quietly
 * if there is none; otherwise it stores monotonic-clock timestamps and derived durations and
 * prints a debug line. logExit, called directly or through logNotCompleted, ends the session:
 * report clears the current record and sends it from a pool thread. Each duration subtracts a
 * timestamp stored by an earlier step, so the steps must be called in order.
 */
package com.tencent.qqlivetv.ai.utils;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.ai.model.AIDetectResult;
import com.tencent.qqlivetv.ai.model.AIRecognizeBox;
import com.tencent.qqlivetv.ai.model.AIRecognizeError;
import com.tencent.qqlivetv.ai.model.AIRecognizeItem;
import com.tencent.qqlivetv.ai.model.AIRecognizeStarModel;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.ArrayList;

public class AIRecognizeSessionLogger {
    /**
     * Read by every method and cleared by report. Each method copies it into a local once, so the
     * rest of the method keeps working on that record even if another thread clears the field
     * meanwhile.
     */
    private static volatile SessionRecord currentSession;

    // start
    public static void startSession(AIRecognizeFromType fromType) {
        // Any session still in progress is replaced without being reported, so its data is
        // dropped; fromType must not be null.
        long startTime = currentTime();
        SessionRecord newSession = new SessionRecord();
        newSession.startTime = startTime;
        newSession.fromType = fromType.getLabel();
        currentSession = newSession;
        logSession(newSession, "logUserTriggered");
    }

    // screenshot
    public static void logScreenshotTriggered() {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        long now = currentTime();
        session.screenshotStartTime = now;
        // Delay from the user trigger to the screenshot start; a session started at 1000 ms and a
        // screenshot at 1250 ms gives 250.
        session.screenshotTriggerCost = now - session.startTime;
        logSession(session, "logScreenshotTriggered");
    }

    public static void logScreenshotFinished() {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        long now = currentTime();
        session.screenshotEndTime = now;
        // Measured from the time stored by logScreenshotTriggered, so that call must come first.
        session.screenshotCost = now - session.screenshotStartTime;
        logSession(session, "logScreenshotFinished");
    }

    // recognize
    public static void logRecognizeTriggered(String jceInfo, String jceTtsWording, long jceTimeoutMs, String md5) {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        long now = currentTime();
        // Only stores the start time and the request parameters; the request cost is computed
        // later by logRecognizeReqFinished.
        session.recognizeStartTime = now;
        session.info = jceInfo;
        session.ttsWording = jceTtsWording;
        session.timeoutMs = jceTimeoutMs;
        session.md5 = md5;
        logSession(session, "logRecognizeTriggered");
    }

    public static void logRecognizeReqFinished() {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        long now = currentTime();
        session.recognizeReqCost = now - session.recognizeStartTime;
        // The end time is kept because logRecognizeParseFinished measures the parse cost from it.
        session.recognizeReqEndTime = now;
        logSession(session, "logRecognizeReqFinished");
    }

    public static void logRecognizeParseFinished() {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        // Measured from the end of the request rather than from the session start.
        session.recognizeParseCost = currentTime() - session.recognizeReqEndTime;
        logSession(session, "logRecognizeParseFinished");
    }

    public static void logDetectAndFaceType(AIDetectResult detectResult) {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        // A null result keeps any earlier detect and face types but still logs the record.
        if (detectResult != null) {
            session.detectType = detectResult.detectType;
            session.faceType = detectResult.faceType;
        }
        logSession(session, "logDetectAndFaceType");
    }

    public static void logScreenshotDownTriggered() {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        session.screenshotDownStartTime = currentTime();
        logSession(session, "logScreenshotDownTriggered");
    }

    public static void logScreenshotDownFinished() {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        // Measured from the time stored by logScreenshotDownTriggered.
        session.screenshotDownCost = currentTime() - session.screenshotDownStartTime;
        logSession(session, "logScreenshotDownFinished");
    }

    // ui
    public static void logUIShowed() {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        // Measured from the session start, so it includes the screenshot and recognition time.
        session.uiShowCost = currentTime() - session.startTime;
        logSession(session, "logUIShowed");
    }

    // exit

    public static void logNotCompleted() {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        session.notCompletedCost = currentTime() - session.startTime;
        // Set here, but logExit then overwrites it with a fresh reading of the clock. logExit also
        // reports the session and clears the current record, yet the log line below still prints
        // it through the local reference.
        session.exitCost = session.notCompletedCost;
        logExit(AIRecognizeExitType.EARLY);
        logSession(session, "logNotCompleted");
    }

    public static void logCompleted() {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        // Does not end the session; the record is reported only once logExit runs.
        session.completedCost = currentTime() - session.startTime;
        logSession(session, "logCompleted");
    }

    /**
     * Ends the session: after storing the exit type and the total cost, it calls report, so any
     * log call made later finds no session. exitType must not be null.
     */
    public static void logExit(AIRecognizeExitType exitType) {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        session.exitType = exitType.getLabel();
        session.exitCost = currentTime() - session.startTime;
        logSession(session, "logExit");

        // report then
        report();
    }

    // result
    public static void logResultType(AIRecognizeResultType resultType) {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        session.resultType = resultType.getLabel();
        logSession(session, "logResultType");
    }

    public static void logResultInfo(ArrayList<AIRecognizeItem> faces) {
        SessionRecord session = currentSession;
        if (session == null) {
            return;
        }
        // Always marks the result as SUCCESS, overwriting any result type set earlier. faces must
        // not be null, because the loop iterates over it directly.
        logResultType(AIRecognizeResultType.SUCCESS);
        ArrayList<String> faceNames = new ArrayList<>();
        ArrayList<String> faceRegions = new ArrayList<>();
        // Only items of type 1 are kept, and names and sizes are added in pairs so they stay
        // aligned by index. For example, [a type 1 item with a 100x120 box and no star model,
        // null, a type 2 item] gives names [""] and sizes ["{"width":100,"height":120}"].
        for (AIRecognizeItem item : faces) {
            if (item == null || item.type != 1) {
                continue;
            }
            AIRecognizeBox box = item.box;
            AIRecognizeStarModel face = item.starModel;
            faceRegions.add(toSizeJson(box));
            faceNames.add(face == null ? "" : face.name);
        }
        session.starNames = faceNames;
        session.boxSizes = faceRegions;
        logSession(session, "logResultInfo");
    }

    // end and report
    private static void report() {
        // The global is cleared before the null check, so it ends up null whichever way this
        // method returns. finish runs on the calling thread; the captured record is then reported
        // on a pool thread.
        SessionRecord endSession = currentSession;
        logSession(endSession, "report");
        currentSession = null;
        if (endSession == null) {
            return;
        }
        endSession.finish();
        ThreadPoolUtils.execTask(() -> reportEvent(endSession));
    }

    private static void reportEvent(SessionRecord session) {
        StatUtil.reportCustomEvent("ai_recognize_session", session.toReportProperties());
    }

    private static long currentTime() {
        return SystemClock.elapsedRealtime();
    }

    private static void logSession(SessionRecord session, String msg) {
        // Only debug builds print, and only when there is a record.
        if (!TVCommonLog.isDebug() || session == null) {
            return;
        }
        TVCommonLog.i("AIRecognizeSessionLogger", msg + " " + session.toString());
    }

    private static String toSizeJson(AIRecognizeBox box) {
        if (box == null) {
            return "";
        }
        // Builds a small JSON object by hand, holding just the box size; a missing box gives an
        // empty string.
        return "{\"width\":" + box.width + ",\"height\":" + box.height + "}";
    }

    /**
     * The label is the string stored in the record, not the constant name; the same holds for the
     * other two enums.
     */
    public enum AIRecognizeFromType {
        KEY("key"),
        MENU("menu"),
        VOICE("voice");

        String label;

        AIRecognizeFromType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum AIRecognizeExitType {
        NORMAL("normal"),
        /**
         * 提前退出
         */
        EARLY("early"),
        JUMP_TO_DOKI("doki"),
        JUMP_TO_DETAIL("detail"),
        JUMP_TO_LINE_KNOWLEDGE("knowledge"),
        OTHER("other"),
        ;

        String label;

        AIRecognizeExitType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum AIRecognizeResultType {
        SUCCESS("success"),
        SCREENSHOT_FAIL("screenshot_fail"), // 截屏失败
        NO_RESULT("no_result"), // 识别结果为空
        NO_RELATEDINFO("no_related_info"),
        DATA_ERROR("data_error"),
        NET_ERROR("net_error"),
        OTHER_ERROR("other_error");

        String label;

        AIRecognizeResultType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Maps error codes to result types: 301 gives DATA_ERROR, 203 or 204 gives
         * SCREENSHOT_FAIL, 101 or 102 gives NET_ERROR, and any other code or a null error gives
         * OTHER_ERROR.
         */
        public static AIRecognizeResultType fromError(AIRecognizeError error) {
            if (error == null) {
                TVCommonLog.i("AIRecognizeSessionLogger", "transform failed. error is null.");
                return OTHER_ERROR;
            }
            if (error.code == 301) {
                return DATA_ERROR;
            }
            if (error.code == 203 || error.code == 204) {
                return SCREENSHOT_FAIL;
            }
            if (error.code == 101 || error.code == 102) {
                return NET_ERROR;
            }
            return OTHER_ERROR;
        }
    }
}
