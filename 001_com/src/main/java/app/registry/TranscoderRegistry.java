/*
 * Holds resource transcoders grouped into named buckets and finds those that can turn a resource
 * class into a requested class. keys gives the order in which buckets are searched. Within a
 * bucket, entries keep registration order, except that registerFirst inserts at the front. Both
 * lookups walk the buckets in key order with the same match test, so their results follow the same
 * priority.
 */
package app.registry;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranscoderRegistry {
  private final List<String> keys = new ArrayList<>();
  private final Map<String, List<TranscoderEntry<?, ?>>> transcoders = new HashMap<>();

  /**
   * Adds a new key once, at the end of the search order, and creates its bucket on first use.
   */
  private synchronized List<TranscoderEntry<?, ?>> getOrCreateList(String key) {
    if (!keys.contains(key)) {
      keys.add(key);
    }

    List<TranscoderEntry<?, ?>> transcoders = this.transcoders.get(key);
    if (transcoders == null) {
      transcoders = new ArrayList<>();
      this.transcoders.put(key, transcoders);
    }
    return transcoders;
  }

  public synchronized <T, R> void register(
      String key, ResourceTranscoder<T, R> transcoder, Class<T> fromClass,
      Class<R> toClass) {
    List<TranscoderEntry<?, ?>> transcoders = getOrCreateList(key);
    transcoders.add(new TranscoderEntry<>(fromClass, toClass, transcoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized <T, R> List<ResourceTranscoder<T, R>> getTranscoders(
      Class<T> resourceClass, Class<R> transcodeClass) {
    // Collects every matching transcoder, not just the first; an empty list means nothing matched.
    List<ResourceTranscoder<T, R>> result = new ArrayList<>();
    for (String key : keys) {
      List<TranscoderEntry<?, ?>> transcoders = this.transcoders.get(key);
      if (transcoders == null) {
        continue;
      }
      for (TranscoderEntry<?, ?> entry : transcoders) {
        if (entry.matches(resourceClass, transcodeClass)) {
          result.add((ResourceTranscoder<T, R>) entry.transcoder);
        }
      }
    }

    return result;
  }

  @SuppressWarnings("unchecked")
  public synchronized <T, R> List<Class<R>> getTranscodedClasses(
      Class<T> resourceClass, Class<R> transcodeClass) {
    // Gives the distinct target classes of matching entries, in the order they are first seen.
    List<Class<R>> result = new ArrayList<>();
    for (String key : keys) {
      List<TranscoderEntry<?, ?>> transcoders = this.transcoders.get(key);
      if (transcoders == null) {
        continue;
      }
      for (TranscoderEntry<?, ?> entry : transcoders) {
        if (entry.matches(resourceClass, transcodeClass) && !result.contains(entry.toClass)) {
           result.add((Class<R>) entry.toClass);
        }
      }
    }
    return result;
  }

  public synchronized <T, R> void registerFirst(
      String key, ResourceTranscoder<T, R> transcoder, Class<T> fromClass,
      Class<R> toClass) {
    List<TranscoderEntry<?, ?>> transcoders = getOrCreateList(key);
    transcoders.add(0, new TranscoderEntry<>(fromClass, toClass, transcoder));
  }

  public synchronized void setKeyOrder(List<String> keys) {
    // Example: keys [a, b, c] with setKeyOrder([c, x]) gives [c, x, a, b], the listed keys first
    // in the given order and then the earlier keys not listed, in their old order. A listed key
    // with no bucket yet is skipped by the null checks in the lookups.
    List<String> copy = new ArrayList<>(this.keys);
    this.keys.clear();
    this.keys.addAll(keys);
    for (String key : copy) {
      if (!keys.contains(key)) {
        this.keys.add(key);
      }
    }
  }

  private static class TranscoderEntry<T, R> {
    private final Class<T> fromClass;

    final Class<R> toClass;

    final ResourceTranscoder<T, R> transcoder;

    public TranscoderEntry(Class<T> fromClass, Class<R> toClass,
                           ResourceTranscoder<T, R> transcoder) {
      this.fromClass = fromClass;
      this.toClass = toClass;
      this.transcoder = transcoder;
    }

    /**
     * Matches when the entry's fromClass equals or is a supertype of the asked resource class, and
     * its toClass can be used as the asked class. Example: an entry Bitmap to BitmapDrawable
     * matches (Bitmap, Drawable) but not (Drawable, Drawable).
     */
    public boolean matches(Class<?> fromClass, Class<?> toClass) {
      return this.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(this.toClass);
    }
  }
}
