/*
 * Binds to a partner app's third-party auth service over Android IPC and forwards the service's
 * callbacks to ThirdPayBusiness. initThirdConfig decides, from a JSON config and the old login
 * mode, whether binding is enabled at all. bindWithCallback resolves the target package from
 * ConfigManager and the channel from the partner version, then bindService sends the bind intent.
 * When the connection arrives, the binder is stored in authService, the callback object is
 * registered, the binder is handed to ThirdPayRequest and a notice with event 1 is sent, after
 * which the stored BindCallback learns of success or failure. ThirdPayRequest calls unbindService
 * before each rebind.
 */
package com.tencent.qqlivetv.thirdpay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.thirdparty.IThirdPartyAuthCallback;
import com.lanvenex.video.thirdparty.IThirdPartyAuthService;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.utils.TVUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLogger;
import partner.PartnerManager;
import app.thirdpay2.ThirdPayBusiness;

/**
 * 三方支付绑定服务
 */

public class TencentThirdClient {

    private static final String TAG = "TencentThirdClient";

    // true 打开，false 关闭
    private boolean isAuthOpen = true;

    /**
     * Read from the config's "timeout" key with default 30; in the code shown it is only set and
     * logged.
     */
    private int checkTimeout = 30;
    /**
     * Read from the config's "ignoreAuth" key with default 1; like checkTimeout, only set and
     * logged here.
     */
    private int ignoreAuth = 1;
    /**
     * Taken at construction and used only for unbinding; binding uses ApplicationConfig's context.
     */
    private Context appContext = null;
    /**
     * Assigned by bindWithCallback after bindService is called; the connection callbacks report to
     * whichever listener was set last.
     */
    public BindCallback callback;
    /**
     * Payload for the event-1 notice sent on connection; bindWithCallback passes the current value
     * back into bindService, so it carries across rebinds.
     */
    public String noticeData;
    private volatile static TencentThirdClient sInstance;

    private TencentThirdClient() {
        appContext = PartnerManager.getAppContext();
    }

    /**
     * Null until onServiceConnected, and set back to null on disconnect, on binding death and at
     * the start of each bindWithCallback.
     */
    public IThirdPartyAuthService authService;

    // Handles what the partner's service sends back: sign-in info, order results, event codes.
    private final ThirdPayBusiness business = new ThirdPayBusiness();

    /**
     * Registered with the remote service on each connection and unregistered in unbindService;
     * each method logs its arguments and forwards them unchanged to business. As an AIDL stub, its
     * calls arrive on binder threads.
     */
    public IThirdPartyAuthCallback authCallback = new IThirdPartyAuthCallback.Stub() {
        @Override
        public void onAuthSuccess(int code, String param1, String param2) throws RemoteException {
            AppLogger.log(TAG, "authInfo status=" +code + ",msg=" + param1 + ",data=" + param2);
            business.postLoginEvent(code,param1,param2);
        }

        @Override
        public void onAuthResponse(int code, String param1, String param2) throws RemoteException {
            AppLogger.log(TAG, "orderResult status=" +code + ",msg=" + param1 + ",data=" + param2);
            business.postOrderEvent(code,param1,param2);
        }

        @Override
        public void onAuthFailed(int eventId, String msg) throws RemoteException {
            AppLogger.log(TAG, "noticeClient eventId=" + eventId + ",data=" + msg);
            business.postCodeEvent(eventId,msg);
        }
    };

