/*
 * Immutable description of one module: its module class, receiver class, optional view config
 * class and optional presenter class. The generic bounds on the factory methods make the compiler
 * check that the receiver serves that module and that the view config fits the module's resolver
 * type. The fields keep only wildcard types. Equality and hashing use the module class alone,
 * while matches compares all four classes.
 */
package vmtx.registry;

import com.tencent.qqlivetv.windowplayer.module.vmtx.AbstractVMTXPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;

import java.util.Arrays;
import java.util.Objects;

/**
 * VMTX 模块配置
 */
public class VMTXModuleItem {
    private final Class<? extends VMTXBaseModule<?, ?, ?>> module;
    private final Class<? extends VMTXModuleReceiver<? extends VMTXBaseModule<?, ?, ?>>> receiver;
    private final Class<? extends VMTXViewClassResolver> viewConfig;
    private final Class<? extends AbstractVMTXPresenter<?, ?, ?>> presenter;

    /**
     * The constructor is private, so items are created only through of and ofWithPresenter.
     */
    private VMTXModuleItem(
        Class<? extends VMTXBaseModule<?, ?, ?>> module,
        Class<? extends VMTXModuleReceiver<? extends VMTXBaseModule<?, ?, ?>>> receiver,
        Class<? extends VMTXViewClassResolver> viewConfig,
        Class<? extends AbstractVMTXPresenter<?, ?, ?>> presenter) {
        this.module = module;
        this.receiver = receiver;
        this.viewConfig = viewConfig;
        this.presenter = presenter;
    }

    /**
     * Builds an item with no presenter; viewConfig may be null, as ModuleItemMap.Builder.addModule
     * passes it.
     */
    public static <
        V extends VMTXViewClassResolver,
        M extends VMTXBaseModule<?, ?, V>,
        R extends VMTXModuleReceiver<M>
    > VMTXModuleItem of(Class<M> module, Class<R> receiver, Class<V> viewConfig) {
        return ofWithPresenter(module, receiver, viewConfig, null);
    }

    public static <
        V extends VMTXViewClassResolver,
        M extends VMTXBaseModule<?, ?, V>,
        R extends VMTXModuleReceiver<M>
    > VMTXModuleItem ofWithPresenter(
        Class<M> module,
        Class<R> receiver,
        Class<V> viewConfig,
        Class<? extends AbstractVMTXPresenter<?, ?, ?>> presenter) {
        return new VMTXModuleItem(module,receiver,viewConfig,presenter);
    }

    /**
     * Compares all four classes by reference, so two items with the same module but different
     * receivers are equal yet do not match.
     */
    public boolean matches(VMTXModuleItem item) {
        return item != null && this.module == item.module && this.receiver == item.receiver && this.viewConfig == item.viewConfig && this.presenter == item.presenter;
    }

    public Class<? extends VMTXBaseModule> getModuleClass() { return module; }
    public Class<? extends VMTXModuleReceiver> getReceiverClass() { return receiver; }
    public Class<?> getViewConfigClass() { return viewConfig; }
    public Class<? extends AbstractVMTXPresenter<?, ?, ?>> getPresenterClass() { return presenter; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMTXModuleItem item = (VMTXModuleItem) o;
        // Only the module class counts, which fits ModuleItemMap keying its items by module class.
        return Objects.equals(module, item.module);
    }

    @Override
    public int hashCode() {
        // Hash of a one-element array: 31 plus the module class's hash, or 31 for a null module.
        return Arrays.hashCode(new Object[]{ module });
    }

    @Override
    public String toString() {
        return "VMTXModuleItem{" +
            "Module=" + module +
            ", Receiver=" + receiver +
            ", ViewConfig=" + viewConfig +
            ", Presenter=" + presenter +
            "}";
    }
}
