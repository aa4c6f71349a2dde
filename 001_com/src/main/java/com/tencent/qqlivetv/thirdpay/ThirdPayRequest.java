/*
 * Sends order, notice and login requests to the bound service held in sAuthService, with two
 * layers of retry. invokeService makes the remote call, and if that call throws, it clears the
 * failed binder after 500 ms and re-dispatches, up to three times in a row. When invokeService
 * reports failure, mainly when no binder is set, each public request unbinds, asks the binding
 * client to bind again and repeats itself from onBound. Only noticeServer caps these rebind
 * attempts, using noticeRetryCount.
 */
package com.tencent.qqlivetv.thirdpay;

import android.os.Handler;
import android.os.Looper;

import com.lanvenex.video.thirdparty.IThirdPartyAuthService;
import com.lanvenex.video.util.value.ValueCastUtil;

import util.common.CommonUtil;
import app.log.AppLogger;

/**
 * 三方cp订购服务支付
 */

public class ThirdPayRequest {

    public static IThirdPartyAuthService sAuthService;
    /**
     * Counts consecutive thrown calls across all actions; reset to 0 after a call made with an
     * accepted argument count.
     */
    private static int retryCount = 0;
    /**
     * Counts rebind attempts made by noticeServer; reset on a successful bind or through
     * resetNoticeCount.
     */
    public static int noticeRetryCount = 0;
    /**
     * Delayed retries run on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Routes a string action to the matching method only when CommonUtil.isArgCountMatch accepts
     * the count; unknown actions and rejected counts are dropped silently. The notice event id is
     * parsed from text with ValueCastUtil.
     */
    public static void dispatch(String action,String... params){
        switch (action){
            case "order":
                if (CommonUtil.isArgCountMatch(3, params))
                    makeOrder(params[0], params[1], params[2]);
                break;
            case "notice":
                if (CommonUtil.isArgCountMatch(2, params))
                    noticeServer(ValueCastUtil.parseInt(params[0]), params[1]);
                break;
            case "login":
                if (CommonUtil.isArgCountMatch(2, params))
                    login(params[0], params[1]);
                break;
        }
    }

    protected static void setAuthService(IThirdPartyAuthService service) {
        sAuthService = service;
    }

    /**
     * Returns true whenever a binder exists, even if the action is unknown or params are short.
     * Returns false when there is no binder, or when the call threw and no delayed retry was scheduled.
     */
    private static boolean invokeService(final String action, final String ... params){
        try {
            if (sAuthService != null) {
                switch (action) {
                    case "order":
                        if(CommonUtil.isArgCountMatch(3,params)){
                            sAuthService.queryAuthStatus(params[0],params[1],params[2]);
                            retryCount = 0;
                        }
                        break;
                    case "notice":
                        if(CommonUtil.isArgCountMatch(2, params)){
                            sAuthService.reportError(ValueCastUtil.parseInt(params[0]),params[1]);
                            retryCount = 0;
                        }
                        break;
                    case "login":
                        if(CommonUtil.isArgCountMatch(2,params)){
                            sAuthService.setAppInfo(params[0],params[1]);
                            retryCount = 0;
                        }
                        break;
                }
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
            AppLogger.log("ThirdPayRequest", "err=" + e.getMessage() + ",type=" + action);
            //防止出现死循环，需要加控制
            retryCount++;
            // Example: the fourth consecutive throw makes retryCount 4, so nothing is scheduled
            // and false is returned, and the caller rebinds at once.
            if(retryCount<=3){
                // Captures the binder that threw, so the retry clears sAuthService only if no
                // newer binder has arrived since. The retry then goes through dispatch, finds
                // sAuthService null and falls to the rebind path.
                final IThirdPartyAuthService failedService = sAuthService;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sAuthService == failedService) {
                            sAuthService = null;
                        }
                        dispatch(action,params);
                    }
                },500L);
                return true;
            }
        }
        return false;
    }

    /**
     * On failure it unbinds, rebinds and retries from onBound, with no counter unlike
     * noticeServer; bind failures are ignored.
     */
    public static void login(final String packageName, final String sign) {
        if(invokeService("login",packageName,sign)){
            return;
        }
        TencentThirdClient.getInstance().unbindService();
        AppLogger.log("ThirdPayRequest", "login error binder is NULL");
        TencentThirdClient.getInstance().bindWithCallback(new TencentThirdClient.BindCallback() {
            @Override
            public void onBound() {
                login(packageName, sign);
            }

            @Override
            public void onBindFailed(int status, String msg) {

            }
        });
    }

    public static void resetNoticeCount() {
        noticeRetryCount = 0;
    }

    /**
     * Example: with no binder, the first three failing calls each rebind (count 1 to 3); the
     * fourth and later only unbind and log until onBound or resetNoticeCount sets the count back
     * to 0.
     */
    public static void noticeServer(final int eventId, final String data) {
        if(invokeService("notice",String.valueOf(eventId),data)){
            return;
        }
        TencentThirdClient.getInstance().unbindService();
        AppLogger.log("ThirdPayRequest", "noticeServer error binder is NULL time=" + noticeRetryCount);
        noticeRetryCount++;
        if (noticeRetryCount <= 3) {
            TencentThirdClient.getInstance().bindWithCallback(new TencentThirdClient.BindCallback() {
                @Override
                public void onBound() {
                    // Reset before the retry so a fresh connection gets the full three attempts
                    // again.
                    noticeRetryCount = 0;
                    noticeServer(eventId, data);
                }

                @Override
                public void onBindFailed(int status, String msg) {
                    AppLogger.log("ThirdPayRequest", "noticeServer error onBindFail=" + msg + ",flag=" + status);
                }
            });
        }
    }

    /**
     * Same rebind-and-retry path as login, passing all three values again on reconnect.
     */
    public static void makeOrder(final String packageName, final String sign, final String orderInfo) {
        if(invokeService("order",packageName,sign,orderInfo)){
            return;
        }
        TencentThirdClient.getInstance().unbindService();
        AppLogger.log("ThirdPayRequest", "makeOrder error binder is NULL");
        TencentThirdClient.getInstance().bindWithCallback(new TencentThirdClient.BindCallback() {
            @Override
            public void onBound() {
                makeOrder(packageName, sign, orderInfo);
            }

            @Override
            public void onBindFailed(int status, String msg) {

            }
        });
    }

}
