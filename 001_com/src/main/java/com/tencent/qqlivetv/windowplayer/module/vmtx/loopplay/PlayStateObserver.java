/*
 * Registered by PlayLoopReceiver on MenuState's visibility value when the receiver starts; a
 * change to true can show the loop menu.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

/**
 * Forwards changes of a boolean menu state value to {@link PlayLoopReceiver}.
 */
public final class PlayStateObserver implements ObservableDataObserver {
    public final PlayLoopReceiver receiver;

    public PlayStateObserver(final PlayLoopReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDataChanged(final Object oldValue, final Object newValue) {
        // Null passes the Boolean cast, and the receiver ignores null and false alike.
        PlayLoopReceiver.dispatchPlayStateChanged(receiver, (Boolean) oldValue, (Boolean) newValue);
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }
}
