/*
 * Places a module's container view into the module layer of an IModuleDisplay and installs
 * ui-component view models into it. An attached flag tracks the display: setDisplay moves the view
 * between layers only while attached, performAttachToDisplay and performDetachFromDisplay add or
 * remove it, and visibility changes reach the display as onShow or onHide. Components enter
 * through onReceivedUIComponent, which checks the supported classes, records the component and
 * installs it. The install runs at once, or for deferred components under async config, after a
 * view preload on a computation thread and a post back to the main thread. The components list is
 * shared by both install paths and by onDestroyedUIComponent, so removing an entry cancels an
 * install still in flight.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.windowplayer.module.vmtx.IModuleDisplay;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ViewReusePool;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * VMTXBaseContainerView container view of a module, it's attached to a display and hosts ui-components.
 *
 * @param <Model> viewModel instance
 */
public abstract class VMTXBaseContainerView<Model extends VMTXBaseModuleViewModel> extends VMTXBaseView<Model> implements IVMTXModuleUIContainer {
    /**
     * Set by performAttachToDisplay and cleared by performDetachFromDisplay; setDisplay only moves
     * the view between layers while this is true, so a display set before attachment takes effect
     * at the next attach.
     */
    private boolean attached = false;
    /**
     * Captured in performCreateView and handed to each component's performCreateView; it stays
     * null until this container's own view has been created.
     */
    private LayoutInflater layoutInflater;
    /*
     * current attached display.
     */
    private IModuleDisplay display = null;
    /**
     * Components received and not yet destroyed, including ones whose async install is still
     * pending; performInstall skips any component no longer in this list.
     */
    private final List<VMTXBaseUIComponentViewModel> components = new LinkedList<>();

    /**
     * Adds the view to the display's module layer. A null display is only a warning, since a
     * display may be set later, while a null layer or view is an assertion failure.
     */
    private void attachToDisplay() {
        IModuleDisplay display = this.display;
        if(display == null) {
            PlayerLog.warn("VMTXBaseContainerView", "attachToDisplay: display is null");
            return;
        }
        FrameLayout layer = display.getModuleLayer();
        if(layer == null) {
            PlayerAssertLog.failAssertWithMessage("VMTXBaseContainerView", "attachToDisplay: layer is null");
            return;
        }
        final View view = this.getView();
        if(view == null) {
            PlayerAssertLog.failAssertWithMessage("VMTXBaseContainerView", "attachToDisplay: view is null");
            return;
        }

        {
            // A view that still has a parent is detached first, because ViewGroup.addView throws
            // IllegalStateException for a child that already has one.
            if(view.getParent() != null) {
                PlayerAssertLog.failAssertWithMessage("VMTXBaseContainerView", "attachToDisplay: view is attached to other display");
                ViewUtils.removeFromParent(view);
            }
        }
        layer.addView(view);
    }

    /**
     * Mirror of attachToDisplay, with the same null checks; display.onRemoveView runs while the
     * view is still in the layer.
     */
    private void detachFromDisplay() {
        IModuleDisplay display = this.display;
        if(display == null) {
            PlayerLog.warn("VMTXBaseContainerView", "detachFromDisplay: display is null");
            return;
        }
        final FrameLayout layer = display.getModuleLayer();
        if(layer == null) {
            PlayerAssertLog.failAssertWithMessage("VMTXBaseContainerView", "detachFromDisplay: layer is null");
            return;
        }
        final View view = this.getView();
        if(view == null) {
            PlayerAssertLog.failAssertWithMessage("VMTXBaseContainerView", "detachFromDisplay: view is null");
            return;
        }

        display.onRemoveView();
        layer.removeView(view);
    }

