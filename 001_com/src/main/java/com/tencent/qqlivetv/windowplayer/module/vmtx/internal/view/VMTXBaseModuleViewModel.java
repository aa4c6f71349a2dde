/*
 * Connects a module's own view model to the layout manager: attaching registers it, detaching
 * unregisters it, and visibility changes reach the manager while attached. attachDisplay and
 * detachDisplay pass a display to the bound view, which a container view uses to move itself
 * between module layers.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlivetv.windowplayer.module.vmtx.IModuleDisplay;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

/**
 * VMTXBaseModuleViewModel base view model for VMTXModules. with this view model, a module can be attached to the
 * view layer through its layout manager.
 *
 * @see VMTXLayoutManager
 */
public abstract class VMTXBaseModuleViewModel extends VMTXBaseViewModel {
    public VMTXBaseModuleViewModel(@NonNull VMTXBaseModule<?, ?, ?> module) {
        super(module);
    }

    final void attachDisplay(@Nullable IModuleDisplay display) {
        VMTXBaseView<? extends VMTXBaseViewModel> view = getBoundView();
        if(view != null) {
            view.setDisplay(display);
        }
    }

    @Override
    protected final boolean onAttach() {
        // Returns false while the module is not initialized, which makes ensureAttached leave this
        // model detached.
        VMTXLayoutManager layoutManager = getLayoutManager();
        if(layoutManager != null) {
            layoutManager.registerModuleViewModel(module, this);
            return true;
        }
        return false;
    }

    @Override
    protected final void onDetach() {
        VMTXLayoutManager layoutManager = getLayoutManager();
        if(layoutManager != null) {
            layoutManager.unregisterModuleViewModel(module, this);
        }
    }

    @Override
    public void updateVisibility(@Visibility int value) {
        // super ends by trying to attach, so the manager hears the value as soon as that attach
        // succeeds; a GONE request for an unattached model stays unattached and is not forwarded.
        super.updateVisibility(value);
        VMTXLayoutManager layoutManager = getLayoutManager();
        if(isAttached() && layoutManager != null) {
            layoutManager.setVisibility(this, value);
        }
    }

    final void detachDisplay() {
        attachDisplay(null);
    }

    /**
     * Rebuilds only when a view was created and the resolver now yields a class other than the one
     * in use. Visibility is read before the view is removed and released, then handed back to the
     * manager so the replacement shows in the same state.
     */
    protected void rebuildView() {
        VMTXLayoutManager mgr = getLayoutManager();
        if(isViewCreated() && mgr != null && this.resolveViewClass() != viewClass) {
            int visibility = getBoundView().getVisibility();
            mgr.removeModuleView(this);
            releaseView();
            mgr.setVisibility(this, visibility);
        }
    }
}
