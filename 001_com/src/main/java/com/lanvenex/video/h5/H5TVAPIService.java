/*
 * Runs an Android service whose binder implements the IH5TVAPIService AIDL interface, so that
 * clients which bind to it can call native features. onCreate builds the H5JsApiBridge, and every
 * binder method forwards its arguments to that bridge and returns the bridge's result unchanged.
 * Activity status callbacks record the page that last started an activity. onDestroy sends that
 * page a finish notice, then clears H5Helper state and button paths.
 */
package com.lanvenex.video.h5;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.service.TvBaseService;
import com.tencent.qqlivetv.dynamicload.utils.ActivityLifeState;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService;

import jq.ColorParser;

public class H5TVAPIService extends TvBaseService {

    /**
     * Written only by disPatchActivityStatus on AS_CREATE and read by onDestroy; stays null until
     * such a call arrives.
     */
    public String currentPageId = null;// 最近一次通过api启动activity的页面

    /**
     * Created lazily in onBind and returned to every client, so all bindings share one stub.
     */
    private H5TVAPIServiceStub stub;
    /**
     * Set in onCreate; every stub method dereferences it.
     */
    public H5JsApiBridge apiHandler = null;

    /**
     * Returns the time from RenbeLixManager's synchronous clock; onCreate truncates it to int when
     * starting in the foreground.
     */
    public static long getAlignedTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * If constructing the stub throws, the Throwable is logged and a second construction is tried
     * through StubFactory; a throw there escapes onBind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        TVCommonLog.i("H5TVAPIService", "onBind");
        if (stub == null) {
            try {
                stub = new H5TVAPIServiceStub();
            } catch (Throwable e) {
                TVCommonLog.i("H5TVAPIService", "onBind " + " Throwable = " + e.getMessage());
                stub = new StubFactory().createStub();
            }
        }
        return stub;
    }

    /**
     * super.onCreate runs first; when the config flag equals "0", the service goes foreground with
     * an empty Notification before the bridge exists.
     */
    @Override
    public void onCreate() {
        TVCommonLog.i("H5TVAPIService", "onCreate");
        super.onCreate();
        if (TextUtils.equals(TvBaseHelper.getIsNeedSendNotificationFromConfig(), "0")) {
            Notification notification = new Notification();
            ColorParser.startForeground(this, (int) getAlignedTime(), notification);
        }
        apiHandler = new H5JsApiBridge(getApplicationContext());
    }

    /**
     * The finish notice uses the AS_FINISH ordinal and a paystatus of -1, and it is sent before
     * the helper state is cleared and before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        TVCommonLog.i("H5TVAPIService", "onDestroy");
        // 服务销毁时按页面结束通知当前页面
        apiHandler.notifyActivityLife(currentPageId, ActivityLifeState.AS_FINISH.ordinal(), -1);
        H5Helper.clearChargeInfo();
        H5Helper.clearBundleForAuthRefresh();
        PathRecorder.getInstance().removeButtonPaths();

        super.onDestroy();

    }

    /**
     * START_NOT_STICKY tells Android not to recreate the service after killing it unless new start
     * intents are pending; the intent itself is never read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * Builds a stub the same way as onBind's first attempt and serves only as its fallback.
     */
    private class StubFactory {
        public H5TVAPIServiceStub createStub() {
            return new H5TVAPIServiceStub();
        }
    }

    /**
     * Binder methods run on binder threads when called from another process, so the bridge may
     * receive concurrent calls; each method passes its arguments through unchanged.
     */
    private class H5TVAPIServiceStub extends IH5TVAPIService.Stub {
        @Override
        public String open(String params) throws RemoteException {
            return apiHandler.open(params);
        }

        @Override
        public String startPlayer(String params) throws RemoteException {
            return apiHandler.startPlayer(params);
        }

        @Override
        public String startDetail(String params) throws RemoteException {
            return apiHandler.startDetail(params);
        }

        @Override
        public String startLiveDetail(String params) throws RemoteException {
            return apiHandler.startLiveDetail(params);
        }

        @Override
        public String startPay(String params) throws RemoteException {
            return apiHandler.startPay(params);
        }

        @Override
        public String setInfo(String params) throws RemoteException {
            return apiHandler.setInfo(params);
        }

        @Override
        public String getInfo(String params) throws RemoteException {
            return apiHandler.getInfo(params);
        }

        @Override
        public String getUserInfo(String params) throws RemoteException {
            return apiHandler.getUserInfo(params);
        }

        @Override
        public String getDeviceInfo(String params) throws RemoteException {
            return apiHandler.getDeviceInfo(params);
        }

        @Override
        public String getAppInfo(String params) throws RemoteException {
            return apiHandler.getAppInfo(params);
        }

        @Override
        public String getTvskey(String params) throws RemoteException {
            return apiHandler.getTvskey(params);
        }

        @Override
        public String play(String params) throws RemoteException {
            return apiHandler.play(params);
        }

        @Override
        public String tryPlay(String params) throws RemoteException {
            return apiHandler.tryPlay(params);
        }

        @Override
        public String jumpAppPage(String params) throws RemoteException {
            return apiHandler.jumpAppPage(params);
        }

        @Override
        public String notifySyncFollowList(String params) throws RemoteException {
            return apiHandler.notifySyncFollowList(params);
        }

        @Override
        public String onPay(String params) throws RemoteException {
            return apiHandler.onPay(params);
        }

        @Override
        public String onlogin(String params) throws RemoteException {
            return apiHandler.onlogin(params);
        }

        @Override
        public String h5PageReport(String params) throws RemoteException {
            return apiHandler.h5PageReport(params);
        }

        @Override
        public String logout(String params) throws RemoteException {
            return apiHandler.logout(params);
        }

        @Override
        public String uploadLog(String params) throws RemoteException {
            return apiHandler.uploadLog(params);
        }

        @Override
        public String log(String params) throws RemoteException {
            return apiHandler.log(params);
        }

        @Override
        public String writePayInfo(String params) throws RemoteException {
            return apiHandler.writePayInfo(params);
        }

        @Override
        public String getQUA(String params) throws RemoteException {
            return apiHandler.getQUA(params);
        }

        /**
         * Takes no arguments and calls the bridge's getDtPublicParams, whose name differs only in
         * letter case.
         */
        @Override
        public String getDTPublicParams() throws RemoteException { //供h5获取dt公共参数
            return apiHandler.getDtPublicParams();
        }

        @Override
        public String getCommonCookie() throws RemoteException { //公共cookie接口
            return apiHandler.getCommonCookie();
        }

        @Override
        public String getDomainWhiteList() throws RemoteException {
            return apiHandler.getDomainWhiteList();
        }

        /**
         * Every status is forwarded to the bridge; only AS_CREATE also updates currentPageId,
         * which onDestroy later finishes.
         */
        @Override
        public void disPatchActivityStatus(String pageId, int aStatus, final int paystatus) {
            if (aStatus == ActivityLifeState.AS_CREATE.ordinal()) {//注意这只可能表示当前页面通过api启动了新的activity 不能表示当前focus的页面
                currentPageId = pageId;
            }
            apiHandler.notifyActivityLife(pageId, aStatus, paystatus);
        }

        /**
         * Takes an action string rather than params and forwards it as is.
         */
        @Override
        public String getMsgInfo(String action) {
            return apiHandler.getMsgInfo(action);
        }

        @Override
        public String getLastLoginInfo(String params) {
            return apiHandler.getLastLoginInfo(params);
        }

        /**
         * Forwards all eleven timing and state arguments to reportH5LoadFinish in the same order.
         */
        @Override //表示h5在onpagefinish里回调给native
        public void onPageLoadFinish(final String pageUrl, final int pageStatus, long jsLoadFinishTime, final long domeadyTime, long count, long userSspendedTime,
                                     final long exclusiveTime, final long schemaTipsTime, final String pageType, boolean isH5PreRender, boolean teenageMode) {
            apiHandler.reportH5LoadFinish(pageUrl, pageStatus, jsLoadFinishTime, domeadyTime, count, userSspendedTime, exclusiveTime, schemaTipsTime, pageType, isH5PreRender,
                    teenageMode);
        }

        /**
         * Forwards the five arguments to reportH5LoadCancel in the same order.
         */
        @Override //表示h5在onpagecancle里回调给native
        public void onPageLoadCancle(final String pageUrl, final long exclusiveTime, final long domeadyTime, final long schemaTipsTime, final long onceLoadExclusiveTime) {
            apiHandler.reportH5LoadCancel(pageUrl, exclusiveTime, domeadyTime, schemaTipsTime, onceLoadExclusiveTime);
        }

        @Override
        public String startSportsMatchActivity(String params) {
            return apiHandler.startSportsMatchActivity(params);
        }

        /**
         * Routes to the bridge's openPartnerPay, so it behaves exactly like openPartnerPay below.
         */
        @Override
        public String openLETVPay(String params) {
            return apiHandler.openPartnerPay(params);
        }

        @Override
        public String openPartnerPay(String params) {
            return apiHandler.openPartnerPay(params);
        }

        @Override
        public String startBind(String params) throws RemoteException {
            return apiHandler.startBind(params);
        }

        /**
         * Passes a url instead of a params string.
         */
        @Override
        public String getWebkeyFlag(String url) throws RemoteException {
            return apiHandler.getWebkeyFlag(url);
        }

        @Override
        public String openThirdParty(String params) throws RemoteException {
            return apiHandler.openThirdParty(params);
        }
    }

}
