/*
 * Stores the latest ModuleInfo per class and lets owners observe it whole or field by field. Each
 * class key maps to a ModuleInfoObservable, created on the first save or observe. Saving walks the
 * info's class chain and updates every observable already keyed by a superclass, so observers of a
 * base class see subclass infos. Tokens are kept per owner so removeObservers can release them
 * together. Most public entry points lock on this, and the Locked and Internal helpers run inside
 * that lock.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXGetModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Observer;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Record the data of each module
 */
public final class VMTXModuleInfoCenter implements IVMTXGetModuleInfo {

    /**
     * Keyed by the exact class an observable was created for; the value it holds may be an
     * instance of a subclass of that key.
     */
    private final Map<Class<? extends ModuleInfo>, ModuleInfoObservable<?>> observableByModule = new HashMap<>();
    /**
     * Tokens per owner, newest first; owner keys use the owner's equals and hashCode.
     */
    private final Map<Object, LinkedList<WeakObserverHolder<?>>> observersByOwner = new HashMap<>();

    public <T extends ModuleInfo> T findModuleInfo(Class<T> moduleClass) {
        ModuleInfoObservable<T> observable = getObservableOrNull(moduleClass);
        if (observable != null) {
            return observable.getValue();
        }
        // This is the fallback when no observable exists for the exact class. HashMap order is
        // unspecified, so if several observables hold instances of moduleClass, any of them may be
        // returned. Example: a Sub info stored under Base is found by findModuleInfo(Sub.class).
        for (ModuleInfoObservable<?> candidate : observableByModule.values()) {
            ModuleInfo moduleInfo = candidate.getValue();
            if (moduleClass.isInstance(moduleInfo)) {
                return (T) moduleInfo;
            }
        }
        return null;
    }

    @Override
    public <T extends ModuleInfo, R> R getModuleData(Class<T> moduleClass, Function<T, R> dataGetter) {
        T info = getModuleInfo(moduleClass);
        if (info != null) {
            return dataGetter.apply(info);
        }
        return null;
    }

    @Override
    public <T extends ModuleInfo> T getModuleInfo(Class<T> moduleClass) {
        synchronized (this) {
            return findModuleInfo(moduleClass);
        }
    }

    @Override
    public <T extends ModuleInfo> ModuleInfoObservableWrapper<T> observable(Object owner, Class<T> moduleClass) {
        ModuleInfoObservable<T> observable = getOrCreateObservable(moduleClass);
        // The wrapper reports its tokens to trackSubscription, so removeObservers(owner) releases
        // them as well.
        return new ModuleInfoObservableWrapper<>(owner, observable, this::trackSubscription);
    }

    @Override
    public <T extends ModuleInfo> WeakObserverHolder<T> observe(Object owner, Class<T> moduleClass, Observer<T> observer) {
        ModuleInfoObservable<T> observable = getOrCreateObservable(moduleClass);
        WeakObserverHolder<T> token = observable.subscribe(observer);
        trackSubscription(owner, token);
        return token;
    }

    @Override
    public <T extends ModuleInfo, R extends ObservableField2<D>,D> WeakObserverHolder<T>
    observe(Object owner, Class<T> moduleClass, boolean keepSticky, Function<T, R> getter, ObservableDataObserver<D> observer) {
        ModuleInfoObservable<T> observable = getOrCreateObservable(moduleClass);
        WeakObserverHolder<T> token = observable.subscribeField(owner, keepSticky, getter, observer);
        trackSubscription(owner, token);
        return token;
    }

    public void clearAll() {
        synchronized (this) {
            // The map is copied and both maps are cleared before refresh. The detached observables
            // then send null to their field observers, later observe calls build fresh
            // observables, and the token lists are dropped without release being called on them.
            Map<Class<? extends ModuleInfo>, ModuleInfoObservable<?>> observableMap = new HashMap<>(observableByModule);
            observableByModule.clear();
            observersByOwner.clear();
            for (Map.Entry<Class<? extends ModuleInfo>, ModuleInfoObservable<?>> e : observableMap.entrySet()) {
                e.getValue().refresh();
            }
        }
    }

    @Override
    public void removeObservers(Object owner) {
        synchronized (this) {
            removeObserversFor(owner);
        }
    }

    /**
     * Null is ignored; only observables holding this exact instance are cleared, and they stay
     * registered.
     */
    public void removeModuleInfo(ModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        synchronized (this) {
            clearObservablesFor(moduleInfo);
        }
    }

    public void saveModuleInfo(ModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        synchronized (this) {
            saveModuleInfoInternal(moduleInfo);
        }
    }

    private <T extends ModuleInfo> ModuleInfoObservable<T> getOrCreateObservable(Class<T> moduleClass) {
        synchronized (this) {
            ModuleInfoObservable<T> observable = getObservableOrNull(moduleClass);
            if (observable != null) {
                return observable;
            }
            // A new observable is seeded with any stored info, and getModuleInfo can find one
            // saved under another class. Example: observing Base after only a Sub info was saved
            // starts the Base observable with that Sub info.
            return getOrCreateObservableWithInfo(moduleClass, null);
        }
    }

