/*
 * View-model for a row of menu buttons drawn by ButtonGroupView. It holds the observable button
 * list and switches the group between VISIBLE and GONE. It also maps a clicked view back to its
 * ButtonEntry for the ActionCallback. The position comes from the clicked view's tag, so each
 * button view must carry its Integer index into the current list. After clear sets the list to
 * null, every click that reaches the list check only logs an assert.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.groupview;

import android.view.View;

import androidx.databinding.ObservableField;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import java.util.List;

import windowplayer.menu.buttons.ButtonGroupView;

public class MenuButtonGroupVM extends VMTXBaseUIComponentViewModel {

    private final ObservableField<List<ButtonEntry>> buttonEntries = new ObservableField<>();

    private ActionCallback actionCallback = null;

    public MenuButtonGroupVM(VMTXBaseModule<?, ?, ?> parent) {
        super(parent);
    }

    public ObservableField<List<ButtonEntry>> getButtonEntries() {
        return buttonEntries;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden group takes no layout space.
     */
    public void hide() {
        updateVisibility(View.GONE);
    }

    public void clear() {
        buttonEntries.set(null);
    }

    /**
     * Returns quietly when no callback is set, before any checks. Otherwise a null view, a tag
     * that is not an Integer, or a position past the list each log an assert and stop. For
     * example, with 3 entries, tag 2 delivers entry 2, while tag 3 fails the size check.
     */
    public void dispatchItemClick(View view) {
        if (actionCallback == null) {
            return;
        }
        if (view == null) {
            PlayerAssertLog.failAssert("onItemClick view is null");
            return;
        }
        Object tag = view.getTag();
        if (!(tag instanceof Integer)) {
            PlayerAssertLog.failAssert("onItemClick view tag is not Integer");
            return;
        }
        // Unboxes the tag that the instanceof check has confirmed is an Integer.
        int position = (int) tag;
        List<ButtonEntry> buttonEntryList = buttonEntries.get();
        if (buttonEntryList == null || buttonEntryList.size() <= position) {
            PlayerAssertLog.failAssert("onItemClick buttonEntryList is null or size is less than position");
        } else {
            actionCallback.onItemClick(view, buttonEntryList.get(position), position);
        }
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    public void setButtonEntries(List<ButtonEntry> buttonEntries) {
        this.buttonEntries.set(buttonEntries);
    }

    public void show() {
        updateVisibility(View.VISIBLE);
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return ButtonGroupView.class;
    }

    public interface ActionCallback {
        void onItemClick(View view, ButtonEntry buttonEntry, int position);
    }

}
