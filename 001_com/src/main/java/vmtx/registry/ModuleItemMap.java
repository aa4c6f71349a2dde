/*
 * Registry of module configurations keyed by module class and built through Builder. Builder keeps
 * the first item registered for each module class and ignores later ones. build copies the map, so
 * calls made on the builder afterwards do not change a map already built.
 */
package vmtx.registry;

import com.tencent.qqlivetv.windowplayer.module.vmtx.AbstractVMTXPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleItemMap {
    /**
     * Shared empty instance, which VMTXConfig uses as its default registry.
     */
    static final ModuleItemMap EMPTY = new ModuleItemMap(Collections.emptyMap());
    /**
     * 模块类到模块配置的映射
     */
    private final Map<Class<? extends VMTXBaseModule>, VMTXModuleItem> items;

    private ModuleItemMap(Map<Class<? extends VMTXBaseModule>, VMTXModuleItem> items) {
        this.items = items;
    }

    /**
     * 获取所有Items
     */
    public List<VMTXModuleItem> getItems() {
        // Returns a new list on each call, so callers may modify it; its order follows HashMap
        // iteration and is not defined.
        return new ArrayList<>(items.values());
    }

    /**
     * @param module 模块
     * @return 是否存在 模块
     */
    public boolean hasModule(Class<? extends VMTXBaseModule> module) {
        return items.containsKey(module);
    }

    /**
     * VMTX 模块配置构建器
     */
    public static class Builder {
        private final HashMap<Class<? extends VMTXBaseModule>, VMTXModuleItem> items = new HashMap<>();

        /**
         * Same as addModuleWithView with a null view config class.
         */
        public <V extends VMTXViewClassResolver, M extends VMTXBaseModule<?, ?, V>, R extends VMTXModuleReceiver<M>> Builder addModule(
            Class<M> module,
            Class<R> receiver) {
            return addModuleWithView(module, receiver, null);
        }

        public <V extends VMTXViewClassResolver, M extends VMTXBaseModule<?, ?, V>, R extends VMTXModuleReceiver<M>> Builder addModuleWithView(
            Class<M> module,
            Class<R> receiver,
            Class<V> viewConfig) {
            return putItem(VMTXModuleItem.of(module, receiver, viewConfig));
        }

        public <V extends VMTXViewClassResolver, M extends VMTXBaseModule<?, ?, V>, R extends VMTXModuleReceiver<M>> Builder addModuleWithPresenter(
            Class<M> module,
            Class<R> receiver,
            Class<V> viewConfig,
            Class<? extends AbstractVMTXPresenter<?, ?, ?>> presenter) {
            return putItem(VMTXModuleItem.ofWithPresenter(module, receiver, viewConfig, presenter));
        }

        public Builder putItem(VMTXModuleItem item) {
            // The first registration wins: adding module A with receiver R1 and then A with R2
            // keeps R1, because duplicates are detected by module class alone.
            if (items.containsKey(item.getModuleClass())) {
                return this;
            }
            items.put(item.getModuleClass(), item);
            return this;
        }

        public ModuleItemMap build() {
            // The copy separates the built map from the builder's own map.
            return new ModuleItemMap(new HashMap<>(items));
        }
    }
}
