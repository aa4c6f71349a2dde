package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlivetv.windowplayer.module.vmtx.IModuleDisplay;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

/**
 * layout manager of module view models
 */
public interface IVMTXLayoutManager {
    /**
     * registerModuleDisplay binds a display with the module class
     *
     * @param clazz   the module class
     * @param display an IModuleDisplay implement
     */
    void registerModuleDisplay(
            @NonNull Class<? extends VMTXBaseModule> clazz, @Nullable IModuleDisplay display);

    /**
     * registerModuleViewModel registers a module view model to attach a view
     *
     * @param module    a VMTXBaseModule instance
     * @param viewModel a view model give a view
     */
    void registerModuleViewModel(@NonNull VMTXBaseModule module, @NonNull VMTXBaseModuleViewModel viewModel);

    /**
     * registerUIComponent registers a UIComponent view model of a module, so that it can be installed
     * into a container view
     *
     * @param module    the module the component belongs to
     * @param viewModel a view model, as well as a VMTXBaseUIComponent instance
     */
    void registerUIComponent(
            @NonNull VMTXBaseModule module, @NonNull VMTXBaseUIComponentViewModel viewModel);

    /**
     * setVisibility force updates visibility of a moduleViewModel
     *
     * @param viewModel     a module view model
     * @param visibility    the new visibility
     */
    void setVisibility(@NonNull VMTXBaseModuleViewModel viewModel, @Visibility int visibility);

    /**
     * unregisterModuleViewModel removes a module view model from layout manager
     *
     * @param module    the target module
     * @param viewModel the target module's view model.
     */
    void unregisterModuleViewModel(@NonNull VMTXBaseModule module, @NonNull VMTXBaseModuleViewModel viewModel);

    /**
     * unregisterUIComponent unregisters a UIComponent of a module
     *
     * @param module    the target module
     * @param viewModel the target module's UIComponent view model
     */
    void unregisterUIComponent(
            @NonNull VMTXBaseModule module, @NonNull VMTXBaseUIComponentViewModel viewModel);

    /**
     * unregisterModuleDisplay unbinds a display from the module class
     *
     * @param clazz   the module class
     * @param display the display to unbind
     */
    void unregisterModuleDisplay(
            @NonNull Class<? extends VMTXBaseModule> clazz, @Nullable IModuleDisplay display);

}
