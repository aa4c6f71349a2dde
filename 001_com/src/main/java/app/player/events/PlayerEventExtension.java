package app.player.events;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;

import app.player2.MediaPlayerSession;

import java.util.List;

/**
 * Passes the player's rotate-player info codes on to the session's listeners: the end of a
 * rotation ("rotate_player_complete") and the start of a rotation ad with its duration
 * ("ROTATE_PLAYER_AD_START").
 */
public class PlayerEventExtension extends MediaCallDispatcher<TvkMediaPlayer> {
    private static final String TAG = "PlayerEventExtension";
    private static final int INFO_ROTATE_PLAYER_COMPLETE = 36;
    private static final int INFO_ROTATE_PLAYER_AD_START = 37;

    private final MediaPlayerSession session;

    public PlayerEventExtension(MediaPlayerSession session) {
        this.session = session;
    }

    @Override
    protected void onInfo(TvkMediaPlayer controller, List<MediaState> states, int code, Object extra) {
        switch (code) {
            case INFO_ROTATE_PLAYER_COMPLETE:
                session.notifyStateChange("rotate_player_complete");
                break;
            case INFO_ROTATE_PLAYER_AD_START: {
                // The duration comes as a Long; anything else counts as 0.
                long duration = extra instanceof Long ? (Long) extra : 0;
                TVCommonLog.i(TAG, "onInfo: rotate player ad start, duration " + duration);
                session.notifyStateChange("ROTATE_PLAYER_AD_START", duration);
                break;
            }
            default:
                break;
        }
    }
}
