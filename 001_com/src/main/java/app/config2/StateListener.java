/*
 * Callback that receives one boolean each time an observed state changes.
 */
package app.config2;

public interface StateListener {
    void onStateChanged(boolean state);
}