    public static TencentThirdClient getInstance() {
        if (sInstance == null) {
            synchronized (TencentThirdClient.class) {
                if (sInstance == null) {
                    sInstance = new TencentThirdClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * All three values are reset to defaults first, so a null, empty or unparsable json leaves
     * binding open only in old login mode, with timeout 30 and ignoreAuth 1. Example: outside old
     * login mode, {"open":0} closes binding and {"open":2} opens it.
     */
    public void initThirdConfig(String json) {
        TVCommonLog.i(TAG, "initThirdConfig:" + json);

        isAuthOpen = TVUtils.isICNTVLoginModel();//老登录模式，强行打开
        checkTimeout = 30;
        ignoreAuth = 1;

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                //老登录模式只能开启
                isAuthOpen = isAuthOpen || jsonObject.optInt("open", 0) >= 1;
                checkTimeout = jsonObject.optInt("timeout", 30);
                ignoreAuth = jsonObject.optInt("ignoreAuth", 1);
            } catch (JSONException e) {
                TVCommonLog.i(TAG, "initThirdConfig JSONException:" + e);
            }
        }
        TVCommonLog.i(TAG, "initThirdConfig mIsOpenAuth:" + isAuthOpen + " mCheckTimeout:" + checkTimeout + " mIgnoreAuth:" + ignoreAuth);
    }

    /**
     * Fails fast with status -3 when the channel or target package is empty; the lowercase config
     * key is tried before the uppercase one. Clearing authService first skips bindService's
     * already-bound branch, so the notice goes out from onServiceConnected.
     */
    public void bindWithCallback(BindCallback listener) {
        String channelId = String.valueOf(PartnerManager.getVersion()) ;//大渠道
        ConfigManager manager = ConfigManager.getInstance();
        String targetApp = manager.getConfig("third_app_package");
        if (TextUtils.isEmpty(targetApp)) {
            targetApp = manager.getConfig("THIRD_APP_PACKAGE");
        }
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(targetApp)) {
            AppLogger.log(TAG, "invalid binder");
            if (listener != null) {
                listener.onBindFailed(-3, "binder err params");
            }
            return;
        }
        authService = null;
        bindService(channelId, targetApp, noticeData);
        callback = listener;
    }


    /**
     * Returns silently when binding is disabled, so this call then triggers no BindCallback. The
     * intent names both the action and an explicit component inside the target package; a failed
     * or throwing bind is only logged.
     */
    public void bindService(String channelId, String targetApp, String notice) {
        //动态配置是否打开三方支付绑定服务
        if (!isAuthOpen) {
            AppLogger.log(TAG, "bindService is not open");
            return;
        }
        noticeData = notice;
        AppLogger.log(TAG, "channel=" + channelId + ",package=" + targetApp + ",mContext=" + appContext);
        Intent intent = new Intent();
        intent.putExtra("channel", channelId);
        intent.setAction("com.lanvenex.video.thirdparty.ThirdAuthService");
        intent.setComponent(new ComponentName(targetApp, "com.lanvenex.video.thirdagent.ThirdAuthService"));
        intent.setPackage(targetApp);
        try {
            Context context = ApplicationConfig.getAppContext();
            boolean isSuccess = ContextOptimizer.bindService(context, intent, serviceConnection, Context.BIND_AUTO_CREATE);
            TVCommonLog.i(TAG, "bindService result=" + isSuccess);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "bindService exception:" + e);
        }
        // bindWithCallback clears authService beforehand, so this branch serves direct callers
        // while a binder is held, sending the notice now instead of waiting for a connection.
        if (authService != null) {
            //已绑定，直接向三方发请求
            AppLogger.log(TAG, "binder is exist");
            ThirdPayRequest.setAuthService(authService);
            ThirdPayRequest.noticeServer(1, notice);
        }
    }

    /**
     * Skipped when binding is disabled. The callback is unregistered before unbinding; a
     * RemoteException there is printed and unbinding still goes ahead. authService itself is not
     * cleared here.
     */
    public void unbindService() {
        if (!isAuthOpen) {
            AppLogger.log(TAG, "unbindService is not open");
            return;
        }
        AppLogger.log(TAG, "unbindService binder=" + authService);
        try {
            if (authService != null) {
                authService.unregisterCallback(authCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (appContext != null && serviceConnection != null) {
            ContextOptimizer.unbindService(appContext,serviceConnection);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AppLogger.log(TAG, "onServiceConnected");
            // Wraps the raw binder in the service interface; a RemoteException while registering
            // is printed and setup continues.
            authService = IThirdPartyAuthService.Stub.asInterface(binder);
            try {
                authService.registerCallback(authCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            ThirdPayRequest.setAuthService(authService);
            ThirdPayRequest.noticeServer(1, noticeData);
            if (callback != null) {
                callback.onBound();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.log(TAG, "onServiceDisconnected");
            authService = null;
            if (callback != null) {
                callback.onBindFailed(-1, "binder disconnected");
            }
        }

        // Status -2; unlike onBindingDied, authService is left unchanged here.
        @Override
        public void onNullBinding(ComponentName name) {
            AppLogger.log(TAG, "onNullBinding");
            if (callback != null) {
                callback.onBindFailed(-2, "binder onNullBinding");
            }
            ServiceConnection.super.onNullBinding(name);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            authService = null;
            AppLogger.log(TAG, "onBindingDied");
            if (callback != null) {
                callback.onBindFailed(-2, "binder onBindingDied");
            }
        }
    };

    /**
     * onBound fires after callback registration and the initial notice. The onBindFailed codes
     * used here are -1 for disconnected, -2 for null binding or binding died, and -3 for bad
     * parameters.
     */
    public interface BindCallback {
        void onBound();

        void onBindFailed(int status, String msg);
    }
}
