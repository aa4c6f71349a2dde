/*
 * Callback reporting either a success payload or an error code and message.
 */
package app.callback2;

public interface NetCallback {

    void onSuccess(String data);

    void onFailure(int errCode, String errMsg);
}
