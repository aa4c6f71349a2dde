// Stand-in for the third-party pay SDK's client interface (thirdpayapi): the calls the app makes on its pay client; no billing logic.
package thirdpayapi;

import android.content.Context;

/**
 * Stand-in for the third-party pay SDK's client interface (thirdpayapi), which the app can't get:
 * only the calls the app makes on its pay client. It carries no billing logic of its own; the
 * app's implementation (app.thirdpay.ThirdPayTxClient) talks to the partner's pay service, and
 * nothing here grants a purchase.
 */
public interface SceneCodeListener {

    /** Sets the client up with the pay/login config JSON. */
    void init(Context context, String config);

    /** Registers the app's channel with the partner pay app, sending the first query. */
    void registerChannel(String channel, String thirdPackage, String query);

    /** Asks the partner app to sign the user in. */
    void login(String appId, String query);

    /** Asks the partner app to place an order; the result comes back asynchronously. */
    void makeOrder(String userId, String vipType, String orderJson);

    /** Sends an event (login state, exit, login result, ...) with its query JSON. */
    void sendEvent(int eventId, String query);
}
