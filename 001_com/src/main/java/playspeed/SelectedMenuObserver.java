/*
 * Receives changes to the menu section list, casts the old and new values to raw Lists and passes
 * them to dispatchSpeedMenu, which may launch the module and apply the speed tab state. Stickiness
 * comes from AlwaysStickyFilter.
 */
package playspeed;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import java.util.List;

public final class SelectedMenuObserver implements ObservableDataObserver {
    public final PlaySpeedReceiver receiver;

    public SelectedMenuObserver(PlaySpeedReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        PlaySpeedReceiver.dispatchSpeedMenu(this.receiver, (List) oldValue, (List) newValue);
    }
}
