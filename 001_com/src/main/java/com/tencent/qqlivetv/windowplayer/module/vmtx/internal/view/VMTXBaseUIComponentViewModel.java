/*
 * Base for component view models that register with the layout manager as ui-components and are
 * installed into a container later, possibly asynchronously. Visibility requested before
 * installation waits in pendingVisibility and is applied by the container once the component is
 * installed.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

/**
 * VMTXBaseUIComponentViewModel base class for ui-component view model
 */
public abstract class VMTXBaseUIComponentViewModel extends VMTXBaseViewModel {
    /**
     * Null means no visibility is waiting; set while not installed and cleared once applied.
     */
    @Nullable
    private Integer pendingVisibility;
    private boolean deferred = false;
    public VMTXBaseUIComponentViewModel(@NonNull VMTXBaseModule<?, ?, ?> module) {
        super(module);
    }

    /**
     * Re-registers the component when the resolved view class changed. The current visibility is
     * kept if none is pending; then detach, release and attach run in that order so a container
     * installs a view of the new class.
     */
    protected void refresh() {
        if(!isAttached()) {
            return;
        }
        // nothing to refresh
        if(resolveViewClass() == viewClass) {
            return;
        }
        if(pendingVisibility == null && getBoundView() != null) {
            pendingVisibility = getBoundView().getVisibility();
        }
        detach();
        releaseView();
        ensureAttached();
    }

    public void defer() {
        deferred = true;
    }

    @Override
    protected final boolean onAttach() {
        VMTXLayoutManager layoutManager = getLayoutManager();
        if(layoutManager != null) {
            layoutManager.registerUIComponent(module, this);
            return true;
        }
        return false;
    }

    @Override
    protected final void onDetach() {
        if(getLayoutManager() != null) {
            getLayoutManager().unregisterUIComponent(module, this);
        }
    }

    @Override
    public void updateVisibility(@Visibility int value) {
        // super runs first and attaches if needed; only an installed component applies the value
        // directly.
        super.updateVisibility(value);
        // not installed yet, keep the visibility until installation
        if(!isInstalled()) {
            pendingVisibility = value;
            return;
        }
        applyVisibility(value);
        pendingVisibility = null;
    }

    public void onUpdate() {

    }

    /**
     * Called by the container after markInstalled, so updateVisibility applies the stored value
     * and clears it.
     */
    protected void applyPendingVisibility() {
        if(pendingVisibility != null) {
            updateVisibility(pendingVisibility);
        }
    }

    public boolean isDeferred() {
        return deferred;
    }
}
