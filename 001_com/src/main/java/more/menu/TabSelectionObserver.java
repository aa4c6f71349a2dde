/*
 * Observer that passes old and new selected-tab values on to a MoreMenuReceiver.
 */
package more.menu;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class TabSelectionObserver implements ObservableDataObserver {
    public final MoreMenuReceiver receiver;

    public TabSelectionObserver(MoreMenuReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        // Stickiness is decided by AlwaysStickyFilter for this observer.
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        // Both values are cast to String, so a non-String value throws ClassCastException.
        MoreMenuReceiver.dispatchSelection(receiver, (String) oldValue, (String) newValue);
    }
}
