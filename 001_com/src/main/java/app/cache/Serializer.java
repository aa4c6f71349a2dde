/*
 * Converts values to byte arrays and back, each call given a tag.
 */
package app.cache;

public interface Serializer<T> {
    byte[] encode(String tag, T t);

    T decode(String tag, byte[] bytes);
}
