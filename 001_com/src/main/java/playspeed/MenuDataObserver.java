/*
 * Receives changes to the menu item list (registered by PlaySpeedReceiver on getItemListHolder),
 * casts the old and new values to raw Lists and passes them to dispatchMenuData. Stickiness is
 * left to AlwaysStickyFilter.
 */
package playspeed;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import java.util.List;

public final class MenuDataObserver implements ObservableDataObserver {
    public final PlaySpeedReceiver receiver;

    public MenuDataObserver(PlaySpeedReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        PlaySpeedReceiver.dispatchMenuData(this.receiver, (List) oldValue, (List) newValue);
    }
}
