package app.registry;

import collection.ArrayMap2;

import com.bumptech.glide.util.h_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassListCache {
  private final AtomicReference<h_2> cachedKey = new AtomicReference<>();
  private final ArrayMap2<h_2, List<Class<?>>> cache = new ArrayMap2<>();

  public List<Class<?>> getClasses(Class<?> modelClass,
                                   Class<?> dataClass, Class<?> resourceClass) {
    h_2 key = cachedKey.getAndSet(null);
    if (key == null) {
      key = new h_2(modelClass, dataClass, resourceClass);
    } else {
      key.a(modelClass, dataClass, resourceClass);
    }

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
      cache.put(new h_2(modelClass, dataClass, resourceClass), classes);
    }
  }
}
