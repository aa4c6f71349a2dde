/*
 * Generic single-method callback that receives one result of type T.
 */
package pay.panel;

public interface ResultCallback<T> {
    void onResult(T result);
}
