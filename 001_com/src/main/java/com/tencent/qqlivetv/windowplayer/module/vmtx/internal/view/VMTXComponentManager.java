/*
 * Tracks UI component view models per module runtime class and places each one into the first
 * registered UI container that accepts it. Components that no container accepts wait in a pending
 * list. A newly added container is offered those waiting components. A removed container destroys
 * its components and sends them back to pending. containerByComponent records which container
 * holds each placed component. While addUIContainer walks the pending list, pendingLooping is set,
 * so the helpers that change that list report a debug assertion or log an error.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.LayoutLeakChecker;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VMTXComponentManager {
    /**
     * Containers in the order they were added; dispatchComponent offers a component to them in
     * this order and stops at the first taker.
     */
    private final List<IVMTXModuleUIContainer> uiContainers = new ArrayList<>();
    /**
     * Components that no container currently holds; after dispatch a component is either in this
     * list or a key of containerByComponent.
     */
    private final List<VMTXBaseUIComponentViewModel> pendingComponents = new ArrayList<>();
    /**
     * True only inside addUIContainer's iterator loop; changing the list outside that iterator
     * during the loop would make the ArrayList iterator throw ConcurrentModificationException.
     */
    private volatile boolean pendingLooping = false;
    /**
     * Keyed by the module's runtime class, so two instances of the same module class share one
     * component list.
     */
    private final Map<Class<? extends VMTXBaseModule>, List<VMTXBaseUIComponentViewModel>> componentsByModuleClass =
            new androidx.collection.ArrayMap<>();

    private final Map<VMTXBaseUIComponentViewModel, IVMTXModuleUIContainer> containerByComponent =
            new androidx.collection.ArrayMap<>();

    private void addPendingComponent(VMTXBaseUIComponentViewModel viewModel) {
        if (pendingLooping) {
            if (TVCommonLog.isDebug()) {
                PlayerAssertLog.failAssert("addPendingComponent isPendingComponentsLooping");
            } else {
                TVCommonLog.e("VMTXComponentManager", "addPendingComponent isPendingComponentsLooping");
            }
        }
        pendingComponents.add(viewModel);
    }

    private void clearPendingComponents() {
        if (pendingLooping) {
            if (TVCommonLog.isDebug()) {
                PlayerAssertLog.failAssert("clearPendingComponents isPendingComponentsLooping");
            } else {
                TVCommonLog.e("VMTXComponentManager", "clearPendingComponents isPendingComponentsLooping");
            }
        }
        pendingComponents.clear();
    }

    /**
     * Linear scan comparing containers by identity; it returns a fresh list, so removeUIContainer
     * can remove map entries while looping over the result.
     */
    private List<VMTXBaseUIComponentViewModel> findComponentsByContainer(IVMTXModuleUIContainer container) {
        final List<VMTXBaseUIComponentViewModel> r = new ArrayList<>();
        for (Map.Entry<VMTXBaseUIComponentViewModel, IVMTXModuleUIContainer> entry : containerByComponent.entrySet()) {
            if (entry.getValue() == container) {
                r.add(entry.getKey());
            }
        }
        return r;
    }

    /**
     * Creates and stores an empty list on first use; unregisterComponent also goes through here,
     * so unregistering for an unknown module class leaves an empty entry.
     */
    private List<VMTXBaseUIComponentViewModel> getOrCreateComponents(VMTXBaseModule module) {
        List<VMTXBaseUIComponentViewModel> components = componentsByModuleClass.get(module.getClass());
        if (components == null) {
            components = new ArrayList<>();
            componentsByModuleClass.put(module.getClass(), components);
        }
        return components;
    }

    /**
     * Returns true when the component was pending, which tells detachComponent that no container
     * holds it.
     */
    private boolean removePendingComponent(VMTXBaseUIComponentViewModel component) {
        if (pendingLooping) {
            if (TVCommonLog.isDebug()) {
                PlayerAssertLog.failAssert("removePendingComponent isPendingComponentsLooping");
            } else {
                TVCommonLog.e("VMTXComponentManager", "removePendingComponent isPendingComponentsLooping");
            }
        }
        return pendingComponents.remove(component);
    }

    /**
     * When no container exists or every container refuses, the component goes pending until
     * addUIContainer finds a taker.
     */
    private void dispatchComponent(VMTXBaseUIComponentViewModel component) {
        boolean r = false;
        for (IVMTXModuleUIContainer container : uiContainers) {
            if (container.onReceivedUIComponent(component)) {
                containerByComponent.put(component, container);
                r = true;
                break;
            }
        }
        if (!r) {
            addPendingComponent(component);
        }
    }

    private void detachComponent(VMTXBaseUIComponentViewModel component) {
        //加入到pendingComponent时，说明没有取到物理view，或者已经release掉了
        if (!removePendingComponent(component)) {//如果不在pending中，那么在attach range中,应该从container中取消处理并detach
            // A null result means the component was neither pending nor placed, so only the reset
            // and release below run.
            IVMTXModuleUIContainer container = containerByComponent.remove(component);
            if (container != null) {
                container.onDestroyedUIComponent(component);
            }
        }
        component.markUninstalled();//重置状态
        component.release();
    }

    public void removeModuleComponents(VMTXBaseModule module) {
        //当module被卸载时，应该清除module的组件
        List<VMTXBaseUIComponentViewModel> components = componentsByModuleClass.remove(module.getClass());
        if (components == null) {
            return;
        }
        for (VMTXBaseUIComponentViewModel component : components) {
            detachComponent(component);
            // The leak check runs only after the component has been detached and released.
            LayoutLeakChecker.checkViewLeak(module, component);
        }
    }

    public void refreshModuleComponents(VMTXBaseModule module) {
        List<VMTXBaseUIComponentViewModel> components = componentsByModuleClass.get(module.getClass());
        if (components == null) {
            return;
        }
        // The loop walks a snapshot array, so refresh() callbacks that change this module's list
        // do not break it.
        final int size = components.size();
        final VMTXBaseUIComponentViewModel[] array = new VMTXBaseUIComponentViewModel[size];
        components.toArray(array);
        for (int i = 0; i < size; i++) {
            final VMTXBaseUIComponentViewModel component = array[i];
            component.refresh();
        }

    }

    public void registerComponent(VMTXBaseModule module, VMTXBaseUIComponentViewModel component) {
        List<VMTXBaseUIComponentViewModel> components = getOrCreateComponents(module);
        // A duplicate registration is ignored, so a component is dispatched once.
        if (components.contains(component)) {
            return;
        }
        components.add(component);
        dispatchComponent(component);
    }

    public void addUIContainer(IVMTXModuleUIContainer container) {
        uiContainers.add(container);
        // Pending components are offered with the extra true argument, unlike the single-argument
        // call in dispatchComponent.
        Iterator<VMTXBaseUIComponentViewModel> iterator = pendingComponents.iterator();
        pendingLooping = true;
        while (iterator.hasNext()) {
            VMTXBaseUIComponentViewModel component = iterator.next();
            if (component == null) {//判空
                iterator.remove();
                continue;
            }
            // A component this container accepts leaves pending and is recorded against it; a
            // refused one stays pending.
            if (container.onReceivedUIComponent(component, true)) {
                iterator.remove();
                containerByComponent.put(component, container);
            }
        }
        pendingLooping = false;
    }

    public void onModuleInstalled(VMTXBaseModule module) {
    }

    public void release() {
        // Unlike detachComponent, this only calls release() on each component; containers get no
        // onDestroyedUIComponent and markUninstalled is not called.
        Collection<List<VMTXBaseUIComponentViewModel>> allComponents = componentsByModuleClass.values();
        for (List<VMTXBaseUIComponentViewModel> components : allComponents) {
            for (VMTXBaseUIComponentViewModel component : components) {
                component.release();
            }
        }
        clearPendingComponents();
        uiContainers.clear();
        containerByComponent.clear();
        componentsByModuleClass.clear();
    }

    public void unregisterComponent(VMTXBaseModule module, VMTXBaseUIComponentViewModel component) {
        List<VMTXBaseUIComponentViewModel> components = getOrCreateComponents(module);
        // A component that was never registered for this module class returns here without being
        // detached.
        if (!components.remove(component)) {
            return;
        }
        detachComponent(component);
        LayoutLeakChecker.checkViewLeak(module, component);
    }

    public void removeUIContainer(IVMTXModuleUIContainer container) {
        // The container leaves the list first, so it cannot receive components again before being
        // re-added.
        uiContainers.remove(container);
        List<VMTXBaseUIComponentViewModel> containerComponents = findComponentsByContainer(container);
        for (VMTXBaseUIComponentViewModel component : containerComponents) {
            container.onDestroyedUIComponent(component);
            component.markUninstalled();
            containerByComponent.remove(component);
            // Components are not offered to the remaining containers here; they wait until the
            // next addUIContainer.
            addPendingComponent(component);
        }
    }
}
