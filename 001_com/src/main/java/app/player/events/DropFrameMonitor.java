/*
 * Collects playback-quality signals from player info callbacks, shows a warning toast when frames
 * drop, and reports the collected counts as statistics events. onInfo increments per-session
 * counters and sums, and onNetVideoInfo records the current definition and frame rate. When the
 * state reaches IDLE, onStateChanged copies everything into a ReportParam, hands it to reporters
 * on the IO pool, then zeroes the counters. resetCounters does not clear the prompt state
 * (promptTimes, lastPromptTime, firstOriginTapTime), so the warning limits span every session this
 * instance sees.
 */
package app.player.events;

import android.content.Context;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import app.device.DeviceInfo2;
import app.media.player.MediaPlayerController;
import app.player.base.BasePlayerData;

import com.lanvenex.video.R;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class DropFrameMonitor extends MediaCallDispatcher<MediaPlayerController> {
    private static final String TAG = "SelfPlayerMonitorExt";

    /**
     * At most this many drop-frame warnings are shown over the life of the instance, because
     * promptTimes is never reset.
     */
    private static final int DROP_FRAME_PROMPT_MAX_TIME = 3;
    /**
     * Minimum gap between two warnings. It is compared against differences of getSyncTime values,
     * so it is in that clock's unit.
     */
    private static final long DROP_FRAME_PROMPT_INTERVAL = 7200000L;
    /**
     * At normal speed a warning needs two drop-frame events no further apart than this on the sync
     * clock; a single event only sets firstOriginTapTime.
     */
    private static final long DROP_FRAME_PROMPT_AFTER_SPEED = 5000L;

    /**
     * Codes matched against the what argument of onInfo; any other code is ignored.
     */
    private static final int MEDIA_INFO_FRAME_DROP = 78;
    private static final int MEDIA_INFO_LOW_FPS = 89;
    private static final int MEDIA_INFO_VIDEO_RENDER_LARGE_TIME = 90;
    private static final int MEDIA_INFO_VIDEO_RENDER_ERROR = 91;
    private static final int MEDIA_INFO_AUDIO_RENDER_ERROR = 92;

    /**
     * Used only to resolve the warning strings from resources.
     */
    private final Context context;

    private int promptTimes;
    private long lastPromptTime;
    private long firstOriginTapTime;

    /**
     * Per-session counters and sums filled by onInfo, copied into a ReportParam and cleared by
     * resetCounters when playback reaches IDLE.
     */
    private int dropFrameTimes = 0;
    private int lowFrameTimes = 0;
    private float lowFrameRateSum = 0.0f;
    private int videoLargeRenderTimes = 0;
    private long videoLargeRenderTimeSum = 0;
    private int videoLargeRenderErrorTimes = 0;
    private int audioRenderErrorTimes = 0;

    /**
     * Last definition reported by onNetVideoInfo; stays empty and zero if no info arrives before
     * IDLE.
     */
    private String definition = "";
    private int definitionId = 0;
    private int fps = 0;

    public DropFrameMonitor(Context context) {
        firstOriginTapTime = 0;
        this.context = context;
    }

    /**
     * Every prompt timing comparison in onInfo uses this value.
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void onStateChanged(MediaPlayerController player, List<MediaState> history,
                              MediaState curState, MediaCall cause, Object... args) {
        super.onStateChanged(player, history, curState, cause, args);

        // Only the transition into IDLE ends a measuring session; every other state is passed to
        // the superclass and otherwise ignored.
        if (MediaState.IDLE != curState) {
            return;
        }

        BasePlayerData activePlayer = player.getActivePlayer();

        // When the active player is seeking and isMultiAudio holds, all four reports go out, but
        // only if some position was buffered; the counters are cleared either way.
        if (activePlayer.isSeeking() && activePlayer.isMultiAudio()) {
            if (activePlayer.getBufferedPosition() > 0) {
                // The snapshot is built on this thread before resetCounters runs, so the IO-thread
                // reports see this session's values rather than zeros.
                ReportParam param = buildReportParam(activePlayer);
                postDropFrame(param);
                postLowFrameRate(param);
                postVideoLargeRender(param);
                postAudioRenderError(param);
            }
            resetCounters();
            return;
        }

        // On the other IDLE path only the large-render report is sent, and only when render time
        // was accumulated, a position exists and isMultiAudio holds.
        if (activePlayer.getBufferedPosition() > 0 && videoLargeRenderTimeSum > 0
                && activePlayer.isMultiAudio()) {
            ReportParam param = buildReportParam(activePlayer);
            postVideoLargeRender(param);
        }
        // Counters and definition are cleared on every IDLE, even when nothing was reported, so
        // the next session starts from zero.
        resetCounters();
    }

    @Override
    public void onInfo(MediaPlayerController player, List<MediaState> history, int what, Object extra) {
        if (what == MEDIA_INFO_FRAME_DROP) {
            // The local count and the active player's own tally grow on every drop event, even
            // when the warning below is suppressed.
            ++dropFrameTimes;
            player.getActivePlayer().addDropFrame();
            if (promptTimes >= DROP_FRAME_PROMPT_MAX_TIME) {
                TVCommonLog.i(TAG, "mPromptTimes >= DROP_FRAME_PROMPT_MAX_TIME");
                return;
            }

            long syncTime = getSyncTime();
            // lastPromptTime is zero until the first warning, so the interval check applies only
            // after one has been shown.
            if (lastPromptTime > 0 && (syncTime - lastPromptTime) <= DROP_FRAME_PROMPT_INTERVAL) {
                TVCommonLog.i(TAG, "wait for next heartbeat");
                return;
            }

            // 提示文字
            String warnPrompt;
            PlaySpeed playSpeed = player.getPlayer().getPlaySpeed();
            // At any non-normal speed the warning is shown on the first event that passes the
            // checks above. The text depends on whether the current player type is immersive.
            if (playSpeed != PlaySpeed.SPEED__ORIGIN) {
                if (isImmersePlayer()) {
                    warnPrompt = context.getString(R.string.live_drop_frame_speed_adjust_warn);
                } else {
                    warnPrompt = context.getString(R.string.drop_frame_speed_adjust_warn);
                }
            } else {
                // On devices whose brand is SONY (case-insensitive), no normal-speed warning is
                // shown and firstOriginTapTime is left unchanged.
                if ("SONY".equalsIgnoreCase(DeviceInfo2.getBrand())) {
                    return;
                }

                // Two events must fall within DROP_FRAME_PROMPT_AFTER_SPEED. With events at sync
                // times 1000 and 3000 the gap is 2000, so the second clears the mark and warns. If
                // the second event came at 7000 instead (gap 6000), it would just become the new
                // first mark.
                if (firstOriginTapTime == 0 || (syncTime - firstOriginTapTime) > DROP_FRAME_PROMPT_AFTER_SPEED) {
                    firstOriginTapTime = syncTime;
                    return;
                }
                firstOriginTapTime = 0;
                warnPrompt = context.getString(R.string.drop_frame_origin_speed_warn);
            }

            // Recording the time and count after the toast is what drives both the interval check
            // and the maximum-count check.
            TvBaseHelper.showToast(warnPrompt);
            lastPromptTime = syncTime;
            ++promptTimes;
        } else if (what == MEDIA_INFO_LOW_FPS) {
            // A non-Float extra is logged but still counted in lowFrameTimes, without adding to
            // the sum.
            if (extra instanceof Float) {
                lowFrameRateSum += (Float)extra;
            } else {
                TVCommonLog.e(TAG, "low frame, but extra not float type: " + extra);
            }
            ++lowFrameTimes;
        } else if (what == MEDIA_INFO_VIDEO_RENDER_LARGE_TIME) {
            // A non-Long extra is logged but still counted in videoLargeRenderTimes, without
            // adding to the sum.
            if (extra instanceof Long) {
                videoLargeRenderTimeSum += (Long)extra;
            } else {
                TVCommonLog.e(TAG, "video large render, but extra not Long type: " + extra);
            }
            ++videoLargeRenderTimes;
        } else if (what == MEDIA_INFO_VIDEO_RENDER_ERROR) {
            ++videoLargeRenderErrorTimes;
        } else if (what == MEDIA_INFO_AUDIO_RENDER_ERROR) {
            ++audioRenderErrorTimes;
        }
    }

    @Override
    protected void onNetVideoInfo(MediaPlayerController player, List<MediaState> history, TVKNetVideoInfo info) {
        // A null current definition leaves the earlier values, or the empty defaults after a
        // reset, in place. The frame rate is truncated to an int.
        TVKNetVideoInfo.DefnInfo currentDefn = info.getCurDefinition();
        if (currentDefn != null) {
            definition = currentDefn.getDefn();
            definitionId = currentDefn.getDefnId();
            fps = (int) currentDefn.getFps();
        }
    }

    /**
     * Copies the counters into a separate object so the asynchronous reporters are unaffected by
     * later onInfo calls or resets. playedTime takes the buffered position, which
     * fillCommonProperties treats as milliseconds.
     */
    private ReportParam buildReportParam(BasePlayerData activePlayer) {
        ReportParam param = new ReportParam();
        param.playedTime = activePlayer.getBufferedPosition();
        param.speedRatio = activePlayer.getSpeedRatio();

        param.dropFrameTimes = dropFrameTimes;
        param.lowFrameTimes = lowFrameTimes;
        param.lowFrameRateCount = lowFrameRateSum;
        param.videoLargeRenderTimes = videoLargeRenderTimes;
        param.videoLargeRenderTimeCount = videoLargeRenderTimeSum;
        param.videoLargeRenderErrorTimes = videoLargeRenderErrorTimes;
        param.audioRenderErrorCount = audioRenderErrorTimes;

        param.definition = definition;
        param.formatId = definitionId;
        param.fps = fps;

        return param;
    }

    /**
     * Each post method runs its report on the IO pool, keeping statistics work off the caller's
     * thread.
     */
    private void postAudioRenderError(ReportParam param) {
        ThreadPoolUtils.execIo(() -> reportAudioRenderError(param));
    }

    private void postDropFrame(ReportParam param) {
        ThreadPoolUtils.execIo(() -> reportDropFrame(param));
    }

    private void postLowFrameRate(ReportParam param) {
        ThreadPoolUtils.execIo(() -> reportLowFrameRate(param));
    }

    private void postVideoLargeRender(ReportParam param) {
        ThreadPoolUtils.execIo(() -> reportVideoLargeRender(param));
    }

    /**
     * Returns false when the lifecycle manager has no current player type.
     */
    private boolean isImmersePlayer() {
        IPlayerType current = MediaPlayerManager.getLifecycleManager().getCurrentPlayerType();
        return current != null && current.isImmerse();
    }

    private void reportAudioRenderError(ReportParam param) {
        Properties params = new NullableProperties();
        fillCommonProperties(params, param);
        params.put("times", Integer.toString(param.audioRenderErrorCount));
        StatHelper.dtReportTechEvent("play_quality_dropframe", "audio_render_error", params);
    }

    /**
     * Unlike the other reports, this one goes through dtReportEvent and logs the full snapshot
     * first.
     */
    private void reportDropFrame(ReportParam param) {
        TVCommonLog.i(TAG, "fireReport: " + param.toString());

        Properties params = new NullableProperties();
        fillCommonProperties(params, param);
        params.put("dropframetimes", Integer.toString(param.dropFrameTimes));
        StatHelper.dtReportEvent("play_quality_dropframe", params);
    }

    private void reportLowFrameRate(ReportParam param) {
        Properties params = new NullableProperties();
        fillCommonProperties(params, param);
        params.put("times", Integer.toString(param.lowFrameTimes));
        // The average is the float sum divided by the count: a sum of 45.0 over 3 events gives
        // 15.0. A zero sum reports 0, which also covers the case of no events.
        if (param.lowFrameRateCount > 0) {
            params.put("avg", Float.toString(param.lowFrameRateCount / param.lowFrameTimes));
        } else {
            params.put("avg", Integer.toString(0));
        }
        StatHelper.dtReportTechEvent("play_quality_dropframe", "low_fps", params);
    }

    private void reportVideoLargeRender(ReportParam param) {
        Properties params = new NullableProperties();
        fillCommonProperties(params, param);

        params.put("times", Integer.toString(param.videoLargeRenderTimes));
        // Integer division, so 250 over 3 events reports 83. With no events the average is 0,
        // which avoids dividing by zero.
        if (param.videoLargeRenderTimes > 0) {
            params.put("avg", Long.toString(param.videoLargeRenderTimeCount / param.videoLargeRenderTimes));
        } else {
            params.put("avg", Integer.toString(0));
        }
        // The render error count travels in this event as times_num rather than as an event of its
        // own.
        params.put("times_num", Integer.toString(param.videoLargeRenderErrorTimes));
        StatHelper.dtReportTechEvent("play_quality_dropframe", "video_render_large", params);
    }

    private void fillCommonProperties(Properties params, ReportParam param) {
        // Milliseconds are truncated to whole seconds, so 125400 becomes 125.
        params.put("playtime", Long.toString(TimeUnit.MILLISECONDS.toSeconds(param.playedTime)));
        params.put("def", param.definition);
        params.put("format", Integer.toString(param.formatId));
        params.put("speed_ratio", Float.toString(param.speedRatio));
        params.put("fps", Integer.toString(param.fps));
    }

    /**
     * Does not touch promptTimes, lastPromptTime or firstOriginTapTime.
     */
    private void resetCounters() {
        dropFrameTimes = 0;
        lowFrameTimes = 0;
        lowFrameRateSum = 0;
        videoLargeRenderTimes = 0;
        videoLargeRenderTimeSum = 0;
        videoLargeRenderErrorTimes = 0;
        audioRenderErrorTimes = 0;

        definition = "";
        definitionId = 0;
        fps = 0;
    }

    /**
     * Snapshot of one session's counters, written only by buildReportParam and read by the
     * IO-thread reporters.
     */
    private static class ReportParam {
        long playedTime;
        int dropFrameTimes = 0;
        int lowFrameTimes = 0;
        float lowFrameRateCount = 0;
        int videoLargeRenderTimes = 0;
        long videoLargeRenderTimeCount = 0;
        int videoLargeRenderErrorTimes = 0;
        int audioRenderErrorCount = 0;

        String definition = "";
        int formatId = 0;

        float speedRatio = 0;
        int fps = 0;

        /**
         * Used in the drop-frame log line.
         */
        @Override
        public String toString() {
            return "ReportParam{" +
                    "playedTime=" + playedTime +
                    ", dropFrameTimes=" + dropFrameTimes +
                    ", lowFrameTimes=" + lowFrameTimes +
                    ", lowFrameRateCount=" + lowFrameRateCount +
                    ", videoLargeRenderTimes=" + videoLargeRenderTimes +
                    ", videoLargeRenderTimeCount=" + videoLargeRenderTimeCount +
                    ", videoLargeRenderErrorTimes=" + videoLargeRenderErrorTimes +
                    ", audioRenderErrorCount=" + audioRenderErrorCount +
                    ", definition='" + definition + '\'' +
                    ", formatId=" + formatId +
                    ", speedRatio=" + speedRatio +
                    ", fps=" + fps +
                    '}';
        }
    }
}