    /**
     * Returns false without recording anything when this container has no view yet. Otherwise the
     * component is recorded first so a later destroy can cancel it. The async path is taken only
     * when async components are enabled, the component is deferred and tryCreateViewAsync got no
     * view yet; if that attempt did get a view, the install runs synchronously. Both paths return
     * true, although the async one completes later.
     */
    private boolean installUIComponent(final VMTXBaseUIComponentViewModel componentVM, final boolean urgent) {
        if(this.getView() == null) {
            return false;
        }

        this.components.add(componentVM);
        if(VMTXPlayerInitConfig.isAsyncUIComponentEnabled() && componentVM.isDeferred() && !componentVM.tryCreateViewAsync()) {
            if(VMTXPlayerInitConfig.isVerbose()) {
                PlayerLog.debug("VMTXBaseContainerView", "installUIComponent: container<" +this+ "> asynchronously build component<"+
                        componentVM+"> from <"+ componentVM.module + ">");
            }
            ThreadPoolUtils.runOnComputationThread(() -> scheduleInstall(componentVM, urgent));
            return true;
        }
        performInstall(componentVM, urgent);
        return true;
    }

    /**
     * Runs on the main thread. The view is created, inflated with the container's inflater, placed
     * by the subclass, marked installed, bound, and given any visibility requested earlier.
     * applyPendingVisibility must follow markInstalled, because updateVisibility applies a value
     * only to installed components. With no bound view nothing is installed and the entry stays in
     * the list.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void performInstall(@NonNull final VMTXBaseUIComponentViewModel componentVM, final boolean urgent) {
        if(!components.contains(componentVM)) {
            return;
        }
        // Returns at once when tryCreateViewAsync already obtained a view; otherwise acquires one
        // synchronously, which can take the view preloaded by scheduleInstall.
        componentVM.tryCreateView();
        final VMTXBaseView componentView = componentVM.getBoundView();
        if(componentView != null) {
            componentView.performCreateView(layoutInflater);
            onInstallUIComponent(componentVM);
            componentVM.markInstalled();
            componentView.bindViewModel(componentVM);
            componentVM.applyPendingVisibility();
        }
    }

    private void runInstallOnMain(VMTXBaseUIComponentViewModel componentVM, final boolean urgent) {
        performInstall(componentVM, urgent);
    }

    /**
     * Runs on a computation thread. It preloads the view class into the reuse pool when no view is
     * bound, so the later main-thread acquisition can take a pooled view. It then hands the
     * install back to the main thread, since Android views are added there.
     */
    private void scheduleInstall(@NonNull final VMTXBaseUIComponentViewModel componentVM, final boolean urgent) {
        if(componentVM.getBoundView() == null) {
            ViewReusePool.getInstance().preloadView(componentVM.resolveViewClass());
        }
        ThreadPoolUtils.postRunnableOnMainThread(() -> {
            runInstallOnMain(componentVM, urgent);
        });
    }

    /**
     * Any value other than VISIBLE counts as hidden: INVISIBLE and GONE both call onHide.
     */
    private void notifyDisplayVisibility(int visibility) {
        final IModuleDisplay display = this.display;
        if(display == null) {
            PlayerLog.warn("VMTXBaseContainerView", "notifyShowOrHideToDisplay: missing display");
            return;
        }

        if(visibility == View.VISIBLE) {
            display.onShow();
        } else {
            display.onHide();
        }
    }


    /**
     * The flag is set even when attachToDisplay returns early for a missing display, so a display
     * supplied later through setDisplay is attached then. Only a visible view sends onShow here; a
     * hidden one sends nothing.
     */
    @Override
    final void performAttachToDisplay() {
        this.attached = true;
        this.attachToDisplay();

        // notify the display to show if view is visible.
        if (getVisibility() == View.VISIBLE) {
            notifyDisplayVisibility(View.VISIBLE);
        }
    }

    @Override
    public void performCreateView(LayoutInflater inflater) {
        super.performCreateView(inflater);
        this.layoutInflater = inflater;
    }

    /**
     * The display field is kept, so a later performAttachToDisplay attaches to the same display
     * again; no onHide is sent here.
     */
    @Override
    final void performDetachFromDisplay() {
        this.attached = false;
        this.detachFromDisplay();
    }

