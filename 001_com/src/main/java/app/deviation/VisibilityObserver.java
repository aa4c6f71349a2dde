/*
 * Forwards more-menu visibility changes to DeviationReportReceiver, casting both the old and new
 * values to Boolean.
 */
package app.deviation;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class VisibilityObserver implements ObservableDataObserver {
    public final DeviationReportReceiver owner;
    public VisibilityObserver(DeviationReportReceiver aOwner) { owner = aOwner; }
    @Override
    public boolean isSticky() { return AlwaysStickyFilter.accept(this); }
    @Override
    public final void onDataChanged(Object a, Object b) {
        DeviationReportReceiver.dispatchVisibility(owner, (Boolean)a, (Boolean)b);
    }
}
