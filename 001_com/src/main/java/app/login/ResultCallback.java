/*
 * A callback that reports one result as a user id, an error code and a message.
 */
package app.login;

public interface ResultCallback {
    void onResult(String userId, int errorCode, String message);
}
