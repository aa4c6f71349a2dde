/*
 * Fetches the device capability switches from the server and applies them to the app.
 * getDeviceFunction sends a DeviceFunctionRequest through the app engine. On success the inner
 * handler takes the parsed DeviceFunctionItem, copies its fields into a map written to
 * CapabilityProxy under the DeviceFunctionItem keys, and then acts on a few switches directly: the
 * definition setting, the screen saver service, native text, the recommend service, hover settings
 * and pending-intent support. A failed request is only logged and leaves stored capabilities as
 * they were.
 */
package com.tencent.qqlivetv.model.devicefunction;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.android.AndroidTVManager;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.hovermanager.HoverManager;
import com.tencent.qqlivetv.model.monitor.IMonitor;
import com.tencent.qqlivetv.model.monitor.MonitorProxy;
import com.tencent.qqlivetv.model.monitor.ScreenSaveImpl;
import screensaver.ScreenSaverProxy;

import java.util.HashMap;
import java.util.Map;
import screensaver.ScreenSaverProxy;

public class DeviceFunctionManager {
    /**
     * volatile, so a thread that sees a non-null instance in getInstance also sees it fully
     * constructed.
     */
    private static volatile DeviceFunctionManager instance = null;
    private static final String TAG = "DeviceFunctionManager";

    /**
     * Double-checked locking: the unsynchronized check keeps the common path free of the lock, and
     * the second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static DeviceFunctionManager getInstance() {
        if (instance == null) {
            synchronized (DeviceFunctionManager.class) {
                if (instance == null) {
                    instance = new DeviceFunctionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; results arrive later through the handler's onSuccess or onFailure, and each
     * call builds a new request and a new handler.
     */
    public void getDeviceFunction() {
        DeviceFunctionRequest request = new DeviceFunctionRequest();
        request.setRequestMode(3);
        GlobalManager.getInstance().getAppEngine().get(request, new DeviceFunctionResponseHandler());
    }

    /**
     * A non-static inner class, so it can use the manager's TAG; it keeps no state of its own.
     */
    private class DeviceFunctionResponseHandler extends AppResponseHandler<DeviceFunctionItem> {
        @Override
        public void onSuccess(DeviceFunctionItem data, boolean isCache) {
            handleDeviceFunction(data, isCache);
        }

        /**
         * parse returns null for an empty body or a nonzero ret; a null item stops here before any
         * map entry is written or any service is touched.
         */
        public void handleDeviceFunction(DeviceFunctionItem data, boolean isCache) {
            if (null == data) {
                TVCommonLog.e(TAG, "data == null");
                return;
            }
            TVCommonLog.i(TAG, "isSupport4K: " + data.mSupport4KType + "  isSupportDolby: " + data.mSupportDolbyType +
                    "  isSupportWebPermanent: " + data.mSupportWebPermanentType + "  sdkDevice: " + data.mSdkDevice + "" +
                    "  sdkHevcLv: " + data.mSdkHevcLv + "  mRotateModel: " + data.mRotateModel
                    + " mSupportEvvivoType: " + data.mSupportEvvivoType + " mWebkeyFlag: " + data.mWebkeyFlag + " mPreloadFlag=" + data.mIsPreloadFlag
                    + " mH5_Layer_Type=" + data.mH5_Layer_Type + " mIsSupportToast=" + data.mSupportToastPosstting + " "
                    + DeviceFunctionItem.IS_SUPPORT_TRAILER_LOOP_PLAY + ":" + data.mSupportTrailerLoopPlay + " mSupportNewsLoopPlay = " + data.mSupportNewsLoopPlay + " mIsScreenSaverSupport = " + data.mIsScreenSaverSupport
                    + " mIsSupportDetailTinyplay = " + data.mSupportDetailTinyPlay + " mSupportAndroidTV = " + data.mSupportAndroidTV
                    + "mSupportCocosPreload = " + data.mSupportPreloadCocosview
                    + DeviceFunctionItem.APP_REQUEST_COOKIE + " = "
                    + data.ktFromApkFunc+"mIsSupportHover = " + data.mIsSupportHover
                    +", mIsSupportPlaySpeed"+data.mIsSupportPlaySpeed);

            // Read before the new map is written, so it holds the previously stored screen-saver
            // switch, or 1 when none was stored; the check below compares old against new and
            // would lose that if read after the write.
            int isScreenSaverEnabled = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), DeviceFunctionItem.IS_SCREEN_SAVER_SUPPORT, 1);

