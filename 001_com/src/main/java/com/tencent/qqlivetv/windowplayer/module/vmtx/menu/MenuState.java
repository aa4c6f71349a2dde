/*
 * Holds the menu state that other code observes: visible starts false and the selected tab id
 * starts as the text "NULL". Writes go only through the package-private setters, which MenuModule
 * calls.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;

/**
 * Observable menu state: whether the menu is visible and the id of the selected tab.
 */
public class MenuState extends ModuleInfo {

    private final ObservableData<Boolean> visible = new ObservableData<>(Boolean.FALSE);
    private final ObservableData<String> selectedTabId = new ObservableData<>("NULL");

    public ObservableData<String> getSelectedTabId() {
        return selectedTabId;
    }

    public ObservableField2<Boolean> getVisible() {
        return visible;
    }

    void setSelectedTabId(String tabId) {
        selectedTabId.setValue(tabId);
    }

    void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }

}
