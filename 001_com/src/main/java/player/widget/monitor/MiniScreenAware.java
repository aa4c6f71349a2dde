/*
 * A Widget that also reports whether its player's picture is visible, which PlayerTracker requires
 * before counting time.
 */
package player.widget.monitor;

public interface MiniScreenAware extends Widget {
    /**
     * 播放器播放画面是否展示
     */
    boolean isPlayerVisible();
}
