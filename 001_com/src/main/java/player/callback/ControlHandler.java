/*
 * Show and hide callbacks, plus a check on whether an action string can be handled.
 */
package player.callback;

public interface ControlHandler {
    boolean canHandle(String action);

    void onShow();

    void onHide();
}
