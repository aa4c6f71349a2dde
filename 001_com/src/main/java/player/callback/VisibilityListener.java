/*
 * Callback that receives a boolean each time visibility changes.
 */
package player.callback;

public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisible);
}
