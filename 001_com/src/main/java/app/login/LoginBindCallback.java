/*
 * Adds bind and fail notifications on top of ResultCallback.
 */
package app.login;

public interface LoginBindCallback extends ResultCallback {
    void onBind();

    void onFail();
}
