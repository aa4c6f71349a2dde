/*
 * Binds one module type to the receiver that drives its module and to the module instance itself.
 * setModuleFactory accepts only a receiver matching the type's receiver class, startModule brings
 * that receiver up once, and release tears it down.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import com.tencent.qqlivetv.windowplayer.module.vmtx.IModuleDisplay;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXReceiverContext;

import app.syvinor.events.LegacyEventBus;
import vmtx.registry.VMTXModuleItem;

public class ModuleSlot {
    private VMTXModuleReceiver<? extends VMTXBaseModule<?, ?, ?>> moduleFactory;

    private final VMTXModuleItem type;
    private VMTXBaseModule module;

    public ModuleSlot(VMTXModuleItem moduleItem) {
        moduleFactory = null;
        module = null;
        type = moduleItem;
    }

    public boolean accepts(IModuleDisplay presenter) {
        // False when the presenter is null or the type declares no presenter class.
        return presenter != null && type.getPresenterClass() != null && type.getPresenterClass().isInstance(presenter);
    }

    public VMTXModuleItem getType() {
        return type;
    }

    public VMTXBaseModule getModule() {
        return module;
    }

    public VMTXModuleReceiver<? extends VMTXBaseModule<?, ?, ?>> getModuleFactory() {
        return moduleFactory;
    }

    public boolean matchesType(VMTXModuleItem moduleType) {
        return type.matches(moduleType);
    }

    public void setModule(VMTXBaseModule moduleInstance) {
        module = moduleInstance;
    }

    public void setModuleFactory(VMTXModuleReceiver<? extends VMTXBaseModule<?, ?, ?>> receiver) {
        // Null clears the receiver. A receiver of the wrong class is ignored and the previous one
        // is kept, as is any receiver when the type declares no receiver class.
        if (receiver == null) {
            moduleFactory = null;
            return;
        }
        Class<?> receiverClass = type.getReceiverClass();
        if (receiverClass == null || !receiverClass.isInstance(receiver)) {
            return;
        }
        moduleFactory = receiver;
    }

    public void startModule(IVMTXReceiverContext contextRegistries, LegacyEventBus legacyEventBus, LegacyEventBus eventBus) {
        // Does nothing without a receiver or when it already reports started, so a started
        // receiver is not set up again.
        if (moduleFactory == null || moduleFactory.isStarted()) {
            return;
        }
        // The context is set before onReceiverStart and subscriptions come last, so the receiver
        // has its context when it starts.
        moduleFactory.setReceiverContext(contextRegistries);
        moduleFactory.onReceiverStart();
        moduleFactory.subscribeLegacyRegistries(legacyEventBus, eventBus);
    }

    public void release() {
        if (moduleFactory == null) {
            return;
        }
        // Unsubscribes before stopping, the reverse of startModule; the receiver stays set on the
        // slot.
        moduleFactory.unsubscribeLegacyRegistries();
        moduleFactory.onReceiverStop();
    }
}
