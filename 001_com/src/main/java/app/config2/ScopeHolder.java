/*
 * Keeps one SwitchableLiveData per provider class for a lifecycle owner and points each at the
 * matching provider's LiveData. getStore creates stores on demand; attach swaps in a new provider
 * map and rebinds only the stores whose provider changed. dispatch forwards values to the attached
 * LiveDataBus.
 */
package app.config2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import androidx.lifecycle.LifecycleOwner;
import androidx.collection.ArrayMap;

public class ScopeHolder {

    private LiveDataBus host = null;

    private final LifecycleOwner lifecycle;
    /**
     * Keyed by provider class; detach leaves these in place, so observers keep the same store
     * object across provider changes.
     */
    private final HashMap<Class, SwitchableLiveData> stores = new HashMap<>();
    /**
     * Empty until attach; getStore and refreshEntries look providers up here.
     */
    private Map<Class, ? extends LiveDataProvider> providers;

    public ScopeHolder(LifecycleOwner lifecycleOwner){
        this.lifecycle = lifecycleOwner;
        this.providers = Collections.emptyMap();
    }

    private void refreshEntries(Set<Class> classes) {
        for (Class clazz : classes) {
            SwitchableLiveData store = this.stores.get(clazz);
            if (store == null) continue;

            LiveDataProvider<?> provider = this.providers.get(clazz);
            if (provider == null) continue;

            store.setSource(provider.asLiveData());
        }
    }

    // Entries of a whose provider is not the very same instance under the same key in b.
    private static Map<Class, ? extends LiveDataProvider> subtractUnchanged(Map<Class, ? extends LiveDataProvider> a, Map<Class, ? extends LiveDataProvider> b) {
        ArrayMap<Class, LiveDataProvider> result = new ArrayMap<>();
        result.putAll(a);
        for (Object entry : a.entrySet()) {
            Map.Entry<Class, LiveDataProvider> casted = PlayerUtils.castTo(entry, Map.Entry.class);
            if (casted == null) continue;
            Class prop = casted.getKey();
            LiveDataProvider old = casted.getValue();

            if (!b.containsKey(prop)) continue;
            LiveDataProvider new_ = b.get(prop);
            // Identity comparison: an equal but distinct provider instance still counts as changed
            // and stays in the result.
            if (new_ != old) continue;

            result.remove(prop);
        }

        return result;
    }

    private void clearEntries(Set<Class> set) {
        for (Class key : set) {
            SwitchableLiveData<?> data = this.stores.get(key);
            if (data == null) continue;
            data.clearSource();
        }
    }

    public void detach(){
        if(this.host != null)
            this.host.unregister(this);
        this.host = null;
    }

    public <T, M extends LiveDataProvider<T>> SwitchableLiveData<T> getStore(Class<M> provider) {
        SwitchableLiveData<T> result = (SwitchableLiveData<T>) this.stores.get(provider);
        if (result != null) return result;

        // Created even when no provider is registered, so callers can observe before attach; a
        // later attach binds it through refreshEntries.
        result = new SwitchableLiveData<>(this.lifecycle);
        this.stores.put(provider, result);

        LiveDataProvider<T> provider_ = (LiveDataProvider<T>) this.providers.get(provider);
        if (provider_ != null) result.setSource(provider_.asLiveData());

        return result;
    }

    public boolean isHost(LiveDataBus host) {
        return host == this.host;
    }

    void attach(LiveDataBus host, Map<Class, ? extends LiveDataProvider> providers){
        this.host = host;
        Map<Class, ? extends LiveDataProvider> old = this.providers;

        // Order matters: clearing works from the old map, and refreshEntries reads this.providers,
        // so the assignment must sit between them. E.g. old {A:p1, B:p2} and new {B:p2, C:p3}: A
        // is cleared, C is rebound and B is untouched.
        clearEntries(subtractUnchanged(old, providers).keySet());
        this.providers = providers;
        refreshEntries(subtractUnchanged(providers, old).keySet());
    }


    /**
     * Returns false and drops the value when no host is attached.
     */
    public <T, M extends LiveDataProvider<T>> boolean dispatch(Class<M> property, T value) {
        if (null != host) {
            host.dispatchValue(property, value);
            return true;
        } else {
            return false;
        }
    }
}
