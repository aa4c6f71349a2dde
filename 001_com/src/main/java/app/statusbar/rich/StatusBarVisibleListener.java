/*
 * Callback interface that reports a status bar visibility change as a boolean.
 */
package app.statusbar.rich;

public interface StatusBarVisibleListener {
    void onVisibleChanged(boolean visible);
}
