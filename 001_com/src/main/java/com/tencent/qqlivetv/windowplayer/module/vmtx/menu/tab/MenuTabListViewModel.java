/*
 * Holds the state of the player menu's tab strip as an observable tab list and an observable
 * selected index, which bound views observe. Clicks and tab focus are not handled here but are
 * forwarded to the ActionCallback given at construction. selectTabByName maps a section id to an
 * index, and MenuTabListView is the default view for this model.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.tab;

import android.text.TextUtils;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

import java.util.List;

import app.util4.MenuTabListView;

public class MenuTabListViewModel extends VMTXBaseUIComponentViewModel {

    private final ObservableField<List<MenuTab2>> tabs = new ObservableField<>();
    private final ObservableInt selectedIndex = new ObservableInt(0);
    /**
     * Dereferenced on every dispatch, so it must be non-null when dispatchClick or
     * dispatchTabFocused runs.
     */
    private final ActionCallback callback;

    public MenuTabListViewModel(MenuModule module, ActionCallback callback) {
        super(module);
        this.callback = callback;
    }

    public ObservableField<List<MenuTab2>> getTabs() {
        return tabs;
    }

    public ObservableInt getSelectedIndex() {
        return selectedIndex;
    }

    public MenuTab2 getSelectedTab() {
        // The list and the index are read separately, and setTabs leaves the index as it was, so
        // after the list is replaced the index may point at a different tab.
        return CollectionUtils.get(tabs.get(), selectedIndex.get());
    }

    public void dispatchClick(Action action) {
        callback.onClick(action);
    }

    public void dispatchTabFocused(MenuTab2 tab) {
        // Only the tab's section and menu ids are passed on, and the tab must be non-null.
        callback.onMenuTabFocused(tab.sectionId, tab.menuId);
    }

    public void setTabs(List<MenuTab2> tabs) {
        this.tabs.set(tabs);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex.set(selectedIndex);
    }

    /**
     * 选中对应id的tab
     *
     * @param sectionId 目标tab的id
     */
    public void selectTabByName(String sectionId) {
        // Matches on sectionId; an empty id, an empty list or no match leaves the selection
        // unchanged.
        if (TextUtils.isEmpty(sectionId)) return;
        List<MenuTab2> tabs = this.tabs.get();
        if (tabs == null || tabs.isEmpty()) return;
        for (int i = 0; i < tabs.size(); i++) {
            MenuTab2 tab = tabs.get(i);
            // Null entries are skipped but still counted, so the chosen index stays aligned with
            // the list.
            if (tab == null) continue;
            if (TextUtils.equals(sectionId, tab.sectionId)) {
                // If several tabs share the id, the first match wins.
                setSelectedIndex(i);
                return;
            }
        }
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return MenuTabListView.class;
    }

    public interface ActionCallback {

        void onClick(Action action);

        void onMenuTabFocused(String sectionId, String menuId);
    }

}
