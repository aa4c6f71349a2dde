/*
 * Looks up external components in a fixed map keyed by class. The nested Builder collects
 * class-to-object pairs, and build() copies them into an unmodifiable map, so later putComponent
 * calls on the same builder do not change a provider that is already built.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MapExternalComponentProvider implements IVMTXExternalComponentProvider {
    private final Map<Class, Object> components;

    private MapExternalComponentProvider(Map<Class, Object> components) {
        this.components = components;
    }

    @Override
    public <T> T getExternalComponent(Class<T> objectClazz) {
        @SuppressWarnings("unchecked")
        T result = (T) components.get(objectClazz);
        return result;
    }

    public static class Builder {
        private final HashMap<Class, Object> components = new HashMap<>();

        public <T> Builder putComponent(Class<T> objectClazz, T object) {
            // Putting the same class twice keeps only the last object.
            this.components.put(objectClazz, object);
            return this;
        }

        @NonNull
        public IVMTXExternalComponentProvider build() {
            return new MapExternalComponentProvider(
                    Collections.unmodifiableMap(new HashMap<>(components)));
        }
    }
}
