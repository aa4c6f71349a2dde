package app.request3;

import callback.NetCallback;

/**
 * Adds no behaviour to AppResponseHandler2.
 */
public class PayInfoResponseHandler extends AppResponseHandler2 {

    public PayInfoResponseHandler(NetCallback callback) {
        super(callback);
    }

}
