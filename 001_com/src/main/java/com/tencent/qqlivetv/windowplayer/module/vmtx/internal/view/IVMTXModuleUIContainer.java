package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * IVMTXModuleUIContainer is an interface which indicate the contract for view model. This interface declares
 * the supported ui-components, and callbacks which will be invoked when one of its supported ui-component received,
 * installed, uninstalled or destroyed
 */
interface IVMTXModuleUIContainer {
    /**
     * getSupportedUIComponentVMs returns a list of view model classes which this container supports.
     *
     * @return a list of UIComponent
     */
    @Nullable
    List<Class<? extends VMTXBaseUIComponentViewModel>> getSupportedUIComponentVMs();

    /**
     * onReceivedUIComponent receive a new UIComponent view model, which should check if this component is acceptable
     * and install it if so.
     *
     * @param componentVM a view model for any supported ui component
     */
    boolean onReceivedUIComponent(@NonNull VMTXBaseUIComponentViewModel componentVM);

    /**
     * onReceivedUIComponent receive a new UIComponent view model, which should check if this component is acceptable
     * and install it if so.
     *
     * @param componentVM a view model for any supported ui component
     * @param urgent      urgency flag passed on to the installation
     */
    boolean onReceivedUIComponent(@NonNull VMTXBaseUIComponentViewModel componentVM, boolean urgent);

    /**
     * onDestroyedUIComponent is called when the component is destroyed, uninstall if possible
     *
     * @param componentVM a view model for any supported ui component
     */
    void onDestroyedUIComponent(@NonNull VMTXBaseUIComponentViewModel componentVM);

    /**
     * onInstallUIComponent notifies children ui-component is being installed
     *
     * @param componentVM a view model for any supported ui component
     */
    void onInstallUIComponent(@NonNull VMTXBaseUIComponentViewModel componentVM);

    /**
     * onUninstallUIComponent notifies children ui-component will be uninstalled
     *
     * @param componentVM a view model for any supported ui component
     */
    void onUninstallUIComponent(@NonNull VMTXBaseUIComponentViewModel componentVM);
}
