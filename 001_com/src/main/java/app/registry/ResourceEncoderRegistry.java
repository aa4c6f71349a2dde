/*
 * Ordered list of resource encoders, each tied to a resource class and searched front to back.
 * registerFirst places an entry ahead of everything registered so far, while register places it
 * last.
 */
package app.registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {

  private final List<ResourceEncoderEntry<?>> encoders = new ArrayList<>();


  public synchronized <Z> void register(Class<Z> resourceClass,
                                        ResourceEncoder<Z> encoder) {
    encoders.add(new ResourceEncoderEntry<>(resourceClass, encoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized <Z> ResourceEncoder<Z> find(Class<Z> resourceClass) {
    int size =  encoders.size();
    for (int i = 0; i < size; i++) {
      ResourceEncoderEntry<?> encoder =  encoders.get(i);

      if (encoder.matches(resourceClass)) {
        return (ResourceEncoder<Z>) encoder.encoder;
      }
    }

    return null;
  }

  public synchronized <Z> void registerFirst(Class<Z> resourceClass,
                                             ResourceEncoder<Z> encoder) {
    encoders.add(
        0,
        new ResourceEncoderEntry<>(resourceClass, encoder));
  }

  private static final class ResourceEncoderEntry<T> {
    private final Class<T> dataClass;

    final ResourceEncoder<T> encoder;

    ResourceEncoderEntry(Class<T> dataClass,
                         ResourceEncoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean matches(Class<?> resourceClass) {
      return dataClass.isAssignableFrom(resourceClass);
    }
  }
}
