/*
 * Measures how long a cast session actually plays and sends one start event and one stop event
 * carrying the played seconds. Player state callbacks decide when playback starts and ends, and
 * they set playStarted. The reports themselves run on the computation handler. Window loss and
 * gain calls pause and resume the timer by folding each running segment into pausedDuration. The
 * timing fields are touched from both the callback thread and the handler, which is why the
 * reporting methods and onCall are synchronized.
 */
package app.player.events;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;

import app.config2.HandlerHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.player2.MediaPlayerSession;
import app.player2.PlayerDebugUtils;

import app.player.base.MediaInfo;
import app.media.player.MediaCallHandler;

import app.player4.PlayerVideoInfo;

import ad2.PlayerStatReporter;

public class CastPlayTimeReporter extends MediaCallHandler<TvkMediaPlayer> {
    private final MediaPlayerSession playerManager;
    /**
     * Set only by an accepted STARTING state and cleared once a stop is posted, so a stop never
     * goes out without a preceding start, and window calls are ignored outside playback.
     */
    private boolean playStarted = false;
    /**
     * Clock value at which the current running segment began; 0 means the timer is not running,
     * either because it was paused on window loss or because it was never started.
     */
    private long segmentStartTime = 0L;
    /**
     * Despite the name, this accumulates time that was played before each window loss, not time
     * spent paused, and the stop report adds it to the played total.
     */
    private long pausedDuration = 0L;

    public CastPlayTimeReporter(MediaPlayerSession mgr) {
        this.playerManager = mgr;
    }

    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private synchronized void reportPlayStop() {
        PlayerVideoInfo info = (PlayerVideoInfo) playerManager.getPlayerHost();
        if (info != null) {
            // Each part is truncated to seconds separately: start 10_000, now 25_500 gives 15,
            // plus pausedDuration 4_800 gives 4, reporting 19. Math.max keeps a backwards clock
            // step from producing a negative value.
            long playTime = segmentStartTime > 0 ? Math.max(0, getSyncTime() - segmentStartTime)/1000 : 0;
            playTime += pausedDuration/1000;
            TVCommonLog.i("CastPlayTimeReportExt", "report projection play stop, duration: " + playTime);

            Map<String, String> reportData = new HashMap<>(8);
            reportData.put("projection_time", String.valueOf(playTime));
            PlayerStatReporter.reportPlayTypeEvent("t_projection_device_play_stop", reportData, "show", info);
        }
        // Reset even when there is no host, so the next session cannot inherit stale timing.
        this.segmentStartTime = 0;
        this.pausedDuration = 0;
    }

    private synchronized void reportPlayStart() {
        PlayerVideoInfo info = (PlayerVideoInfo) playerManager.getPlayerHost();
        if (info != null) {
            // Timing only starts when a host exists; otherwise segmentStartTime stays 0 and a
            // later stop reports only pausedDuration.
            this.segmentStartTime = getSyncTime();
            this.pausedDuration = 0L;
            
            TVCommonLog.i("CastPlayTimeReportExt","report projection play start");
            PlayerStatReporter.reportPlayTypeEvent("t_projection_device_play_start", null, "show", info);
        }
    }

    private void postReportStop() {
        HandlerHolder.getInstance().getComputationHandler().post(() -> reportPlayStop());
    }

    private void postReportStart() {
        HandlerHolder.getInstance().getComputationHandler().post(() -> reportPlayStart());
    }
    
    @Override
    public void onStateChanged(TvkMediaPlayer player, List<MediaState> stateHistory, MediaState state, MediaCall lastCall, Object... args) {
        MediaInfo info = playerManager.getPlayerHost();
        // Without a host or URL info, every state is ignored, including the ones that would end
        // playback.
        if (info == null || info.getUrlInfo() == null) return;
        if (state == MediaState.STARTING) {
            // Only a STARTING transition that passes this history check counts as a new start; any
            // other STARTING leaves the timer untouched.
            if (PlayerDebugUtils.notStartingSincePrepared(stateHistory)) {
                playStarted = true;
                postReportStart();
            }
        } else if (state == MediaState.COMPLETED) {
            // ignore completed state before starting
            if (playStarted) {
                postReportStop();
                playStarted = false;
            }
        } else if (state == MediaState.IDLE) {
            // stopped without completing: report what was played
            if (playStarted) {
                postReportStop();
                playStarted = false;
            }
        }
    }

    @Override
    public synchronized void onCall(TvkMediaPlayer player, MediaCall call, Object... args) {
        if (call == MediaCall.LostWindow) {
            if (playStarted && segmentStartTime > 0) {
                // pause the timer
                TVCommonLog.i("CastPlayTimeReportExt","pause on lost window");
                // Example: a start at 10_000 and a loss at 14_000 add 4_000. Zeroing the start
                // then keeps the hidden period out of the stop total.
                pausedDuration += getSyncTime() - segmentStartTime;
                segmentStartTime = 0L;
            }
        } else if (call == MediaCall.GainWindow) {
            // Resumes only after a recorded pause while the timer is stopped, so a repeated gain
            // does not restart a running segment.
            if (playStarted && pausedDuration > 0 && segmentStartTime == 0L) {
                // resume the timer
                TVCommonLog.i("CastPlayTimeReportExt","resume on gain window");
                segmentStartTime = getSyncTime();
            }
        }
    }

}
