/*
 * Receives changes to the selected menu tab id, casts the old and new values to String and passes
 * them to dispatchTabSelection, which shows or hides the speed panel. Stickiness comes from
 * AlwaysStickyFilter.
 */
package playspeed;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class TabSelectedObserver implements ObservableDataObserver {
    public final PlaySpeedReceiver receiver;

    public TabSelectedObserver(PlaySpeedReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        PlaySpeedReceiver.dispatchTabSelection(this.receiver, (String) oldValue, (String) newValue);
    }
}
