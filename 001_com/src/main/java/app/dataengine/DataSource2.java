/*
 * Generic source that returns a value of type T for a string key.
 */
package app.dataengine;

public interface DataSource2<T> {

    T fetch(String key);
}
