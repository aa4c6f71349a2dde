/*
 * Caches a list of classes for each (model, data, resource) class triple, keyed by Glide's
 * MultiClassKey. getClasses reuses one key object: getAndSet(null) takes it, so a concurrent
 * lookup builds its own, and the key is put back after the lookup.
 */
package app.registry;

import collection.ArrayMap2;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassListCache {
  private final AtomicReference<MultiClassKey> cachedKey = new AtomicReference<>();
  private final ArrayMap2<MultiClassKey, List<Class<?>>> cache = new ArrayMap2<>();

  public List<Class<?>> getClasses(Class<?> modelClass,
                                   Class<?> dataClass, Class<?> resourceClass) {
    MultiClassKey key = cachedKey.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey(modelClass, dataClass, resourceClass);
    } else {
      key.set(modelClass, dataClass, resourceClass);
    }

    // Null when nothing was put for this triple.
    List<Class<?>> result;
    synchronized (cache) {
      result = cache.get(key);
    }
    cachedKey.set(key);
    return result;
  }

  public void putClasses(
      Class<?> modelClass,
      Class<?> dataClass,
      Class<?> resourceClass,
      List<Class<?>> classes) {
    synchronized (cache) {
      // A new key is stored because every later getClasses call changes the reused lookup key.
      cache.put(new MultiClassKey(modelClass, dataClass, resourceClass), classes);
    }
  }
}
