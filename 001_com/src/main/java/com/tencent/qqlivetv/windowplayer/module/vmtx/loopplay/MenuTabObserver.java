/*
 * PlayLoopReceiver registers this on MenuState's selected tab id when a player attaches, and each
 * new id is compared with the stored loop id to show or hide the loop menu.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

/**
 * Forwards changes of the selected menu tab id to {@link PlayLoopReceiver}.
 */
public final class MenuTabObserver implements ObservableDataObserver {
    public final PlayLoopReceiver receiver;

    public MenuTabObserver(final PlayLoopReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDataChanged(final Object oldValue, final Object newValue) {
        // A null id passes the String cast unchanged.
        PlayLoopReceiver.dispatchMenuTabSelected(receiver, (String) oldValue, (String) newValue);
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

}
