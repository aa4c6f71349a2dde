/*
 * Adds nothing to AppResponseHandler2 and only forwards the callback.
 */
package app.request3;

import app.callback2.NetCallback;

public class PayInfoResponseHandler extends AppResponseHandler2 {

    public PayInfoResponseHandler(NetCallback callback) {
        super(callback);
    }

}
