package com.tencent.qqlivetv.thirdpay.manager;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

/**
 * Takes the notices a third-party pay app sends to KtcpPayVideoService. Nothing is granted from a
 * notice: an order result only makes the app ask the server for the account's state again, the
 * other notices are logged.
 */
public class ThirdPayManager {
    private static final String TAG = "ThirdPayManager";
    private static volatile ThirdPayManager instance;

    public static ThirdPayManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPayManager.class) {
                if (instance == null) {
                    instance = new ThirdPayManager();
                }
            }
        }
        return instance;
    }

    private ThirdPayManager() {
    }

    public void onAuthInfo(Context context, int status, String message, String data) {
        TVCommonLog.i(TAG, "onAuthInfo status=" + status + ", msg=" + message);
    }

    /**
     * The pay app reports an order's outcome; the account's VIP state is read from the server again,
     * which alone decides it.
     */
    public void onOrderResult(Context context, int status, String message, String data) {
        TVCommonLog.i(TAG, "onOrderResult status=" + status + ", msg=" + message);
        UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
    }

    public void onNoticeClient(Context context, int eventId, String data) {
        TVCommonLog.i(TAG, "onNoticeClient eventId=" + eventId);
    }
}
