/*
 * Mutable holder for one VMTX setup: the module registry, data source, primary and secondary
 * items, interceptor priority factory, presenter provider and external component provider. Every
 * field starts as null except the registry, which starts empty.
 */
package vmtx.registry;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXExternalComponentProvider;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXInterceptorPriorityConfigFactory;

import app.keys.EventBus2;
import page.PageModule;

/**
 * VMTX 配置
 */
public class VMTXConfig {
    /**
     * 所有模块
     */
    private ModuleItemMap moduleItems = ModuleItemMap.EMPTY;

    /**
     * 数据源
     */
    private PageModule dataSource = null;
    private VMTXModuleItem primaryItem = null;
    private VMTXModuleItem secondaryItem = null;
    private IVMTXInterceptorPriorityConfigFactory interceptorPriorityConfigFactory = null;
    private EventBus2 presenterProvider = null;
    private IVMTXExternalComponentProvider externalComponentProvider = null;

    public EventBus2 getPresenterProvider() { return presenterProvider; }
    public IVMTXExternalComponentProvider getExternalComponentProvider() { return externalComponentProvider; }
    public IVMTXInterceptorPriorityConfigFactory getInterceptorPriorityConfigFactory() { return interceptorPriorityConfigFactory; }
    public ModuleItemMap getModuleItems() { return moduleItems; }
    public PageModule getDataSource() { return dataSource; }
    public VMTXModuleItem getPrimaryItem() { return primaryItem; }
    public VMTXModuleItem getSecondaryItem() { return secondaryItem; }

    public void setPresenterProvider(EventBus2 presenterProvider) { this.presenterProvider = presenterProvider; }
    public void setExternalComponentProvider(IVMTXExternalComponentProvider externalComponentProvider) { this.externalComponentProvider = externalComponentProvider; }
    /**
     * A null argument resets the registry to the shared empty map, so getModuleItems never returns
     * null.
     */
    public void setModuleItems(ModuleItemMap moduleItems) {
        this.moduleItems = moduleItems == null ? ModuleItemMap.EMPTY : moduleItems;
    }
}
