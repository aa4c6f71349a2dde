package vmtx.proportion;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

/**
 * Observer for visibility changes of the more menu.
 *
 * Forwards the old and new visibility to the owning {@link ProportionReceiver}.
 */
public final class ProportionBooleanObserver implements ObservableDataObserver {
    public final ProportionReceiver owner;

    public ProportionBooleanObserver(ProportionReceiver owner) {
        this.owner = owner;
    }

    @Override
    public boolean isSticky() {
        // Stickiness is decided by AlwaysStickyFilter for this observer.
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        // Values are cast to Boolean; a non-Boolean value throws ClassCastException. Null is
        // passed through.
        ProportionReceiver.dispatchVisibleChanged(owner, (Boolean) oldValue, (Boolean) newValue);
    }
}