    /**
     * The caller must hold the lock on this; an empty observable is created and stored when the
     * class has none.
     */
    private <T extends ModuleInfo> ModuleInfoObservable<T> getOrCreateObservableLocked(Class<T> moduleClass) {
        ModuleInfoObservable<T> observable = getObservableOrNull(moduleClass);
        if (observable == null) {
            observable = new ModuleInfoObservable<>();
            putObservable(moduleClass, observable);
            PlayerLog.debug("VMTXModuleInfoCenter", "getOrCreateObservableLocked: created observable for " + moduleClass);
        }
        return observable;
    }

    private <T extends ModuleInfo> ModuleInfoObservable<T> getOrCreateObservableWithInfo(Class<T> moduleClass,
                                                                                         ModuleInfo cached) {
        // A cached info of the wrong class, or none, is replaced by a lookup; the lock is
        // reentrant, so getModuleInfo does not block here.
        if (!moduleClass.isInstance(cached)) {
            cached = null;
        }
        if (cached == null) {
            cached = getModuleInfo(moduleClass);
        }

        ModuleInfoObservable<T> observable = getOrCreateObservableLocked(moduleClass);
        if (cached != null) {
            observable.setValue((T) cached);
        }
        return observable;
    }

    private <T extends ModuleInfo> ModuleInfoObservable<T> getObservableOrNull(Class<T> moduleClass) {
        return (ModuleInfoObservable<T>) observableByModule.get(moduleClass);
    }

    private <T extends ModuleInfo> void putObservable(Class<T> moduleClass, ModuleInfoObservable<T> observable) {
        observableByModule.put(moduleClass, observable);
    }

    private void clearObservablesFor(ModuleInfo moduleInfo) {
        Class<?> cur = moduleInfo.getClass();
        // Walks from the concrete class up to, but not including, ModuleInfo, following the same
        // path as saving.
        while (cur != null && cur != ModuleInfo.class) {
            ModuleInfoObservable<?> observable = getObservableOrNull((Class<? extends ModuleInfo>) cur);
            if (observable != null) {
                observable.clearValue(moduleInfo);
            }
            cur = cur.getSuperclass();
        }
    }

    private void removeObserversFor(Object owner) {
        LinkedList<WeakObserverHolder<?>> subscriptions = observersByOwner.remove(owner);
        if (subscriptions == null) {
            return;
        }
        for (WeakObserverHolder<?> subscription : subscriptions) {
            // Tokens leave the map before release, so a second call for the same owner finds
            // nothing.
            subscription.release();
        }
    }

    private void saveModuleInfoInternal(ModuleInfo moduleInfo) {
        Class<? extends ModuleInfo> cur = moduleInfo.getClass();
        boolean updated = false;
        // Every existing observable keyed by a class in the chain gets the info. Example: Sub
        // extends Base and only Base has an observable; Base is updated, updated becomes true, and
        // no Sub observable is created.
        while (cur != ModuleInfo.class) {
            updated |= updateObservable(cur, moduleInfo);
            //noinspection unchecked
            cur = (Class<? extends ModuleInfo>) cur.getSuperclass();
            // Stops at a superclass that is null or outside the ModuleInfo hierarchy.
            if (cur == null || !ModuleInfo.class.isAssignableFrom(cur)) {
                break;
            }
        }
        if (!updated) {
            // When no observable exists anywhere in the chain, one is created for the concrete
            // class and seeded with this info.
            getOrCreateObservableWithInfo(moduleInfo.getClass(), moduleInfo);
        }
    }

    private <T extends ModuleInfo> boolean updateObservable(Class<T> moduleClass, ModuleInfo moduleInfo) {
        if (!moduleClass.isInstance(moduleInfo)) {
            return false;
        }
        ModuleInfoObservable<T> observable = getObservableOrNull(moduleClass);
        if (observable == null) {
            return false;
        }
        PlayerLog.debug("VMTXModuleInfoCenter", "saveModuleInfoLocked: update observable info for " + moduleClass.getName());
        //noinspection unchecked
        observable.setValue((T) moduleInfo);
        return true;
    }

    private synchronized void trackSubscription(Object owner, WeakObserverHolder<?> subscription) {
        // A token identical to WeakObserverHolder.empty() is not tracked, so an inert registration
        // leaves no entry.
        if (subscription == WeakObserverHolder.<ModuleInfo>empty()) {
            return;
        }
        LinkedList<WeakObserverHolder<?>> subscriptions = observersByOwner.get(owner);
        if (subscriptions == null) {
            subscriptions = new LinkedList<>();
            observersByOwner.put(owner, subscriptions);
        }
        // Adding at the front makes removeObserversFor release the newest subscription first.
        subscriptions.addFirst(subscription);
    }
}
