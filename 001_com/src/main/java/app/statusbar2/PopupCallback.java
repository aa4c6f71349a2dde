/*
 * Called by LastLoginManager: onShow2 when a bubble appears, and onDismiss 5000 ms later.
 */
package app.statusbar2;

public interface PopupCallback {

    void onShow2();

    void onDismiss();
}
