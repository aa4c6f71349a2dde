package app.request3;

import callback.NetCallback;

/**
 * Adds no behaviour to AppResponseHandler2.
 */
public class SecretLoginResponseHandler extends AppResponseHandler2 {

    public SecretLoginResponseHandler(NetCallback callback) {
        super(callback);
    }

}
