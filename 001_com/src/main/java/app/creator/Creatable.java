/*
 * Empty generic marker interface; it declares no methods, only a type parameter.
 */
package app.creator;

public interface Creatable<T> {
}
