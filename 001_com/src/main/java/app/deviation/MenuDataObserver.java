/*
 * Forwards changes of the more-menu item map to DeviationReportReceiver, casting both the old and
 * new values to Map.
 */
package app.deviation;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class MenuDataObserver implements ObservableDataObserver {
    public final DeviationReportReceiver owner;
    public MenuDataObserver(DeviationReportReceiver aOwner) { owner = aOwner; }
    @Override
    public boolean isSticky() { return AlwaysStickyFilter.accept(this); }
    @Override
    public final void onDataChanged(Object a, Object b) {
        DeviationReportReceiver.dispatchMenuData(owner, (java.util.Map)a, (java.util.Map)b);
    }
}
