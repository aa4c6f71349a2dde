package app.registry;

import collection.ArrayMap2;
import app.transcode.UnitTranscoder;

import com.bumptech.glide.load.engine.g_2;
import com.bumptech.glide.load.engine.q_2;
import com.bumptech.glide.util.h_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class DecodePathCache {

  // Stored in place of a missing path so that misses are cached too.
  private static final q_2<?,?,?> EMPTY_PATH = new q_2(Object.class,
          Object.class, Object.class,  Collections.singletonList(
          new g_2(Object.class, Object.class, Object.class,
                  Collections.emptyList(), new UnitTranscoder<>(), null)), null);

  private final ArrayMap2<h_2, q_2<?, ?, ?>> cache = new ArrayMap2<>();

  /**
   * Lookup key kept for reuse; taken out while a lookup uses it, so a concurrent lookup creates its own.
   */
  private final AtomicReference<h_2> cachedKey = new AtomicReference<>();

  private h_2 takeKey(Class<?> dataClass, Class<?> resourceClass,
                             Class<?> transcodeClass) {
    h_2 key = cachedKey.getAndSet(null);
    if (key == null) {
      key = new h_2();
    }
    key.a(dataClass, resourceClass, transcodeClass);
    return key;
  }

  @SuppressWarnings("unchecked")
  public <Data, TResource, Transcode> q_2<Data, TResource, Transcode> getDecodePath(Class<Data> dataClass,
                                                                                        Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    h_2 key = takeKey(dataClass, resourceClass, transcodeClass);
    q_2<Data, TResource, Transcode> decodePath;
    synchronized (cache) {
      decodePath = (q_2<Data, TResource, Transcode>) cache.get(key);
    }
    cachedKey.set(key);
    return decodePath;
  }

  public boolean isEmptyPath(q_2<?, ?, ?> path) {
    return EMPTY_PATH.equals(path);
  }

  public void putDecodePath(Class<?> dataClass, Class<?> resourceClass,
                            Class<?> transcodeClass, q_2<?, ?, ?> path) {
    synchronized (cache) {
      cache.put(new h_2(dataClass, resourceClass, transcodeClass),
              path != null ? path : EMPTY_PATH);
    }
  }
}
