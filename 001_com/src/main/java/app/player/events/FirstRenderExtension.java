package app.player.events;

import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;

import app.player2.MediaPlayerSession;

import java.util.List;

/**
 * Tells the session's listeners when the player renders its first picture ("start_rendering").
 */
public class FirstRenderExtension extends MediaCallDispatcher<TvkMediaPlayer> {
    /** The player's info code for the start of rendering. */
    private static final int INFO_START_RENDERING = 23;

    private final MediaPlayerSession session;

    public FirstRenderExtension(MediaPlayerSession session) {
        this.session = session;
    }

    @Override
    protected void onInfo(TvkMediaPlayer controller, List<MediaState> states, int code, Object extra) {
        if (code == INFO_START_RENDERING) {
            session.notifyStateChange("start_rendering");
        }
    }
}
