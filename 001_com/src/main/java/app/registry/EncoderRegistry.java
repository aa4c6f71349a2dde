/*
 * Keeps encoders in an ordered list together with their data classes. find returns the first entry
 * whose class equals or is a supertype of the asked class, or null when none matches. register
 * adds at the end and registerFirst at the front, so list order sets priority.
 */
package app.registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
  private final List<EncoderEntry<?>> entries = new ArrayList<>();

  public synchronized <T> void register(Class<T> dataClass, Encoder<T> encoder) {
    entries.add(new EncoderEntry<>(dataClass, encoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized <T> Encoder<T> find(Class<T> dataClass) {
    for (EncoderEntry<?> entry : entries) {
      // Example: with entries for Object and then InputStream, find(FileInputStream.class) returns
      // the Object encoder because it comes first.
      if (entry.matches(dataClass)) {
        return (Encoder<T>) entry.encoder;
      }
    }
    return null;
  }

  public synchronized <T> void registerFirst(Class<T> dataClass,
                                             Encoder<T> encoder) {
    entries.add(
        0,
        new EncoderEntry<>(dataClass, encoder));
  }

  private static final class EncoderEntry<T> {
    private final Class<T> dataClass;

    final Encoder<T> encoder;

    EncoderEntry(
        Class<T> dataClass,
        Encoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean matches(Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
