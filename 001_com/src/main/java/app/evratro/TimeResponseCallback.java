/*
 * Receives the outcome of a TimeRequester fetch: the parsed response on success, or a bare failure
 * signal.
 */
package app.evratro;

public interface TimeResponseCallback<T> {
    void onFailure();
    void onSuccess(T response);
}
