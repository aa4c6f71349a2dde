/*
 * Two flags a caller can query: whether something is visible and whether it is enabled.
 */
package app.media.player;

public interface StateQuery {
    boolean isVisible();

    boolean isEnabled();
}
