package app.matchdetail;

import com.lanvenex.video.data.jce.updateMatchState.MatchUpdate;

/**
 * Posted when a match's live score data came in; {@link #data} and {@link #matchUpdate} are the
 * same update.
 */
public class MatchScoreEvent {
    public final MatchUpdate data;
    public final MatchUpdate matchUpdate;

    public MatchScoreEvent(MatchUpdate update) {
        this.data = update;
        this.matchUpdate = update;
    }
}
