/*
 * Holds the function menu's state for FunctionMenuView: an observable item list, a selected index
 * and a reset counter. It also holds an optional ActionCallback that receives the click and focus
 * events the view forwards. Owners fill the menu with setMenuItems and setSelectedIndex. They call
 * resetDefaultSelect to make the view apply its stored selection again.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.func;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuSecondaryItemInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import java.util.ArrayList;

public class FunctionMenuViewModel extends VMTXBaseUIComponentViewModel {
    private final ObservableField<ArrayList<MenuSecondaryItemInfo>> menuItems = new ObservableField<>();

    private final ObservableInt selectedIndex = new ObservableInt();
    private ActionCallback actionCallback = null;

    /**
     * Starts at 0 and only grows by one per reset. Its getter is package-private, so only code in
     * this package reads it.
     */
    private final ObservableInt resetTicket = new ObservableInt(0);

    public FunctionMenuViewModel(VMTXBaseModule<?, ?, ?> parent) {
        super(parent);
    }
    public ObservableField<ArrayList<MenuSecondaryItemInfo>> getMenuItems() {
        return menuItems;
    }

    ObservableInt getResetTicket() {
        return resetTicket;
    }

    public ObservableInt getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * ObservableInt notifies observers only when the value changes, so setting the same selected
     * index again would not reach the view. Bumping the ticket (for example 0 to 1) always does.
     */
    public void resetDefaultSelect() {
        resetTicket.set(resetTicket.get() + 1);
    }

    /**
     * With no callback set, click and focus events are silently dropped.
     */
    public void dispatchItemClick(View view, int position, MenuSecondaryItemInfo item) {
        if (actionCallback != null) {
            actionCallback.onItemClick(view, position, item);
        }
    }

    public void dispatchItemFocus(View view, boolean hasFocus, int position, MenuSecondaryItemInfo item) {
        if (actionCallback != null) {
            actionCallback.onItemFocus(view, hasFocus, position, item);
        }
    }

    public void setActionCallback(ActionCallback callback) {
        actionCallback = callback;
    }

    public void setMenuItems(ArrayList<MenuSecondaryItemInfo> menuItems) {
        this.menuItems.set(menuItems);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex.set(selectedIndex);
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return FunctionMenuView.class;
    }

    public interface ActionCallback {
        void onItemClick(View view, int position, MenuSecondaryItemInfo item);

        void onItemFocus(View view, boolean hasFocus, int position, MenuSecondaryItemInfo item);

        void onGuideClick(View view, MenuSecondaryItemInfo item);

    }

}
