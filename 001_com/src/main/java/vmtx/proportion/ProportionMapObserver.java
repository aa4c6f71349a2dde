package vmtx.proportion;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import java.util.Map;

/**
 * Observer for changes in the more menu data.
 *
 * Forwards the old and new menu data maps to the owning {@link ProportionReceiver}.
 */
public final class ProportionMapObserver implements ObservableDataObserver {
    public final ProportionReceiver owner;

    public ProportionMapObserver(ProportionReceiver owner) {
        this.owner = owner;
    }

    @Override
    public boolean isSticky() {
        // Stickiness is decided by AlwaysStickyFilter for this observer.
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        // Raw Map cast; entries are assumed to map menu name to MenuItemInfo by the receiver.
        ProportionReceiver.dispatchMenuDataChanged(owner, (Map) oldValue, (Map) newValue);
    }
}
