/*
 * Forwards more-menu visibility changes to OtherReceiver, casting both the old and new values to
 * Boolean.
 */
package app.menu2;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class OtherVisibilityObserver implements ObservableDataObserver {
    public final OtherReceiver owner;
    public OtherVisibilityObserver(OtherReceiver aOwner) { owner = aOwner; }
    @Override
    public boolean isSticky() { return AlwaysStickyFilter.accept(this); }
    @Override
    public final void onDataChanged(Object a, Object b) {
        OtherReceiver.dispatchVisibility(owner, (Boolean)a, (Boolean)b);
    }
}
