/*
 * Callback that receives a boolean each time a mode flag changes.
 */
package player.callback;

public interface FlagListener {
    void onFlagChanged(boolean isMode);
}
