/*
 * Registered by PlayLoopReceiver on MenuDataStore's section list holder once the receiver starts;
 * each change runs onMenuItemsChanged, which picks out the loop tab.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

import java.util.List;

/**
 * Forwards changes of the menu tab list to {@link PlayLoopReceiver}.
 */
public final class MenuItemsObserver implements ObservableDataObserver {
    public final PlayLoopReceiver receiver;

    public MenuItemsObserver(final PlayLoopReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDataChanged(final Object oldValue, final Object newValue) {
        // Values are cast without checks: null passes through, and a value that is not a List
        // throws ClassCastException.
        PlayLoopReceiver.dispatchMenuItemsChanged(receiver, (List<MenuTab2>) oldValue, (List<MenuTab2>) newValue);
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

}
