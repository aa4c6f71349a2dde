/*
 * Keeps one SourceTracker per provider class key, created on first use, into which bound LiveData
 * sources feed their values. dispatchValue pushes a value into every bound MutableLiveData source
 * of a key, and the value then reaches the tracker through its source observers. Registered
 * ScopeHolders get an unmodifiable snapshot of all stores: register attaches the current one,
 * unregister attaches an empty map, and each newly created store re-attaches a fresh snapshot to
 * every holder hosted by this bus. Any operation that looks up a missing key, including unbind and
 * dispatch, creates its store.
 */
package app.config2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LiveDataBus {
    /* *****************************************************
     * Store ---- 暴露给支中枢组件和观察者的数据操作内核
     * ***************************************************** */
    interface StoreOwner<T> extends LiveDataProvider<T> {
        /**
         * 获取最新的数据内核
         */
        SourceTracker<T> getStore();
    }

    /* *****************************************************
     * SourceTracker ---- 数据内核
     * ***************************************************** */
    static class SourceTracker<T> extends MediatorLiveData<T> {
        /**
         * The bound sources in bind order, which dispatchValue walks. Binding the same source
         * twice puts it in the list twice.
         */
        public final ArrayList<LiveData<T>> sources = new ArrayList<>();

        public void addTrackedSource(LiveData<T> source, Observer<T> onChanged) {
            sources.add(source);
            // super reaches MediatorLiveData's real addSource, bypassing the no-op override below.
            super.addSource(source, onChanged);
        }

        public void removeTrackedSource(LiveData<T> source) {
            // ArrayList.remove drops only the first matching entry.
            sources.remove(source);
            super.removeSource(source);
        }

        // 屏蔽直接增删数据源，只能通过上面记录来源的方法操作
        @Override
        public <S> void addSource(LiveData<S> source, Observer<? super S> onChanged) {
        }

        @Override
        public <S> void removeSource(LiveData<S> source) {
        }
    }

    /* *****************************************************
     * LiveDataBus.Impl ---- 内部实现
     * ***************************************************** */
    private final HashMap<Class, StoreOwner> storeOwners = new HashMap<>();
    /**
     * The result of add and remove here decides whether register and unregister call attach.
     */
    private final collection.ObserverSet<ScopeHolder> observers = new collection.ObserverSet<>();

    /* *****************************************************
     * LiveDataBus.Action ---- 总线功能分类 -- 绑定
     * ***************************************************** */

    public <T, M extends LiveDataProvider<T>>
    void bindSource(Class<M> key, LiveData<T> liveData) {
        SourceTracker<T> store = getOrCreateStore(key);
        // Each value the source emits is set on the store, which is the link that dispatchValue
        // relies on.
        store.addTrackedSource(liveData, store::setValue);
    }

    public <T, M extends LiveDataProvider<T>>
    void unbindSource(Class<M> key, LiveData<T> liveData) {
        LiveDataBus.SourceTracker<T> store = getOrCreateStore(key);
        store.removeTrackedSource(liveData);
        // Observers of the store see null after any unbind, even while other sources stay bound.
        store.setValue(null);
    }

    /* *****************************************************
     * LiveDataBus.Action ---- 总线功能分类 -- 注册
     * ***************************************************** */

    public void register(ScopeHolder holder) {
        // Only a newly added holder is attached, so registering the same holder again does
        // nothing.
        boolean newSubscriber = observers.add(holder);
        if (newSubscriber) {
            Map<Class, StoreOwner> storeOwners = snapshotStores();
            holder.attach(this, storeOwners);
        }
    }

    public void unregister(ScopeHolder holder) {
        boolean existing = observers.remove(holder);
        if (existing) {
            // Detaching is signalled by attaching an empty map rather than by a separate call.
            Map<Class, StoreOwner> storeOwners = Collections.emptyMap();
            holder.attach(this, storeOwners);
        }
    }

    /* *****************************************************
     * LiveDataBus.Action ---- 总线功能分类 -- 内部方法
     * ***************************************************** */
    <T, M extends LiveDataProvider<T>>
    SourceTracker<T> getOrCreateStore(Class<M> key) {
        // The stored owner is cast to T without a check, so a key must always be used with the
        // same value type.
        StoreOwner<T> storeOwner = storeOwners.get(key);
        if (storeOwner != null) {
            return storeOwner.getStore();
        }
        SourceTracker<T> store = new SourceTracker<>();
        storeOwner = new LiveDataStoreHolder<>(store);
        storeOwners.put(key, storeOwner);

        // Only holders whose isHost(this) is true get the new snapshot, which now includes the
        // store just created.
        if (!observers.isEmpty()) {
            Map<Class, StoreOwner> storeOwners = snapshotStores();
            for (ScopeHolder observer : observers) {
                if (observer.isHost(this)) {
                    observer.attach(this, storeOwners);
                }
            }
        }
        return store;
    }

    public Map<Class, StoreOwner> snapshotStores() {
        // A copy, so creating stores later never changes a snapshot that has already been handed
        // out.
        collection.ArrayMap2<Class, StoreOwner> copy = new collection.ArrayMap2<>();
        copy.putAll(storeOwners);
        return Collections.unmodifiableMap(copy);
    }

    /* *****************************************************
     * LiveDataBus.Action ---- 总线功能分类 -- 分发数据
     * ***************************************************** */
    public <T, M extends LiveDataProvider<T>> void dispatchValue(Class<M> key, T value) {
        LiveDataBus.SourceTracker<T> store = getOrCreateStore(key);
        for (LiveData<T> source : store.sources) {
            // Sources that aren't MutableLiveData are skipped, because only those can take a
            // value.
            MutableLiveData<T> mutable = PlayerUtils.castTo(source, MutableLiveData.class);
            if (mutable != null) {
                mutable.setValue(value);
            }
        }
    }

    /* *****************************************************
     * 小工具
     * ***************************************************** */

    public static SourceTracker unwrap(SourceTracker store) {
        // Returns its argument unchanged.
        return toStore(store);
    }

    private static SourceTracker toStore(SourceTracker store) {
        return store;
    }
}
