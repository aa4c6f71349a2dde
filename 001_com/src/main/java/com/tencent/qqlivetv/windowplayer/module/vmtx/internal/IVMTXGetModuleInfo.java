/*
 * Read and watch access to module info, keyed by the ModuleInfo subclass. A caller can fetch the
 * info directly, map it to a value, get an observable wrapper, or observe it. The mapped observe
 * picks an ObservableField2 out of the info and takes an initialCall flag. Observers are
 * registered under a userScope object.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ModuleInfoObservableWrapper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.WeakObserverHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Observer;

public interface IVMTXGetModuleInfo {
    <T extends ModuleInfo> T getModuleInfo(Class<T> moduleClazz);

    <T extends ModuleInfo, R> R getModuleData(Class<T> moduleClazz, Function<T, R> dataMapper);

    <T extends ModuleInfo> ModuleInfoObservableWrapper<T> observable(Object userScope, Class<T> moduleClazz);

    <T extends ModuleInfo, R extends ObservableField2<D>, D> WeakObserverHolder<T> observe(
            Object userScope, Class<T> moduleClazz, boolean initialCall,
            Function<T, R> moduleDataMapper, ObservableDataObserver<D> observer);

    <T extends ModuleInfo> WeakObserverHolder<T> observe(Object userScope, Class<T> moduleClazz, Observer<T> observer);

    /**
     * Takes the same userScope object that was passed to observable and observe, so removal works
     * per scope rather than per observer.
     */
    void removeObservers(Object userScope);

}
