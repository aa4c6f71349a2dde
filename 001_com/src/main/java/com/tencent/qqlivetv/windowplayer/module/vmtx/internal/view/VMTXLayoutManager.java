/*
 * Keeps module view models and displays per module runtime class and hands UI components to a
 * VMTXComponentManager. A view model and its module's display can be registered in either order,
 * and whichever arrives second links them through attachDisplay. A view model's view is created
 * and attached lazily, when setVisibility asks for anything other than GONE. An installed view
 * that implements IVMTXModuleUIContainer is added as a component container. Uninstalling a module
 * removes its components first, then detaches, removes and releases each of its view models and
 * runs a leak check.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import android.view.LayoutInflater;
import android.view.View;

import com.tencent.qqlivetv.windowplayer.module.vmtx.IModuleDisplay;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXPlayerContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.LayoutLeakChecker;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VMTXLayoutManager implements IVMTXLayoutManager {
    /**
     * Keyed by the module's runtime class; registerModuleViewModel skips duplicates within a list.
     */
    final Map<Class<? extends VMTXBaseModule>, List<VMTXBaseModuleViewModel>> moduleViewModels;
    private final IVMTXPlayerContext playerContext;
    /**
     * At most one display per module class; registering again replaces the earlier one.
     */
    final Map<Class<? extends VMTXBaseModule>, IModuleDisplay> moduleDisplays;
    private final VMTXComponentManager componentManager;
    /**
     * Created from the init config context on the first successful view creation and reused after
     * that.
     */
    private LayoutInflater layoutInflater;


    public VMTXLayoutManager(IVMTXPlayerContext context) {
        playerContext = context;
        moduleViewModels = new androidx.collection.ArrayMap<>();
        moduleDisplays = new androidx.collection.ArrayMap<>();
        componentManager = new VMTXComponentManager();
    }

    /**
     * Order matters: the display is detached, then the view is unbound and removed as a container,
     * and release comes last.
     */
    private void unregisterModuleView(VMTXBaseModule module, VMTXBaseModuleViewModel viewModel) {
        PlayerLog.debugInContext("VMTXLayoutManager", "VMTXLayoutManager.unregisterModuleView : module=" + module.getClass().getSimpleName() + " ViewModel="
                + viewModel.getClass().getSimpleName(), playerContext);

        viewModel.detachDisplay();
        removeModuleView(viewModel);
        viewModel.release();
    }

    public void installModuleView(VMTXBaseModuleViewModel viewModel) {
        playerContext.assertMainThread("VMTXLayoutManager.installModuleView must be called on the main thread ");
        // Repeat calls do nothing once the view model has been marked installed.
        if (viewModel.isInstalled()) {
            return;
        }

        viewModel.tryCreateView();

        final VMTXBaseView view = viewModel.getBoundView();
        // With no bound view nothing is marked installed, so the next non-GONE setVisibility tries
        // again.
        if (view == null) {
            return;
        }

        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(VMTXPlayerInitConfig.getContext());
        }
        view.performCreateView(layoutInflater);
        View v = view.getView();
        // markInstalled is reached only when inflation produced a View; otherwise the view is
        // still bound but stays uninstalled, so a later setVisibility calls this again.
        if (v != null) {
            // Passes whatever display is registered for the module class, which is null if none
            // has been registered yet.
            view.setDisplay(moduleDisplays.get(viewModel.module.getClass()));
            view.performAttachToDisplay();
            viewModel.markInstalled();

            view.bindViewModel(viewModel);
            // The view becomes a container only after bindViewModel, and adding it immediately
            // offers it every pending component.
            if (view instanceof IVMTXModuleUIContainer) {
                componentManager.addUIContainer((IVMTXModuleUIContainer) view);
            }
        } else {
            view.bindViewModel(viewModel);
        }
        PlayerLog.debugInContext("VMTXLayoutManager", "installModuleView: view=" + view.getClass().getSimpleName(), playerContext);
    }

    public void onModuleInstalled(VMTXBaseModule module) {
        PlayerLog.debugInContext("VMTXLayoutManager", "VMTXLayoutManager.onModuleInstalled: module=" + module.getClass().getSimpleName(), playerContext);
        componentManager.onModuleInstalled(module);
    }

    public void onModuleUninstalled(VMTXBaseModule module) {
        PlayerLog.debugInContext("VMTXLayoutManager", "VMTXLayoutManager.onModuleUninstalled: module=" + module.getClass().getSimpleName(), playerContext);
        // Components go first, while the containers inside this module's views are still
        // registered and can receive onDestroyedUIComponent.
        componentManager.removeModuleComponents(module);
        List<VMTXBaseModuleViewModel> viewModelList = moduleViewModels.remove(module.getClass());
        if (viewModelList == null) {
            return;
        }
        for (VMTXBaseModuleViewModel viewModel : viewModelList) {
            unregisterModuleView(module, viewModel);
            LayoutLeakChecker.checkViewLeak(module, viewModel);
        }
    }

    public void refreshModuleViews(VMTXBaseModule module) {
        List<VMTXBaseModuleViewModel> viewModels = moduleViewModels.get(module.getClass());
        if (viewModels != null) {
            for (VMTXBaseModuleViewModel viewModel : viewModels) {
                // View models are rebuilt before the module's components are refreshed below.
                viewModel.rebuildView();
            }
        }
        componentManager.refreshModuleComponents(module);
    }

    public void release() {
        PlayerLog.infoInContext("VMTXLayoutManager", "VMTXLayoutManager.release invoked", playerContext);
        // Only view models are released here; displays are not detached and moduleDisplays is
        // kept.
        Collection<List<VMTXBaseModuleViewModel>> allModuleViewModels = moduleViewModels.values();
        for (List<VMTXBaseModuleViewModel> viewModels : allModuleViewModels) {
            for (VMTXBaseModuleViewModel viewModel : viewModels) {
                viewModel.release();
            }
        }
        moduleViewModels.clear();
        componentManager.release();
    }

    public void removeModuleView(VMTXBaseModuleViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        PlayerLog.debugInContext("VMTXLayoutManager", "VMTXLayoutManager.removeModuleView: viewModel=" + viewModel.getClass().getSimpleName(), playerContext);
        // Removing the container first destroys its components and returns them to pending before
        // the view is unbound and detached.
        VMTXBaseView view = viewModel.getBoundView();
        if (view instanceof IVMTXModuleUIContainer) {
            componentManager.removeUIContainer((IVMTXModuleUIContainer) view);
        }
        if (view != null) {
            view.unbindViewModel();
            view.performDetachFromDisplay();
        }
        // Marked uninstalled even when no view was bound, so a later setVisibility can install it
        // afresh.
        viewModel.markUninstalled();
    }

    @Override
    public void setVisibility(VMTXBaseModuleViewModel viewModel, int visibility) {
        playerContext.assertMainThread("VMTXLayoutManager.setVisibility must be called on the main thread ");
        PlayerLog.debugInContext("VMTXLayoutManager", "VMTXLayoutManager.setVisibility: ViewModel=" + viewModel.getClass().getSimpleName() + " Visibility=" + visibility, playerContext);
        // For example, VISIBLE on a new view model installs it and then applies VISIBLE, while
        // GONE on an uninstalled one only applies GONE and creates no view.
        if (!viewModel.isInstalled() && visibility != View.GONE) {
            installModuleView(viewModel);
        }
        viewModel.applyVisibility(visibility);
    }

    @Override
    public void registerModuleDisplay(Class<? extends VMTXBaseModule> moduleClass, IModuleDisplay moduleDisplay) {
        // The log fires only when the display actually changes, but view models are re-attached
        // below in either case.
        IModuleDisplay old = moduleDisplays.put(moduleClass, moduleDisplay);
        if (old != moduleDisplay) {
            PlayerLog.debugInContext("VMTXLayoutManager", "registerModuleDisplay: module=" + moduleClass.getSimpleName() + ", display=" + moduleDisplay.getClass().getSimpleName(), playerContext);
        }
        // View models that registered before this display existed are linked to it here.
        List<VMTXBaseModuleViewModel> moduleViews = moduleViewModels.get(moduleClass);
        if (moduleViews != null && !moduleViews.isEmpty()) {
            for (VMTXBaseModuleViewModel moduleView : moduleViews) {
                moduleView.attachDisplay(moduleDisplay);
            }
        }

    }

    @Override
    public void registerModuleViewModel(VMTXBaseModule module, VMTXBaseModuleViewModel viewModel) {
        Class<? extends VMTXBaseModule> moduleClass = module.getClass();
        List<VMTXBaseModuleViewModel> moduleViewModels = this.moduleViewModels.get(moduleClass);
        if (moduleViewModels == null) {
            moduleViewModels = new ArrayList<>();
            this.moduleViewModels.put(moduleClass, moduleViewModels);
        }
        // A second registration of the same view model is ignored and does not re-attach the
        // display.
        if (moduleViewModels.contains(viewModel)) {
            return;
        }
        moduleViewModels.add(viewModel);
        // The display may be null here; registerModuleDisplay attaches the real one when it
        // arrives.
        IModuleDisplay display = moduleDisplays.get(moduleClass);
        viewModel.attachDisplay(display);
        PlayerLog.debugInContext("VMTXLayoutManager", "VMTXLayoutManager.registerModuleView: module=" + moduleClass.getSimpleName() + ", viewModel=" + viewModel.getClass().getSimpleName(), playerContext);
    }

    @Override
    public void registerUIComponent(VMTXBaseModule module, VMTXBaseUIComponentViewModel component) {
        PlayerLog.debugInContext("VMTXLayoutManager", "VMTXLayoutManager.registerUIComponent: module="
                + module.getClass().getSimpleName() + " component=" + component.getClass().getSimpleName(), playerContext);
        componentManager.registerComponent(module, component);
    }

    @Override
    public void unregisterModuleDisplay(Class<? extends VMTXBaseModule> moduleClass, IModuleDisplay moduleDisplay) {
        IModuleDisplay d = moduleDisplays.get(moduleClass);
        // A mismatched display is only warned about, so a stale unregister cannot remove a newer
        // display registered for the same class.
        if (d != moduleDisplay) {
            PlayerLog.warnInContext("VMTXLayoutManager", "unregisterModuleDisplay: module=" + moduleClass.getSimpleName() + ", display=" + moduleDisplay.getClass().getSimpleName() + ". Not matched!", playerContext);
            return;
        }
        moduleDisplays.remove(moduleClass);
        List<VMTXBaseModuleViewModel> moduleViews = moduleViewModels.get(moduleClass);
        if (moduleViews != null && !moduleViews.isEmpty()) {
            //被移除，需要取消关联
            for (VMTXBaseModuleViewModel moduleView : moduleViews) {
                moduleView.detachDisplay();
            }
        }
    }

    @Override
    public void unregisterModuleViewModel(VMTXBaseModule module, VMTXBaseModuleViewModel viewModel) {
        Class<? extends VMTXBaseModule> moduleClass = module.getClass();
        List<VMTXBaseModuleViewModel> moduleViewModels = this.moduleViewModels.get(moduleClass);
        if (moduleViewModels == null) {
            return;
        }
        // View models that were never registered for this module class are left untouched.
        if (!moduleViewModels.remove(viewModel)) {
            return;
        }
        unregisterModuleView(module, viewModel);
        // The leak check runs after the view model has been detached, removed and released.
        LayoutLeakChecker.checkViewLeak(module, viewModel);
    }

    @Override
    public void unregisterUIComponent(VMTXBaseModule module, VMTXBaseUIComponentViewModel uiComponent) {
        PlayerLog.debugInContext("VMTXLayoutManager", "VMTXLayoutManager.unregisterUIComponent: module="
                + module.getClass().getSimpleName() + " component=" + uiComponent.getClass().getSimpleName(), playerContext);
        // All component bookkeeping, including detach and leak checking, is done by the component
        // manager.
        componentManager.unregisterComponent(module, uiComponent);

    }
}
