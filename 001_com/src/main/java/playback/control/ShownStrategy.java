/*
 * Single-method hook whose result PlaylistImp.Builder.isShownAllowed returns unchanged.
 */
package playback.control;

/**
 * 控制显示请求是否放行的策略
 */
public interface ShownStrategy {
    boolean isShownBlocked();
}
