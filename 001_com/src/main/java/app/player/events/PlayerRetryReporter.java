/*
 * Tracks the retries within one playback and reports each retry plus a closing summary. OPENING
 * wipes the record and captures cid and vid. Info events count retries (each one sends a report at
 * once) and keep the latest error code and flow id. Net video info updates the definition, vid and
 * audio track. ERROR or IDLE sends one closing report only if at least one retry happened, then
 * resets. Every report is built by fillReportBase from whatever the fields hold at that moment.
 */
package app.player.events;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;

import java.util.List;
import java.util.Map;

import app.brilefen.PlayEventReporter;
import app.brilefen.RetryErrorInfo;

import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;

public class PlayerRetryReporter extends MediaCallDispatcher<TvkMediaPlayer> {
    /**
     * Incremented by both retry and retry-failure events; while it is zero, neither closing report
     * is sent.
     */
    private int retryCount;
    private String cid;
    private String vid;
    private String flowId;
    private String curDefn;
    private int curDefnId;
    /**
     * First definition seen since the last reset; curDefn and curDefnId track the latest one.
     */
    private String defaultDefn;
    private String audioTrack;
    /**
     * Last numeric code taken from info event 31; only the idle report carries it.
     */
    private int errorCodeValue;
    private boolean errorReported;

    private void onOpening(TvkMediaPlayer player) {
        resetState();
        cid = player.getPlayer().getCid();
        vid = player.getPlayer().getVid();
    }

    private void reportIdle() {
        // A playback without retries sends nothing on IDLE.
        if (retryCount <= 0) return;
        if (errorReported) return;
        RetryErrorInfo errorInfo = new RetryErrorInfo();
        fillReportBase(errorInfo);
        // The idle summary uses policy 0 and the error summary uses -1. Per-retry reports use 100
        // or 200.
        errorInfo.policy = 0;
        errorInfo.errorCode = "";
        errorInfo.errorModel = "";
        errorInfo.errorCodeValue = errorCodeValue;
        sendRetryReport(errorInfo);
        // Resetting makes a later IDLE or ERROR without new retries a no-op.
        resetState();
    }

    private void reportError() {
        if (retryCount <= 0) return;
        errorReported = true;
        RetryErrorInfo errorInfo = new RetryErrorInfo();
        fillReportBase(errorInfo);
        errorInfo.policy = -1;
        errorInfo.errorCode = "";
        errorInfo.errorModel = "";
        sendRetryReport(errorInfo);
        resetState();
    }

    private void reportRetry(Object extra) {
        // The count is raised before the report is filled, so the second retry reports retryCount
        // 2.
        ++retryCount;
        RetryErrorInfo errorInfo = new RetryErrorInfo();
        fillReportBase(errorInfo);
        errorInfo.policy = 100;
        // String concatenation turns a null extra into the text "null".
        errorInfo.errorCode = extra + "";
        errorInfo.errorModel = "";
        sendRetryReport(errorInfo);
    }

    private void reportRetryFailure(Object extra) {
        ++retryCount;
        RetryErrorInfo errorInfo = new RetryErrorInfo();
        fillReportBase(errorInfo);
        errorInfo.policy = 200;
        // For an extra that is not a Map, errorModel and errorCode are not assigned here.
        if (extra instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) extra;
            errorInfo.errorModel = getStringOrEmpty(map, "errorModel");
            errorInfo.errorCode = getStringOrEmpty(map, "errorCode");
        }
        sendRetryReport(errorInfo);
    }

    /**
     * Missing or non-String values become "", so a numeric value is dropped rather than converted.
     */
    private String getStringOrEmpty(Map<String, Object> map, String key) {
        Object o = map.get(key);
        if (o instanceof String) {
            return (String) o;
        } else {
            return "";
        }
    }

    private void sendRetryReport(RetryErrorInfo errorInfo) {
        PlayEventReporter.reportRetryError(errorInfo);
        TVCommonLog.i("PlayerErrorRetryExt", "report player retry : flowId = " + errorInfo.flowId
                + " ; retryCount = " +  errorInfo.retryCount
                + " ; policy = " + errorInfo.policy);
    }

    private void resetState() {
        retryCount = 0;
        cid = "";
        vid = "";
        flowId = "";
        // curDefn is reset to null while the other strings become "", so a report sent before any
        // net info carries a null current definition.
        curDefn = null;
        defaultDefn = "";
        curDefnId = 0;
        audioTrack = "";
        errorReported = false;
        errorCodeValue = 0;
    }

    @Override
    public void onStateChanged(TvkMediaPlayer player, List<MediaState> stateHistory, MediaState state, MediaCall lastCall, Object... params) {
        super.onStateChanged(player, stateHistory, state, lastCall, params);
        switch (state) {
            // Starts a fresh record for the new playback.
            case OPENING:
                onOpening(player);
                break;
            case ERROR:
                reportError();
                break;
            case IDLE:
                reportIdle();
                break;
        }
    }

    @Override
    protected void onInfo(TvkMediaPlayer player, List<MediaState> stateHistory, int event, Object extra) {
        switch (event) {
            case 31: // numeric error code
                if (extra != null) {
                    String code = extra.toString();
                    // Only unsigned digit strings are parsed: "1401" gives 1401, while "-5" or
                    // "E12" keeps the previous value.
                    if (!TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code)) {
                        errorCodeValue = Integer.parseInt(code);
                    }
                }
                break;
            case 29: // retry
                reportRetry(extra);
                break;
            case 40: // retry failed
                reportRetryFailure(extra);
                break;
            case 50: // flow id
                flowId = extra + "";
                break;
        }
    }

    @Override
    protected void onNetVideoInfo(TvkMediaPlayer player, List<MediaState> stateHistory, TVKNetVideoInfo netVideoInfo) {
        TVKNetVideoInfo.DefnInfo defnInfo = netVideoInfo.getCurDefinition();
        if (defnInfo != null) {
            // Set only once per record: if the first info says "hd" and a later one says "shd",
            // default stays "hd" and current becomes "shd".
            if (TextUtils.isEmpty(defaultDefn)) {
                defaultDefn = defnInfo.getDefn();
            }
            curDefn = defnInfo.getDefn();
            curDefnId = defnInfo.getDefnId();
        }
        // Replaces the vid captured at OPENING with the one from the net info.
        vid = netVideoInfo.getVid();
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = netVideoInfo.getCurAudioTrack();
        audioTrack = audioTrackInfo == null ? "":audioTrackInfo.getAudioTrack();
    }

    private void fillReportBase(RetryErrorInfo info) {
        // Copies the current field values, so each report reflects the state at the moment it is
        // sent.
        info.retryCount = retryCount;
        info.cid = cid;
        info.vid = vid;
        info.flowId = flowId;
        info.defaultDefn = defaultDefn;
        info.curDefn = curDefn;
        info.curDefnId = curDefnId;
        info.audioTrack = audioTrack;
    }

}
