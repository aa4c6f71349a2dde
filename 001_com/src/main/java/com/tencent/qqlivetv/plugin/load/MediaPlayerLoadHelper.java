/*
 * Configures the media player SDK, its P2P download proxy and the stat SDK's logging, then relays
 * app lifecycle and login state to the player's play manager. The static flag
 * mIsInitPlayerP2PDomain is shared by the three init entry points (initPlayerSdk,
 * initPlayerSdkInP2P, initP2P). Each one calls initPlayerP2PDomain first while the flag is false,
 * so the host config is applied before any SDK setup that follows. The remaining methods are thin
 * relays: app front/back notifications, killing or deinitialising the P2P process, and
 * setP2pCookie, which pushes the current account's credentials to the play manager.
 */
package com.tencent.qqlivetv.plugin.load;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.msg.lib.utils.ConfigMng;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.assistant.uninstall.ProcessUtils;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.odk.player.LogCallback;
import com.tencent.odk.player.StatConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.utils.DomainChooseUtils;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.videoplayer.P2pUtilsImpl;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.TVK_SDKMgrOnLogImpl;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.TVK_SDKMgrOnLogReportImpl;
import com.tencent.tads.main.AppAdConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MediaPlayerLoadHelper {
    public static final String TAG = "MediaPlayerLoadHelper";
    /**
     * Set to true only when domain flag 2 was found and its host config was applied without an
     * exception. While it stays false, every init entry point retries initPlayerP2PDomain.
     */
    public static boolean mIsInitPlayerP2PDomain = false;

    /**
     * Applies a custom host config only when the current domain flag is 2; any other flag leaves
     * the SDK's default hosts untouched. Any exception, for example from parsing the host config,
     * is logged at info level and swallowed, which leaves the flag false.
     */
    public static void initPlayerP2PDomain(Context loadContext) {
        try {
            int currentDomainFlag = TvBaseHelper.getCurrentDomainFlag();
            TVCommonLog.i(TAG, "### initPlayerP2PDomain currentDomainFlag: " + currentDomainFlag);
            if (currentDomainFlag == 2) {
                String serverInfo = DomainChooseUtils.parseHostConfigInfo(loadContext);
                TVCommonLog.i(TAG, "### initPlayerP2PDomain:" + serverInfo);
                // This must run before initSdkWithGuid, which is why initPlayerSdk calls
                // initPlayerP2PDomain at its start.
                TVK_SDKMgr.setHostConfigBeforeInitSDK(serverInfo);
                mIsInitPlayerP2PDomain = true;
            }
        } catch (Exception e) {
            TVCommonLog.i(TAG, "### initPlayerP2PDomain exception:" + e.toString());
        }
    }

    /**
     * Runs in this order: domain host config, module-update hook, stat SDK logging and report
     * hosts, download proxy context, player debug and log listeners, device sub-model, QUA, SDK
     * init with GUID, then post-init config. Settings that come before initSdkWithGuid are in
     * place when the SDK starts.
     */
    public static void initPlayerSdk(Context loadContext) {
        TVCommonLog.i(TAG, "initPlayerSdk start, mIsInitPlayerP2PDomain: " + mIsInitPlayerP2PDomain);
        if (!mIsInitPlayerP2PDomain) {
            initPlayerP2PDomain(loadContext);
        }
        UpdateLibHelper.setApplicationContext(loadContext);
        // Native player libraries are then resolved through ModuleUpdateListener, which maps them
        // to plugin names and load paths.
        UpdateLibHelper.getInstance().setModuleUpdateListener(new ModuleUpdateListener());
        AppAdConfig.getInstance().setShowAdLog(true);
        // Routes the stat SDK's log levels into TVCommonLog. The Throwable-only onDebug overload
        // logs just tr.toString(), so no stack trace is recorded for it.
        LogCallback logCallback = new LogCallback() {
            @Override
            public void onDebug(String tag, String msg) {
                TVCommonLog.d(tag, msg);
            }

            @Override
            public void onInfo(String tag, String msg) {
                TVCommonLog.i(tag, msg);
            }

            @Override
            public void onError(String tag, String msg) {
                TVCommonLog.e(tag, msg);
            }

            @Override
            public void onWarn(String tag, String msg) {
                TVCommonLog.w(tag, msg);
            }

            @Override
            public void onVervose(String tag, String msg) {
                TVCommonLog.v(tag, msg);
            }

            @Override
            public void onDebug(String tag, Throwable tr) {
                TVCommonLog.d(tag, tr.toString());
            }

            @Override
            public void onError(String tag, String msg, Throwable tr) {
                TVCommonLog.e(tag, msg, tr);
            }

            @Override
            public void onWarn(String tag, String msg, Throwable tr) {
                TVCommonLog.e(tag, msg, tr);
            }
        };
        StatConfig.setLogCallback(logCallback);
        // Both report hosts come from ConfigMng and use the application context rather than
        // loadContext.
        StatConfig.setStatReportHost(ConfigMng.getInstance(QQLiveApplication.getAppContext()).getOdkHost());
        StatConfig.setBossReportHost(ConfigMng.getInstance(QQLiveApplication.getAppContext()).getODKBossHost());
        TencentDownloadProxy.setApplicationContext(QQLiveApplication.getAppContext());
        // Player debug output is on for debug builds or builds with logging enabled.
        TVK_SDKMgr.setDebugEnable(GlobalCompileConfig.isDebugVersion() || GlobalCompileConfig.isLogEnable());
        TVK_SDKMgr.setOnLogListener(new TVK_SDKMgrOnLogImpl());
        if ("CH".equalsIgnoreCase(TvBaseHelper.getPt())) {
        } else if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
        }
        String model = TvBaseHelper.getModel();
        String device = TvBaseHelper.getDevice();
        String board = TvBaseHelper.getBoard();
        // Builds "model_device_board" and URL-encodes it as UTF-8, for example "A B_dev_brd"
        // becomes "A+B_dev_brd". If encoding throws, the sub-model is set to an empty string.
        String modelInfo = model + "_" + device + "_" + board;
        String modelInfoEncoded = "";
        try {
            modelInfoEncoded = URLEncoder.encode(modelInfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "encodeUrlParam UnsupportedEncodingException-->" + e);
        }
        TencentVideo.setSubModel(modelInfoEncoded);
        TVK_SDKMgr.setQUA(TvBaseHelper.getTvAppQUA(true));
        // The GUID comes from TvBaseHelper and the app key from TvBaseHelper.getAppKey().
        TVK_SDKMgr.initSdkWithGuid(loadContext, TvBaseHelper.getAppKey(), "", TvBaseHelper.getGUID());
        // ott_flag defaults to 2 when the key is not stored.
        TencentVideo.setOttFlag(TvBaseHelper.getIntegerForKey("ott_flag", 2));
        // Extra player config comes from the "play_control_param" capability and is passed to the
        // SDK only when it is non-empty.
        String appConfig = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "play_control_param", "");
        if (!TextUtils.isEmpty(appConfig)) {
            TVK_SDKMgr.initSdkConfig(appConfig);
        }
        TVCommonLog.d(TAG, "PlayerSdk version = " + TVK_SDKMgr.getSdkVersion() + ", debug1: " + GlobalCompileConfig.isDebugVersion() + ", debug2: " + GlobalCompileConfig.isLogEnable());
        // Throwable is caught as well as Exception, so a failure in refreshQuaInfo, including an
        // Error, never aborts SDK setup. These are logged through android.util.Log, not
        // TVCommonLog.
        try {
            QQLiveApplication.refreshQuaInfo();
        } catch (Exception e) {
            Log.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable throwable) {
            Log.e(TAG, "Throwable error: " + throwable.getMessage());
        }
        TVCommonLog.i(TAG, "initPlayerSdk end");
    }

    /**
     * A lighter setup that forces debug on and wires only the download proxy and module updater.
     * It sets no QUA and does not call initSdkWithGuid.
     */
    public static void initPlayerSdkInP2P(Context loadContext) {
        if (!mIsInitPlayerP2PDomain) {
            initPlayerP2PDomain(loadContext);
        }
        TVK_SDKMgr.setDebugEnable(true);
        TencentDownloadProxy.setApplicationContext(loadContext);
        UpdateLibHelper.setApplicationContext(loadContext);
        UpdateLibHelper.getInstance().setModuleUpdateListener(new ModuleUpdateListener());
    }

    /**
     * Always uses the application context, so it can be called without a Context.
     */
    public static void initP2P() {
        TVCommonLog.i(TAG, "initP2P start, mIsInitPlayerP2PDomain: " + mIsInitPlayerP2PDomain);
        if (!mIsInitPlayerP2PDomain) {
            initPlayerP2PDomain(QQLiveApplication.getAppContext());
        }
        TencentDownloadProxy.setApplicationContext(QQLiveApplication.getAppContext());
        // p2p_use_service greater than 0 selects service mode with initServiceDownload, except on
        // KTBOX devices, which stay in-process. The default of 0 selects in-process mode.
        if (TvBaseHelper.getIntegerForKey("p2p_use_service", 0) > 0) {
            TVCommonLog.i(TAG, "initP2P, P2P_USE_SERVICE: 1");
            if (TvBaseHelper.isKTBOX()) {
                TVCommonLog.i(TAG, "initP2P, P2P_USE_SERVICE 0 ,  KTBOX ");
                TencentDownloadProxy.setUseService(false);
            } else {
                TencentDownloadProxy.setUseService(true);
                TencentDownloadProxy.initServiceDownload();
            }
        } else {
            TVCommonLog.i(TAG, "initP2P, P2P_USE_SERVICE: 0");
            TencentDownloadProxy.setUseService(false);
        }
        TencentDownloadProxy.setAppUtils(new P2pUtilsImpl());
        // Video acceleration defaults to on when the key has never been stored.
        boolean p2pAcceleration = TvBaseHelper.getBoolForKey("video_acceleration_open_key", true);
        TVCommonLog.i(TAG, "init SetVideoAcceleration: " + p2pAcceleration);
        TencentDownloadProxy.SetVideoAcceleration(p2pAcceleration);
    }

    /**
     * Sets the log-report listener and the proxy memory cap, and also signals appToFront as part
     * of the same call.
     */
    public static void setPlayerP2PSetting() {
        TVK_SDKMgr.setOnLogReportListener(new TVK_SDKMgrOnLogReportImpl());
        TencentDownloadProxy.setMaxUseMemory(5);
        FactoryManager.getPlayManager().appToFront();
    }

    /**
     * Returns "" if TVK_SDKMgr.getPlatform throws anything, including an Error such as a missing
     * native library.
     */
    public static String getPlatform() {
        String result = "";
        try {
            result = TVK_SDKMgr.getPlatform();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    public static void notifyAppToFront() {
        FactoryManager.getPlayManager().appToFront();
    }

    public static void notifyAppToBack() {
        FactoryManager.getPlayManager().appToBack();
    }

    public static void killP2pProcess() {
        TencentDownloadProxy.killSubProcess();
    }

    public static void deinitP2pProcess() {
        TencentDownloadProxy.deinit();
    }

    public static void notifyClearChargeVideoInfo() {
        FactoryManager.getPlayManager().clearChargeVideoInfo();
    }

    /**
     * Does nothing outside the main process. In the main process, each branch sets both the cookie
     * and the open-API credentials, replacing whatever the other login type had left behind.
     */
    public static void setP2pCookie() {
        if (ProcessUtils.isInMainProcess()) {
            if (AccountProxy.isLogin()) {
                // A QQ login passes its credentials through setOpenApi with "qzone" and sends an
                // empty cookie.
                if (TextUtils.equals(AccountProxy.getKtLogin(), "qq")) {
                    String openId = AccountProxy.getOpenID();
                    String accessToken = AccountProxy.getAccessToken();
                    String appId = AccountProxy.getAppId();
                    TVCommonLog.i(TAG, "setCookieForP2p qq open_id: " + openId);
                    FactoryManager.getPlayManager().setOpenApi(openId, accessToken, appId, "qzone");
                    FactoryManager.getPlayManager().setCookie("");
                } else if (TextUtils.equals(AccountProxy.getKtLogin(), "wx")) {
                    // A WeChat login sends everything as one cookie,
                    // "vuserid=V;vusession=S;main_login=wx;openid=O;appid=A;access_token=T", and
                    // clears the open-API fields.
                    StringBuilder strBuilder = new StringBuilder();
                    strBuilder.append("");
                    strBuilder.append("vuserid=").append(AccountProxy.getVuserid());
                    strBuilder.append(";vusession=").append(AccountProxy.getVuSession());
                    strBuilder.append(";main_login=wx");
                    String openId = AccountProxy.getOpenID();
                    String appId = AccountProxy.getAppId();
                    String accessToken = AccountProxy.getAccessToken();
                    strBuilder.append(";openid=").append(openId);
                    strBuilder.append(";appid=").append(appId);
                    strBuilder.append(";access_token=").append(accessToken);
                    TVCommonLog.i(TAG, "setCookieForP2p wx cookie set");
                    FactoryManager.getPlayManager().setCookie(strBuilder.toString());
                    FactoryManager.getPlayManager().setOpenApi("", "", "", "");
                } else {
                    // Any other login type, logged as phone, sends
                    // "vuserid=V;vusession=S;main_login=vu".
                    String vuserId = AccountProxy.getVuserid();
                    String vuSession = AccountProxy.getVuSession();
                    String cookie = "vuserid=" + vuserId + ";vusession=" + vuSession + ";main_login=vu";
                    TVCommonLog.i(TAG, "setCookieForP2p phone vuserid: " + vuserId);
                    FactoryManager.getPlayManager().setCookie(cookie);
                    FactoryManager.getPlayManager().setOpenApi("", "", "", "");
                }
            } else {
                // When the user is logged out, both the open-API fields and the cookie are
                // cleared.
                FactoryManager.getPlayManager().setOpenApi("", "", "", "");
                FactoryManager.getPlayManager().setCookie("");
            }
        }
    }
}
