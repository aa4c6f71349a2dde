/*
 * Shows a secondary menu list for a FunctionMenuViewModel and sends the user's clicks and focus
 * changes back to it. On bind it observes three model values: the item list, the selected index
 * and the reset ticket. Each change is pushed into the MenuSecondaryView built by createView. All
 * three callbacks use menuView, so they rely on createView having run first. Unbind removes every
 * observer and clears the model reference, after which item events are dropped.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.func;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.config2.PlayerUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuSecondaryItemInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuSecondaryView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.OnMenuItemListener;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;

import java.util.ArrayList;

public class FunctionMenuView extends VMTXBaseView<FunctionMenuViewModel> {
    private final String tag = PlayerUtils.describeWithName("FunctionMenuView", this);

    private MenuSecondaryView menuView;
    private final ObservableHelper observableHelper = new ObservableHelper();

    /**
     * One listener instance is shared by createView and setData. It reads the current model on
     * each event, so events that arrive while no model is bound go nowhere.
     */
    private final OnMenuItemListener itemListener = new MenuItemListener();
    private class MenuItemListener implements OnMenuItemListener {
        @Override
        public void onItemClick(View view, int position, MenuSecondaryItemInfo item) {
            FunctionMenuViewModel viewModel = FunctionMenuView.this.viewModel;
            if (viewModel != null) {
                viewModel.dispatchItemClick(view, position, item);
            }
        }

        @Override
        public void onItemFocus(View view, boolean hasFocus, int position, MenuSecondaryItemInfo item) {
            FunctionMenuViewModel viewModel = FunctionMenuView.this.viewModel;
            if (viewModel != null) {
                viewModel.dispatchItemFocus(view, hasFocus, position, item );
            }
        }

    }

    /**
     * Starts at Integer.MIN_VALUE so that any real ticket passes the strictly-greater check,
     * including the model's initial 0.
     */
    private int lastResetTicket = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE means no index has been received yet. resetDefaultSelect reapplies the
     * index only when it is 0 or more.
     */
    private int selectedIndex = Integer.MIN_VALUE;

    public FunctionMenuViewModel viewModel = null;
    /**
     * The shared listener is attached again each time a new list is set.
     */
    private void setData(ArrayList<MenuSecondaryItemInfo> items){
        menuView.setDataList(items);
        menuView.setOnMenuItemListener(itemListener);
    }
    private void setSelection(int selectedIndex){
        this.selectedIndex = selectedIndex;
        menuView.setSelectionInt(this.selectedIndex);
    }

    /**
     * Handles a ticket only if it is higher than the last one handled, so a repeated delivery does
     * nothing. For example, with lastResetTicket at 3, ticket 3 is ignored and ticket 4 reapplies
     * the stored selectedIndex.
     */
    private void resetDefaultSelect(final int resetTicket){
        if(resetTicket <= lastResetTicket){
            return;
        }
        lastResetTicket = resetTicket;
        TVCommonLog.i(tag,"updateResetDefaultSelectTicket: reset select now");
        if(selectedIndex >= 0){
            menuView.setSelectionInt(selectedIndex);
        }

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        menuView = new MenuSecondaryView(inflater.getContext());
        menuView.setOnMenuItemListener(itemListener);
        menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return  menuView;
    }

    @Override
    protected void onUnbindViewModel() {
        observableHelper.removeAll();
        viewModel = null;
    }

    @Override
    protected void onBindViewModel(FunctionMenuViewModel viewModel) {
        observableHelper.observeField(viewModel.getMenuItems(), this::setData);
        observableHelper.observeInt(viewModel.getSelectedIndex(),this::setSelection);
        observableHelper.observeInt(viewModel.getResetTicket(),this::resetDefaultSelect);

        // The model is stored only after its observers are registered. Until then the listener
        // sees null and drops item events.
        this.viewModel = viewModel;
    }
}