    /**
     * Passing the current display does nothing, avoiding a remove and re-add. While attached, the
     * view leaves the old layer before the field changes, because detachFromDisplay reads
     * this.display; passing null then just detaches. The new display is told the current
     * visibility, since it missed earlier setVisibility calls.
     */
    @Override
    final void setDisplay(IModuleDisplay display) {
        final IModuleDisplay current = this.display;
        if(current == display) return;
        // when already attached, detach from the old display and attach to the new one
        if(this.attached && current != null) {
            this.detachFromDisplay();
        }

        this.display = display;
        if(this.attached && display != null) {
            this.attachToDisplay();
            // notify the new display of the current visibility of the view
            notifyDisplayVisibility(this.getVisibility());
        }
    }

    /**
     * The display is notified on every call, even when the visibility is unchanged or the
     * container is not attached; with no display this only logs a warning.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        notifyDisplayVisibility(visibility);
    }

    @Override
    public final void onDestroyedUIComponent(@NonNull final VMTXBaseUIComponentViewModel componentVM) {
        // A component that never obtained a view was never added to a layer, so only its entry is
        // removed, which cancels a pending async install.
        VMTXBaseView<?> boundView = componentVM.getBoundView();
        if(boundView == null) {
            components.remove(componentVM);
            return;
        }

        if(VMTXPlayerInitConfig.isVerbose()) {
            PlayerLog.debug("VMTXBaseContainerView", "onDestroyedUIComponent: container<"+ this+
                    "> uninstalling component<" + componentVM+
                    "> from <" + componentVM.module +">");
        }
        // A component missing from the list is asserted, but the uninstall below still proceeds.
        if(!components.remove(componentVM)) {
            PlayerAssertLog.failAssertWithMessage("VMTXBaseContainerView", "onDestroyedUIComponent: component<"+
                    componentVM+"> is not received by container<"+this+"> from <" + componentVM.module +">");
        }
        // Only an installed component goes to onUninstallUIComponent and is unbound; one that got
        // a view but was still waiting to install only loses its list entry.
        if(componentVM.isInstalled()) {
            onUninstallUIComponent(componentVM);
            boundView.unbindViewModel();
        }
        // After uninstall the subclass should have taken the view out of its parent, so a
        // remaining parent is asserted.
        View view = boundView.getView();
        if(view != null) {
            if (view.getParent() != null) {
                PlayerAssertLog.failAssertWithMessage("VMTXBaseContainerView", "onDestroyedUIComponent: container<" + this +
                        "> failed to uninstall component<" + componentVM+"> from <" + componentVM.module +">");
            }
        }
    }

    /**
     * Accepts a component whose class is, or extends, any supported class, so listing a base class
     * X also admits a subclass of X. Returns false when the container has no view or declares no
     * supported classes, and otherwise returns installUIComponent's result.
     */
    @Override
    public final boolean onReceivedUIComponent(final VMTXBaseUIComponentViewModel componentVM, final boolean urgent) {
        List<Class<? extends VMTXBaseUIComponentViewModel>> supportedComponents = this.getSupportedUIComponentVMs();
        View container = this.getView();
        if(container == null || supportedComponents == null) {
            return false;
        }

        boolean contains = false;
        for (Class<? extends VMTXBaseUIComponentViewModel> it : supportedComponents) {
            if(it == componentVM.getClass() || it.isInstance(componentVM)) {
                contains = true;
                break;
            }
        }
        if(!contains) return false;
        boolean result = installUIComponent(componentVM, urgent);

        if(result && VMTXPlayerInitConfig.isVerbose()) {
            PlayerLog.debug("VMTXBaseContainerView", "onReceivedUIComponent: container<" +this+
                    "> installed component<" + componentVM+
                    "> from <" + componentVM.module +">");
        }
        return result;
    }

    /**
     * Goes through VMTXUIComponentReceiver, which calls the two-argument form with urgent set to
     * false.
     */
    @Override
    public boolean onReceivedUIComponent(final VMTXBaseUIComponentViewModel componentVM) {
        return VMTXUIComponentReceiver.receiveUIComponent(this, componentVM);
    }
}
