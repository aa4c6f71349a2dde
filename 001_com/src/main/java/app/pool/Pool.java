/*
 * Defines a container that hands out instances and takes them back.
 */
package app.pool;

public interface Pool<T> {

    T acquire();

    boolean release(T instance);
}
