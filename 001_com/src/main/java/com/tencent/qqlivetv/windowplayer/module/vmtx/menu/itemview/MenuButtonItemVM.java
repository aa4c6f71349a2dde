/*
 * View-model for a single menu button drawn by MenuButtonItemView. It holds one observable
 * ButtonEntry and switches between VISIBLE and GONE. On a click it hands the current entry to the
 * ActionCallback.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.itemview;

import android.view.View;

import androidx.databinding.ObservableField;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import menubutton.MenuButtonItemView;

public class MenuButtonItemVM extends VMTXBaseUIComponentViewModel {

    private final ObservableField<ButtonEntry> buttonEntry = new ObservableField<>();

    private ActionCallback actionCallback = null;

    public MenuButtonItemVM(VMTXBaseModule<?, ?, ?> parent) {
        super(parent);
    }

    public ObservableField<ButtonEntry> getButtonEntry() {
        return buttonEntry;
    }

    public void hide() {
        updateVisibility(View.GONE);
    }

    /**
     * Passes whichever entry is stored at click time. That entry is null if none has been set.
     */
    public void dispatchItemClick(View view) {
        if (actionCallback != null) {
            actionCallback.onItemClick(view, buttonEntry.get());
        }
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * ObservableField compares by reference, so this equals check also skips an entry that is a
     * different object but equal, which means no change notification. For example, if the stored
     * entry A equals a new A', A is kept and later clicks report A. When nothing is stored yet,
     * any value is set, including null.
     */
    public void setButtonEntry(ButtonEntry buttonEntry) {
        ButtonEntry oldEntry = this.buttonEntry.get();
        if (oldEntry == null || !oldEntry.equals(buttonEntry)) {
            this.buttonEntry.set(buttonEntry);
        }
    }

    public void show() {
        updateVisibility(View.VISIBLE);
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return MenuButtonItemView.class;
    }

    public interface ActionCallback {
        void onItemClick(View view, ButtonEntry buttonEntry);
    }

}
