/*
 * Connects the app's network layer, statistics and device state to the GUID logic in GuidManager
 * and TvGuidUtils. checkGuid and checkTvGuid each pass a BeaconHelper gate first. They then
 * install static proxies (change listener, fetcher, check requester and key provider) before
 * asking GuidManager to start, because GuidManager does its network work through those proxies. On
 * every GUID callback the listener stores and broadcasts the GUID, updates the player record and
 * the player SDK, and clears scene caches. A real change also reports statistics, refreshes the
 * URL suffix and the license account, and reloads remote config.
 */
package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.core.request.TvGuidRequest;
import com.tencent.qqlive.core.request.TvGuidRequestCheck;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.tvdevid.TvDevIdManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.guid.GuidManager;
import app.guid.GuidPayload;
import app.guid.GuidResult;
import app.guid.TvGuidUtils;
import app.bootstrap2.AppBootstrap;
import app.license.LicenseAccountManager;
import app.scene.ClientSceneProxy;
import beacon.BeaconHelper;
import devtype.proxy.DeviceFunctionManager;
import safe.SafeStrategyMgr;

import java.util.Properties;

public class GuidHelper {

    /**
     * Main-looper handler the change listener uses to move license, remote-config and scene-cache
     * work onto the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String TAG = "GuidDevIdHelper";

    /**
     * 校验GUID是否获取正确
     */
    public static void checkGuid() {
        // Returns before any proxy is set if the ALSARA is still needed, so no GUID fetch starts
        // until a later call finds it present.
        if (BeaconHelper.getInstance().checkNeedGetBeaconAlsara(0)) {
            TVCommonLog.i("GuidDevIdHelper", "### checkGUID ALSARA empty wait return.");
            return;
        }

        // 注册changed监听
        TvGuidUtils.setGuidChangeListener(guidChangeListener);

        // The listener and fetcher are installed before GuidManager.checkGuid, so the fetch it
        // starts goes through fetchGuid below.
        TvGuidUtils.setGetGuidProxy(guidFetcher);

        // 开始获取GUID
        GuidManager.getInstance().checkGuid();
    }

    /**
     * TvDevId is checked first, then TvGuid; checkTvGuid may still return early while ALSARA is
     * missing.
     */
    public static void checkDeviceIds() {
        // 获取TVDevId
        TvDevIdManager.getInstance().checkTvDevId();
        // 获取TVGuid
        checkTvGuid();
    }

    /**
     * 校验TVGuid是否获取正确
     */
    public static void checkTvGuid() {
        // Same ALSARA gate as checkGuid, but called with 1 instead of 0.
        if (BeaconHelper.getInstance().checkNeedGetBeaconAlsara(1)) {
            TVCommonLog.i("GuidDevIdHelper", "### checkTvGuid ALSARA empty wait return.");
            return;
        }
        //安全精灵初始化参数
        SafeStrategyMgr.getInstance().init();

        //设置校验TvGuid的proxy
        TvGuidUtils.setCheckGuidProxy(guidCheckRequester);
        TvGuidUtils.setTvsKeyProvider(tvsKeyGetter);

        //开始校验TvGuid
        GuidManager.getInstance().makeCheckGuidRequest();
    }

    private static TvGuidUtils.TvsKeyProvider tvsKeyGetter = new TvGuidUtils.TvsKeyProvider() {
        @Override
        public String getKey(Context context) {
            // Returns whatever LanmeVan.getTVSKey gives for the supplied context.
            return LanmeVan.getTVSKey(context);
        }
    };

