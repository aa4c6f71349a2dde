/*
 * Observer that passes each change of the menu store's section list to its BaseMenuModule, which
 * picks the tab matching the module's IDs.
 */
package app.util4;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

import java.util.List;

public final class MenuDataObserver implements ObservableDataObserver<List<MenuTab2>> {
    public final BaseMenuModule<?> module;

    public MenuDataObserver(BaseMenuModule module) {
        this.module = module;
    }

    @Override
    public boolean isSticky() {
        // Whether this observer is sticky is left to AlwaysStickyFilter rather than fixed here.
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(List<MenuTab2> oldData, List<MenuTab2> newData) {
        BaseMenuModule.dispatchMenuData(module, oldData, newData);
    }
}
