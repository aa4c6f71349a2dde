/*
 * Caches Glide LoadPath objects for each (data, resource, transcode) class triple, including the
 * fact that no path exists. putDecodePath stores a null path as the shared EMPTY_PATH sentinel.
 * getDecodePath therefore returns null when the triple was never stored and EMPTY_PATH when it was
 * stored as missing, and callers tell these apart with isEmptyPath. Lookups reuse a single key
 * object taken from and returned to cachedKey.
 */
package app.registry;

import collection.ArrayMap2;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class DecodePathCache {

  // Stored in place of a missing path so that misses are cached too.
  private static final LoadPath<?,?,?> EMPTY_PATH = new LoadPath(Object.class,
          Object.class, Object.class,  Collections.singletonList(
          new DecodePath(Object.class, Object.class, Object.class,
                  Collections.emptyList(), new UnitTranscoder<>(), null)), null);

  private final ArrayMap2<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap2<>();

  /**
   * Lookup key kept for reuse; taken out while a lookup uses it, so a concurrent lookup creates its own.
   */
  private final AtomicReference<MultiClassKey> cachedKey = new AtomicReference<>();

  private MultiClassKey takeKey(Class<?> dataClass, Class<?> resourceClass,
                             Class<?> transcodeClass) {
    MultiClassKey key = cachedKey.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    // All three classes are always set, because a reused key still holds the previous lookup's
    // classes.
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }

  @SuppressWarnings("unchecked")
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getDecodePath(Class<Data> dataClass,
                                                                                        Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    MultiClassKey key = takeKey(dataClass, resourceClass, transcodeClass);
    LoadPath<Data, TResource, Transcode> decodePath;
    synchronized (cache) {
      decodePath = (LoadPath<Data, TResource, Transcode>) cache.get(key);
    }
    // The key is returned for reuse only after the map read, once this lookup no longer needs it.
    cachedKey.set(key);
    return decodePath;
  }

  /**
   * Compares against the single sentinel instance that putDecodePath stores for null paths.
   */
  public boolean isEmptyPath(LoadPath<?, ?, ?> path) {
    return EMPTY_PATH.equals(path);
  }

  public void putDecodePath(Class<?> dataClass, Class<?> resourceClass,
                            Class<?> transcodeClass, LoadPath<?, ?, ?> path) {
    synchronized (cache) {
      // A new key is stored rather than the reused one; otherwise takeKey would change a key
      // already inside the map.
      cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass),
              path != null ? path : EMPTY_PATH);
    }
  }
}
