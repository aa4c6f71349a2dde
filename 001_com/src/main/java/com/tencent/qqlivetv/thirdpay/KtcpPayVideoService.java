/*
 * A bound Android service that hands callers a binder. Each of the binder's three callbacks logs
 * its arguments and then forwards them, together with the application context, to the
 * ThirdPayManager singleton.
 */
package com.tencent.qqlivetv.thirdpay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvenex.partner.log.PartnerLog;
import com.lanvenex.video.thirdparty.IThirdPartyNoticeVideo;
import com.tencent.qqlivetv.thirdpay.manager.ThirdPayManager;

//实现第三方通知接口的service
public class KtcpPayVideoService extends Service {

    ThirdPartyAppBinder mBinder;

    @Override
    public IBinder onBind(Intent intent) {
        // Creates a new binder on every bind and keeps the latest one in mBinder.
        mBinder = new ThirdPartyAppBinder();
        return mBinder;
    }

    /**
     * An AIDL stub, so calls from another process arrive on a binder thread rather than the main
     * thread, and the ThirdPayManager handlers run there.
     */
    public class ThirdPartyAppBinder extends IThirdPartyNoticeVideo.Stub {

        @Override
        public void onNoticeSuccess(int status, String message, String data) throws RemoteException {
            PartnerLog.log("ThirdPayVideoService", "authInfo status=" + status + ",msg=" + message + ",data=" + data);
            ThirdPayManager.getInstance().onAuthInfo(getApplicationContext(), status, message, data);
        }

        @Override
        public void onNoticeResponse(int status, String message, String data) throws RemoteException {
            PartnerLog.log("ThirdPayVideoService", "orderResult status=" + status + ",msg=" + message + ",data=" + data);
            ThirdPayManager.getInstance().onOrderResult(getApplicationContext(), status, message, data);
        }

        @Override
        public void onNoticeFailed(int eventId, String data) throws RemoteException {
            PartnerLog.log("ThirdPayVideoService", "noticeClient eventId=" + eventId + ",data=" + data);
            ThirdPayManager.getInstance().onNoticeClient(getApplicationContext(), eventId, data);
        }
    }

}
