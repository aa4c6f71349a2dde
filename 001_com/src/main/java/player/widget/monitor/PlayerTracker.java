/*
 * Tracks a player window's interval like VisibilityTracker, but counts time only while the
 * player's picture itself is also visible. Instances are recycled through a pool.
 */
package player.widget.monitor;

import app.config2.PlayerUtils;
import app.pool.Pool;
import app.pool.SimplePool;

public class PlayerTracker extends VisibilityTracker {

    private static final Pool<PlayerTracker> pool = new SimplePool<>(5);

    /**
     * Starts false, so bindWidget alone cannot begin the interval; bind starts it once the real
     * value has been read.
     */
    private boolean playerVisible = false;

    private PlayerTracker() {
    }

    private boolean isPlayerVisibleNow() {

        final MiniScreenAware widget = PlayerUtils.castTo(getWidget(), MiniScreenAware.class);
        return widget != null && widget.isPlayerVisible();
    }

    static PlayerTracker obtain(MiniScreenAware widget) {
        PlayerTracker entry = pool.acquire();
        if (entry == null) {
            entry = new PlayerTracker();
        }
        entry.bind(widget);
        return entry;
    }

    private void setPlayerVisible(final boolean visible) {
        if (playerVisible == visible) {
            return;
        }
        playerVisible = visible;
        updateTracking();
    }

    @Override
    protected boolean isTracking() {
        return super.isTracking() && playerVisible;
    }

    /**
     * Hands this instance back to the pool, so callers must drop their reference after calling it.
     */
    @Override
    void reset() {
        super.reset();
        playerVisible = false;
        pool.release(this);
    }

    @Override
    void refresh() {
        // Each flag that changes re-runs updateTracking, which may start or close the interval.
        setPlayerVisible(isPlayerVisibleNow());
        super.refresh();
    }

    public MiniScreenAware getPlayer() {
        return PlayerUtils.castTo(super.getWidget(), MiniScreenAware.class);
    }

    /**
     * bindWidget must run first, because isPlayerVisibleNow reads the widget through the reference
     * it sets.
     */
    void bind(MiniScreenAware widget) {
        super.bindWidget(widget);
        setPlayerVisible(isPlayerVisibleNow());
    }

}