            Map<String, Object> deviceFunctionMap = new HashMap<>();
            // When the local is_use_hevc flag is false, the stored 4K switch is forced to 0
            // whatever the server sent; data.mSupport4KType itself is left unchanged and still
            // drives the uhd check below.
            if (TvBaseHelper.getBoolForKey("is_use_hevc", true)) {
                deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_4K, data.mSupport4KType);
            } else {
                TVCommonLog.i(TAG, "### guid in not support hevc list ###");
                deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_4K, 0);
            }
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_WEB_PERMANENT, data.mSupportWebPermanentType);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_EVVIVO, data.mSupportEvvivoType);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_DOLBY, data.mSupportDolbyType);
            deviceFunctionMap.put(DeviceFunctionItem.SDK_DEVICE, data.mSdkDevice);
            deviceFunctionMap.put(DeviceFunctionItem.SDK_HEVCLV, data.mSdkHevcLv);
            deviceFunctionMap.put(DeviceFunctionItem.ROTATE_MODEL, data.mRotateModel);
            deviceFunctionMap.put(DeviceFunctionItem.WEBKEY_FLAG, data.mWebkeyFlag);
            deviceFunctionMap.put(DeviceFunctionItem.UP_DOWN_VOL_FLAG, data.mUpDownVolFlag);
            deviceFunctionMap.put(DeviceFunctionItem.PRELOAD_FLAG, data.mIsPreloadFlag);
            deviceFunctionMap.put(DeviceFunctionItem.PLAY_MENU_FLAG, data.mPlayMenuFlag);
            deviceFunctionMap.put(DeviceFunctionItem.H5_RELOAD_POLICY, data.mH5_reload_policy);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_LIVE, data.mIsSupportLive);
            deviceFunctionMap.put(DeviceFunctionItem.FFR_KEY_RELEASE_DURATION, data.mFFRKeyReleaseDuration);
            deviceFunctionMap.put(DeviceFunctionItem.SUPPORT_H5_RECOMMEND_PAGE, data.mIsH5DialogSupported);
            deviceFunctionMap.put(DeviceFunctionItem.H5_LAYER_TYPE, data.mH5_Layer_Type);
            deviceFunctionMap.put(DeviceFunctionItem.SUPPORT_TOAST_POSSETTING, data.mSupportToastPosstting);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_TRAILER_LOOP_PLAY, data.mSupportTrailerLoopPlay);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_HOME_ROTATE_PLAY, data.mSupportHomeRotatePlay);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_NEWS_LOOP_PLAY, data.mSupportNewsLoopPlay);
            deviceFunctionMap.put(DeviceFunctionItem.HOOK_ALL_SOPATH, data.mHook_All_Sopath);
            deviceFunctionMap.put(DeviceFunctionItem.IS_NEED_SYSTEM_EXIT, data.mIsNeedSystemExit);
            deviceFunctionMap.put(DeviceFunctionItem.PLAYER_CONFIG, data.mPlayerConfig);
            deviceFunctionMap.put(DeviceFunctionItem.IS_NEED_DELAY_OPENPLAY, data.mIsNeedDelayOpen);
            deviceFunctionMap.put(DeviceFunctionItem.SILENT_INSTALL_FLAG, data.mSilentInstallFlag);
            deviceFunctionMap.put(DeviceFunctionItem.ADB_SOCKET_PORT, data.mAdbSocketPort);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_DETAIL_TINYPLAY, data.mSupportDetailTinyPlay);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_ANDROIDTV, data.mSupportAndroidTV);
            deviceFunctionMap.put(DeviceFunctionItem.APP_REQUEST_COOKIE,data.ktFromApkFunc);
            // Besides the map entry, the Android TV switch is written to AndroidTVManager's own
            // preference as a string, for example "1".
            AndroidTVManager.writeToPref(DeviceFunctionItem.IS_SUPPORT_ANDROIDTV, String.valueOf(data.mSupportAndroidTV));
            deviceFunctionMap.put(DeviceFunctionItem.IS_NET_DETECT_OPEN, data.mAlviNiaOpen);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_PRELOAD_COCOSVIEW, data.mSupportPreloadCocosview);
            deviceFunctionMap.put(DeviceFunctionItem.DETAIL_QUICKPLAY_CONFIG, data.mDetailQuickplayConfig);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_CHANNEL_BG, data.mSupportChannelBg);
            deviceFunctionMap.put(DeviceFunctionItem.PLAY_EXTEND_PARAM, data.mPlayExtendParam);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_PREVIEW, data.mIsSupportPreView);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_NATIVE_TEXT, data.mIsSupportNativeText);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SCREEN_SAVER_SUPPORT, data.mIsScreenSaverSupport);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_DANMAKU, data.mIsSupportDanmaku);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_HOVER, data.mIsSupportHover);
            deviceFunctionMap.put(DeviceFunctionItem.PLAY_CONTROL_PARAM, data.mPlayControlParam);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_PLAY_SPEED, data.mIsSupportPlaySpeed);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_FULLPLAYER_IN_ATTIVITY, data.is_support_fullplayer_in_activity);
            deviceFunctionMap.put(DeviceFunctionItem.SHORT_VIDEO_PORTRAIT_MAX_DEFINITION, data.short_video_portrait_max_def);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_DHCP, data.mIsSupportHDCP);
            deviceFunctionMap.put(DeviceFunctionItem.IS_SUPPORT_PENDING_INTENT, data.mIsSupportPendingIntent);
            String currentDefinition = AppUtils.getSystemDefinitionSetting(QQLiveApplication.getAppContext());
            //当服务器返回的4k支持状态为默认值时，将客户端的清晰度强制改为shd
            if (DeviceFunctionItem.SUPPORT_FUNCTION_DEFAULT == data.mSupport4KType && "uhd".equalsIgnoreCase(currentDefinition)) {
                AppUtils.setSystemDefinitionSetting("shd", QQLiveApplication.getAppContext());
                TVCommonLog.i(TAG, "### change uhd to shd.");
            }
            // All map entries go out in one asynchronous call, and the steps below do not wait for
            // it to finish.
            CapabilityProxy.setMapAsync(QQLiveApplication.getAppContext(), deviceFunctionMap);
            IMonitor iMonitor = MonitorProxy.getInstance().getMonitorImpl();
            // Acts only when the active monitor is the screen-saver implementation. Example:
            // stored 1 and new 0 stops the service, stored 0 and new 1 starts it; equal values, or
            // values other than 0 and 1, do nothing.
            if (iMonitor != null && iMonitor instanceof ScreenSaveImpl) {
                //如果新拉下来的值不支持屏幕保护，但是本地设置中的值为支持屏幕保护，那么需要关掉屏保服务，反之打开
                if (isScreenSaverEnabled == 1 &&
                        data.mIsScreenSaverSupport == 0) {
                    ScreenSaverProxy.getInstance(QQLiveApplication.getAppContext()).stopService();
                } else if (isScreenSaverEnabled == 0 &&
                        data.mIsScreenSaverSupport == 1) {
                    ScreenSaverProxy.getInstance(QQLiveApplication.getAppContext()).startService(true);
                }
            }

            // Only a value of 1 turns native text on; other values do not turn it off here.
            if (data.mIsSupportNativeText == 1) {
                AndroidNDKSyncHelper.setNativeTextEnabled(true);
            }

            // Starts the recommend service only for 1; a 0 does not stop a service that is already
            // running.
            if (data.mSupportAndroidTV == 1) {
                AndroidTVManager.startRecommendService(QQLiveApplication.getAppContext());
            }

            // Runs on every successful non-null response, whichever switches changed.
            HoverManager.getInstance().resetHoverSetting();
            // Receives the raw int, which is 1 when the response lacked the key, because of
            // parse's fallback.
            FrameManager.getInstance().setIsSupportPendingIntent(data.mIsSupportPendingIntent);
        }

        @Override
        public void onFailure(RespErrorData errData) {
            // The zero and empty defaults keep the log line well formed when errData is null.
            int errCode = 0;
            int bizCode = 0;
            String reqUrl = "";
            if (null != errData) {
                errCode = errData.errCode;
                bizCode = errData.bizCode;
                reqUrl = errData.reqUrl;
            }
            TVCommonLog.e(TAG, "onFailure: errorCode" + errCode + " requestUrl: " + reqUrl + " bizCode: " + bizCode);
        }
    }
}
