/*
 * Creates a value on demand; BuilderThreadLocal calls it to get each thread's initial value.
 */
package threadutil;

public interface ValueBuilder<T> {
    T build();
}
