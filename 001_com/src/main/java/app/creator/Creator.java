/*
 * Single-method factory contract: create returns a value of type T.
 */
package app.creator;

public interface Creator<T> {
    T create();
}
