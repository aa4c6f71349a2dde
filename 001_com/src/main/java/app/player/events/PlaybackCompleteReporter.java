package app.player.events;

import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;

import app.config2.AutoPlayWatcher;

import java.util.List;

import app.config2.PendingStringHolder;

import app.media.player.MediaCallHandler;

public class PlaybackCompleteReporter extends MediaCallHandler<TvkMediaPlayer> {
    @Override
    public void onStateChanged(TvkMediaPlayer player, List<MediaState> stateHistory,
            MediaState state, MediaCall lastCall, Object... args) {
        super.onStateChanged(player, stateHistory, state, lastCall, args);
        boolean qualityReported = player.getActivePlayer().isVisible();
        // Both conditions are needed: the completion flag and the pending value "2" are set only
        // when the active player is the visible one (not a preloaded background session).
        if (state == MediaState.COMPLETED && qualityReported) {
            AutoPlayWatcher.getInstance().markVideoComplete();
            PendingStringHolder.getInstance().setPending("2");
        }

    }
}
