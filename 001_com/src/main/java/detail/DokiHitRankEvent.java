package detail;

/**
 * Event: the result of a doki hit-rank (or join) action, for the star header to show and refresh.
 */
public class DokiHitRankEvent {
    // The hit-rank action succeeded.
    public boolean hitRankSuccess;
    // The user joined the star's doki group.
    public boolean joinedDoki;
    // The star's doki status should be fetched again.
    public boolean needRefresh;
}
