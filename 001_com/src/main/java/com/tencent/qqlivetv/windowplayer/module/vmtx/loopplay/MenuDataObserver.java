/*
 * PlayLoopReceiver registers this on MenuDataStore's item list holder when a player attaches, so
 * each change reaches onMenuDataChanged through the static dispatch method.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import menu.data.MenuItemInfo;

import java.util.List;

/**
 * Forwards changes of the menu item list to {@link PlayLoopReceiver}.
 */
public final class MenuDataObserver implements ObservableDataObserver {
    public final PlayLoopReceiver receiver;

    public MenuDataObserver(final PlayLoopReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDataChanged(final Object oldValue, final Object newValue) {
        // Both values are cast without checks: null passes through, and a value that is not a List
        // throws ClassCastException here.
        PlayLoopReceiver.dispatchMenuDataChanged(receiver, (List<MenuItemInfo>) oldValue, (List<MenuItemInfo>) newValue);
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

}
