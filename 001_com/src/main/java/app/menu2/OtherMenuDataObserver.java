/*
 * Forwards changes of the more-menu item map to OtherReceiver, casting both the old and new values
 * to Map.
 */
package app.menu2;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class OtherMenuDataObserver implements ObservableDataObserver {
    public final OtherReceiver owner;
    public OtherMenuDataObserver(OtherReceiver aOwner) { owner = aOwner; }
    @Override
    public boolean isSticky() { return AlwaysStickyFilter.accept(this); }
    @Override
    public final void onDataChanged(Object a, Object b) {
        OtherReceiver.dispatchMenuData(owner, (java.util.Map)a, (java.util.Map)b);
    }
}
