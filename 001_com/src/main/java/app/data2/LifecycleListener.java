/*
 * Listener with one call for ready and one for reset.
 */
package app.data2;

public interface LifecycleListener {
    void onReady();

    void onReset();
}
