/*
 * Visibility and enablement queries that the registry and trackers poll from each watched
 * component.
 */
package player.widget.monitor;

public interface Widget {
    /**
     * 组件是否可见
     */
    boolean isShowing();

    /**
     * 窗口是否可见
     */
    boolean isWindowAttached();

    /**
     * 是否启用
     */
    boolean isEnabled();
}
