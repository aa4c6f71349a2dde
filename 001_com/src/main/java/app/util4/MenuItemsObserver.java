/*
 * Observer that hands the old and new menu item lists to BaseMenuModule.dispatchMenuItems, where
 * the module looks for an item whose title matches its IDs.
 */
package app.util4;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import java.util.List;

import menu.data.MenuItemInfo;

public final class MenuItemsObserver implements ObservableDataObserver<List<MenuItemInfo>> {
    public final BaseMenuModule<?> module;

    public MenuItemsObserver(BaseMenuModule module) {
        this.module = module;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(List<MenuItemInfo> oldData, List<MenuItemInfo> newData) {
        // The module is passed in explicitly because the selector this reaches is private.
        BaseMenuModule.dispatchMenuItems(module, oldData, newData);
    }
}
