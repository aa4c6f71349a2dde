/*
 * Turns media-state transitions of a TvkMediaPlayer into named events on a MediaPlayerSession.
 * Each transition first sends a generic media_state_changed event carrying the state and cause,
 * then at most one more specific event. That event's name comes from the stateNames table when the
 * state has an entry; otherwise an ordered chain of state checks picks it. Some of those checks
 * also consult the session's overall state, the network or the state history.
 */
package app.player.events;

import android.text.TextUtils;

import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;

import app.config2.PlayerUtils;
import app.player.base.BasePlayerData;
import app.player2.MediaPlayerSession;
import app.player2.PlayerDebugUtils;

import java.util.List;

import collection.ParamMap;

public class PlayStateReporter extends MediaCallDispatcher<TvkMediaPlayer> {
    private final MediaPlayerSession reporter;
    /**
     * Fixed lookup from state to event name, filled once in the constructor; several pre-, mid-
     * and post-roll states share a name such as adPlay or adPause.
     */
    private final ParamMap<MediaState, String> stateNames = new ParamMap<>();

    public PlayStateReporter(MediaPlayerSession reporter) {
        this.reporter = reporter;

        stateNames.put(MediaState.OPENING, "openPlay");
        stateNames.put(MediaState.PRE_AD_PREPARING, "adPreparing");
        stateNames.put(MediaState.PRE_AD_PREPARED, "adPrepared");
        stateNames.put(MediaState.PRE_AD_STARTED, "adPlay");
        stateNames.put(MediaState.PRE_AD_PAUSED, "adPause");

        stateNames.put(MediaState.MID_AD_COUNT_DOWN, "mid_ad_start");
        stateNames.put(MediaState.MID_AD_PREPARED, "adPrepared");
        stateNames.put(MediaState.MID_AD_STARTED, "adPlay");
        stateNames.put(MediaState.MID_AD_PAUSED, "adPause");
        stateNames.put(MediaState.MID_AD_COMPLETED, "mid_ad_end");

        stateNames.put(MediaState.POST_AD_PREPARING, "postroll_ad_preparing");
        stateNames.put(MediaState.POST_AD_PREPARED, "postroll_ad_prepared");
        stateNames.put(MediaState.POST_AD_STARTED, "adPlay");
        stateNames.put(MediaState.POST_AD_PAUSED, "adPause");

        stateNames.put(MediaState.STARTED, "played");
        stateNames.put(MediaState.SEEK_COMPLETED, "seekComplete");
        stateNames.put(MediaState.COMPLETED, "completion");

        stateNames.put(MediaState.BUFFER_ENDED, "endBuffer");

        stateNames.put(MediaState.PAUSE_AD_ATTACHED, "pauseAdAttached");
        stateNames.put(MediaState.PAUSE_AD_DETACHED, "pauseAdDetached");

        stateNames.put(MediaState.AD_ATTACHED, "adAttached");
        stateNames.put(MediaState.AD_DETACHED, "adDetached");
    }


    @Override
    public void onStateChanged(TvkMediaPlayer player, List<MediaState> history, MediaState state,
                   MediaCall cause, Object... args) {
        super.onStateChanged(player, history, state, cause, args);
        // Sent for every transition, before and independent of the specific name below.
        reporter.notifyStateChange("media_state_changed", null,
                state, cause);
        String stateName = stateNames.get(state);
        BasePlayerData activePlayer = player.getActivePlayer();
        // A table hit wins, so the chain below only sees states with no entry. The chain is
        // ordered, and only the first matching branch is taken.
        if (!TextUtils.isEmpty(stateName)) {
            reporter.notifyStateChange(stateName);
        } else if (MediaState.BUFFERING.isAnyOf(state)) {
            // Buffering is reported only while the network is connected.
            if (PlayerUtils.isNetworkConnected(reporter.getContext())) {
                reporter.notifyStateChange("startBuffer");
            }
        } else if (MediaState.PAUSED.isAnyOf(state)) {
            // Ordinary pause and user pause share the event name and differ only in this flag,
            // false here and TRUE below.
            reporter.notifyStateChange("pause", false);
        } else if (MediaState.USER_PAUSED.isAnyOf(state)) {
            Boolean withAd = Boolean.TRUE;
            reporter.notifyStateChange("pause", withAd);
        } else if (MediaState.PREPARING.isAnyOf(state)) {
            // preparing is reported for the first PREPARING since IDLE in the history. Later ones
            // are reported only when the overall state is not user-paused; PREPARED below follows
            // the same rule.
            boolean isFirst = !PlayerDebugUtils.containsStateSinceIdle(history, MediaState.PREPARING);
            boolean shouldIgnore = OverallState.USER_PAUSED.isAnyOf(reporter.getOverallState());
            if (isFirst || !shouldIgnore) {
                reporter.notifyStateChange("preparing");
            }
        } else if (MediaState.PREPARED.isAnyOf(state)) {
            boolean isFirst = !PlayerDebugUtils.containsStateSinceIdle(history, MediaState.PREPARED);
            boolean shouldIgnore = OverallState.USER_PAUSED.isAnyOf(reporter.getOverallState());
            if (isFirst || !shouldIgnore) {
                reporter.notifyStateChange("prepared");
            }
        } else if (MediaState.STARTING.isAnyOf(state)) {
            if (!OverallState.USER_PAUSED.isAnyOf(reporter.getOverallState())) {
                reporter.notifyStateChange("play"); // 避免暂停后播放，再次触发play
            }
            // Separately from the play check, a session still matching BUFFERING at start also
            // gets startBuffer.
            if (player.getSession().matches(MediaState.BUFFERING)) {
                reporter.notifyStateChange("startBuffer");
            }
        } else if (MediaState.SWITCH_FPS.isAnyOf(state)) {
            reporter.notifyStateChange("switchFps");
        } else if (MediaState.SWITCH_DEF.isAnyOf(state)) {
            // The event carries the active player's definition name at the time of the switch.
            String definition = activePlayer.getDefinitionName();
            reporter.notifyStateChange("switchDefinition", definition);
        }
    }

}
