/*
 * Registers BooleanStateNotifier listeners and reports pending updates and data readiness.
 */
package home.channel;

import app.ui.BooleanStateNotifier;

public interface PageStateListener {
    void setItemState(BooleanStateNotifier.Listener listener);

    boolean hasPendingUpdate();

    boolean isDataReady();

    boolean containsItem(BooleanStateNotifier.Listener listener);
}
