/*
 * A single button that serves as one tab page under the "more" menu, tracked by tab id through
 * IMoreTabVM. setTabItem always replaces the tab id. Its entry goes through setButtonEntry, so an
 * equal entry keeps the existing object.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.itemview.MenuButtonItemVM;

public class MoreItemVM extends MenuButtonItemVM implements IMoreTabVM {

    private String tabId;

    public MoreItemVM(VMTXBaseModule<?, ?, ?> parent) {
        super(parent);
    }

    public void setTabItem(String tabId, ButtonEntry itemInfo) {
        this.tabId = tabId;
        super.setButtonEntry(itemInfo);
    }

    public void showTab(String tabId) {
        this.tabId = tabId;
        super.show();
    }

    @Override
    public String getTabId() {
        return tabId;
    }

}
