/*
 * A button group that serves as one tab page under the "more" menu. It records its tab id so
 * callers can identify it through IMoreTabVM. Both setTabItems and showTab overwrite tabId, so the
 * id is the one from whichever of the two calls came last.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.groupview.MenuButtonGroupVM;

import java.util.List;

public class MoreGroupVM extends MenuButtonGroupVM implements IMoreTabVM {

    /**
     * 属于哪个tab的信息
     */
    private String tabId;

    public MoreGroupVM(VMTXBaseModule<?, ?, ?> parent) {
        super(parent);
    }

    public void setTabItems(String tabId, List<ButtonEntry> buttonEntries) {
        this.tabId = tabId;
        super.setButtonEntries(buttonEntries);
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
