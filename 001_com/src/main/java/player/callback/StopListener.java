/*
 * Stop callback with no arguments and no return value.
 */
package player.callback;

public interface StopListener {
    void onStop();
}
