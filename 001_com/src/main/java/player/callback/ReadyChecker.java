/*
 * Single boolean query that reports whether something is ready.
 */
package player.callback;

public interface ReadyChecker {
    boolean isReady();
}
