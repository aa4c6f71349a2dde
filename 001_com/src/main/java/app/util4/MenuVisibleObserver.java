/*
 * Observer that forwards each change of the menu's visible flag, both old and new value, to the
 * module's onMenuVisibilityChanged, where only a new value of true leads to any work.
 */
package app.util4;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class MenuVisibleObserver implements ObservableDataObserver<Boolean> {
    public final BaseMenuModule<?> module;

    public MenuVisibleObserver(BaseMenuModule module) {
        this.module = module;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Boolean oldData, Boolean newData) {
        module.onMenuVisibilityChanged(oldData, newData);
    }
}
