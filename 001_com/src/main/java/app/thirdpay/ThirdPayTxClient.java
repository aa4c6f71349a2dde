package app.thirdpay;

import android.content.Context;

import com.tencent.qqlivetv.thirdpay.TencentThirdClient;
import com.tencent.qqlivetv.thirdpay.ThirdPayRequest;

import thirdpayapi.SceneCodeListener;

/**
 * The app's third-party pay client: every call goes to the partner's auth service through
 * TencentThirdClient (binding, config) and ThirdPayRequest (requests, with rebind and retry).
 */
public class ThirdPayTxClient implements SceneCodeListener {

    @Override
    public void init(Context context, String config) {
        TencentThirdClient.getInstance().initThirdConfig(config);
    }

    @Override
    public void registerChannel(String channel, String thirdPackage, String query) {
        TencentThirdClient.getInstance().bindService(channel, thirdPackage, query);
    }

    @Override
    public void login(String appId, String query) {
        ThirdPayRequest.login(appId, query);
    }

    @Override
    public void makeOrder(String userId, String vipType, String orderJson) {
        ThirdPayRequest.makeOrder(userId, vipType, orderJson);
    }

    @Override
    public void sendEvent(int eventId, String query) {
        ThirdPayRequest.noticeServer(eventId, query);
    }
}