    private static TvGuidUtils.CheckGuidProxy guidCheckRequester = new TvGuidUtils.CheckGuidProxy() {
        @Override
        public void check(String tvGuid, final TvGuidUtils.CheckGuidCallback callback) {
            // fetch check result from server side
            BaseTvRequest request = new TvGuidRequestCheck(tvGuid);
            request.setRequestMode(3);
            InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<GuidPayload>() {
                @Override
                public void onSuccess(GuidPayload result, boolean isCache) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(TVRespErrorData errData) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        }
    };

    private static TvGuidUtils.GuidChangeListener guidChangeListener = new TvGuidUtils.GuidChangeListener() {
        @Override
        public void onGuidChanged(String newGuid, String oldGuid, boolean changed) {
            TVCommonLog.isDebug();
            if (changed) {
                final Properties properties = new NullableProperties();
                String wifiMac = NetworkUtils.getWifiMacAddress(ApplicationConfig.getApplication());
                // A missing Wi-Fi MAC is reported as an empty string, not null.
                properties.put("wifiMac", null != wifiMac ? wifiMac : "");
                TVCommonLog.i(TAG, "onGuidChanged get guid:" + newGuid);
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName, null, null, "event_guid_update", null, null);
                StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
                StatUtil.reportUAStream(statData);
                StatUtil.reportCustomEvent("guid_update", properties);

                // 更新通用url后缀
                ThreadPoolUtils.execTask(new Runnable() {
                    @Override
                    public void run() {
                        DeviceHelper.setCommonUrlSuffix();
                    }
                });

                // This check runs before DeviceHelper.updateGUID further down, so it compares
                // newGuid with DeviceHelper's value from before that update.
                if (!TextUtils.equals(newGuid, DeviceHelper.getGUID())) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LicenseAccountManager.getInstance().refreshLicenseAccount();
                        }
                    });
                }

                // With a non-empty new GUID, a missing stored license account triggers a refresh.
                // An existing account is refreshed only when the stored license_tag differs from
                // the current tag.
                if (!TextUtils.isEmpty(newGuid)) {
                    if (TextUtils.isEmpty(DeviceHelper.getStringForKey("license_account", ""))) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LicenseAccountManager.getInstance().refreshLicenseAccount();
                            }
                        });
                    } else {
                        if (!TextUtils.equals(DeviceHelper.getStringForKey("license_tag", ""), DeviceHelper.getLicenseTag())) {
                            // The stored account is blanked before the refresh is posted, so the
                            // mismatched account is not kept.
                            TvBaseHelper.setStringForKey("license_account", "");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LicenseAccountManager.getInstance().refreshLicenseAccount();
                                }
                            });
                        }
                    }
                }

                //guid变化后, 让配置生效
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceFunctionManager.getInstance().loadRemoteConfig();
                    }
                });
            }

            // The new GUID goes to MMKV even when it is empty or unchanged.
            MmkvUtils.setValue("guid", newGuid);
            sendGuidBroadcast();

            // 更新player guid和qua
            AppBootstrap.getPlayerConfig().saveRecord(ApplicationConfig.getAppContext(), "guid", DeviceHelper.getGUID(), DeviceHelper.getTvAppQua(true));

            DeviceHelper.updateGUID();

            // 清空场景缓存
            mainHandler.post(() -> clearSceneCaches());

            // 通知播放器sdk更新guid
            if (!TextUtils.isEmpty(newGuid)) {
                // An empty GUID is never passed to the player SDK. An IllegalArgumentException
                // from the SDK is logged and swallowed, so the listener still finishes normally.
                try {
                    TVKSDKMgr.updateGuid(newGuid);
                } catch (IllegalArgumentException e) {
                    TVCommonLog.i(TAG, "IllegalArgumentException guid： " + newGuid);
                }
            }
        }

        private static void clearSceneCaches() {
            // The scene cache is cleared before the scene requests are reset.
            ClientSceneProxy.clearCache();
            ClientSceneProxy.resetSceneRequests();
        }
    };

    private static TvGuidUtils.GetGuidProxy guidFetcher = (biz, businessKey, callback)
            -> fetchGuid(biz, businessKey, callback);

    private static void requestGuid(TvGuidRequest request, final TvGuidUtils.GetGuidCallback callback) {
        // Uses get, not getOnSubThread as the check requester does. A null callback drops the
        // result.
        InterfaceTools.netWorkService().get(request, new ITVResponse<GuidResult>() {
            @Override
            public void onSuccess(GuidResult result, boolean isCache) {
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                if (callback != null) callback.onFailure();
            }
        });
    }

    private static void fetchGuid(String biz, String businessKey, TvGuidUtils.GetGuidCallback callback) {
        // create request
        final TvGuidRequest request = new TvGuidRequest(biz, businessKey);
        // The request is built on the calling thread with mode 3, and only the network call is
        // posted to the main thread.
        request.setRequestMode(3);

        // post on main thread
        ThreadPoolUtils.postRunnableOnMainThread(() -> requestGuid(request, callback));
    }

    public static void sendGuidBroadcast() {
        Intent broadcast = new Intent("com.tencent.guid");
        broadcast.setPackage(ApplicationConfig.getAppContext().getPackageName());
        // The broadcast stays inside this app's package and carries the GUID and the QUA from
        // getTvAppQua(false), while the player record above uses getTvAppQua(true).
        broadcast.putExtra("guid", DeviceHelper.getGUID());
        broadcast.putExtra("qua", DeviceHelper.getTvAppQua(false));
        ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), broadcast);
    }
}
