/*
 * Startup helpers that push settings into the crash reporter, the statistics reporter and the
 * global holder TenVideoGlobal. The values come from TvBaseHelper, ConfigMng and device queries,
 * and no method returns anything. The statistics hosts are set in both initMTAConfig and
 * setMtaRelate, each time followed by setStatHostSetFinished.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.msg.lib.utils.ConfigMng;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.feedback.anr.ANRReport;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;
import com.tencent.mid.api.MidService;
import com.tencent.odk.OdkStatReportStrategy;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.lanvenex.utils.guid.GUIDHelper;
import com.lanvenex.video.logic.stat.StatHelper;

import java.io.File;

public class InitializeUtils {
    private static final String TAG = "InitializeUtils";

    /**
     * All CrashReport settings and strategy fields are applied before initCrashReport, which
     * receives the finished strategy. Native crash reporting and the ANR monitor start after it.
     * The device id is the TvBaseHelper GUID, or the TenVideoGlobal GUID when that is empty.
     */
    public static void initCrashReport(boolean isDebug, Context mContext, CrashHandleListener handleListener) {
        if (isDebug) {
            CrashReport.setLogAble(true, false);
        }
        CrashStrategyBean crashSotrategy = new CrashStrategyBean();
        crashSotrategy.setMerged(true);
        CrashReport.setUserId(mContext, TenVideoGlobal.getQQ());
        String guid = TvBaseHelper.getGUID();
        CrashReport.setDeviceId(mContext, TextUtils.isEmpty(guid) ? TenVideoGlobal.getGUID()
                : guid);
        String customAppTag = TvBaseHelper.getCustomAppTag();
        TVCommonLog.i(TAG, "customAppTag " + customAppTag);
        // 自定义tag时在bugly上使用自定义版本号
        if (TextUtils.equals("1", customAppTag)) {
            // For example, app version 1.2.3, pt 5 and channel 100 give "1.2.3.5.100".
            String buglyCacheVersion = TvBaseHelper.getAppVersion() + "."
                    + TvBaseHelper.getPt() + "."
                    + TvBaseHelper.getChannelID();
            TVCommonLog.i(TAG, "CcustomVersion " + buglyCacheVersion);
            CrashReport.setProductVersion(mContext, buglyCacheVersion);
        }
        CrashReport.setServerUrl(TvBaseHelper.getCrashDomain());

        // 开启crash记录文件功能
        crashSotrategy.setStoreCrashSdcard(true);
        // crash文件大小限制为1M
        crashSotrategy.setCrashSdcardMaxSize(1024 * 1024);

        // 设置crash堆栈文件大小上限为1M
        crashSotrategy.setMaxLogLength(1024 * 1024);

        String fullDir = AppFilePaths.getCrashLogDir(mContext);

        TVCommonLog.i(TAG, "crash save:" + fullDir);
        // Building the File normalizes the joined path and drops the trailing slash, so
        // "/data/logs" becomes "/data/logs/crashlog"; the directory is not created here.
        fullDir = new File(fullDir + "/crashlog/").getAbsolutePath();
        // 设置特殊的crash目录
        crashSotrategy.setStoreDirectoryPath(fullDir);

        CrashReport.initCrashReport(mContext, handleListener, null, true, crashSotrategy);
        // getDir returns, creating it if needed, a private app directory for this name; mode 0 is
        // Context.MODE_PRIVATE.
        String dir = mContext.getDir("tomb", 0).getAbsolutePath();
        CrashReport.initNativeCrashReport(mContext, dir, true);

        // Catching Throwable means errors, not only exceptions, from starting the ANR monitor are
        // logged and do not abort the rest of startup.
        try {
            ANRReport.startANRMonitor(mContext);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "startANRMonitor + e: " + e.getMessage());
        }
    }

    /**
     * Hosts are set before setStatHostSetFinished marks them complete. Up to 6000 events are kept
     * and each send is retried at most 3 times. Automatic exception capture is turned on only when
     * isDebug is false.
     */
    public static void initMTAConfig(boolean isDebug, Context mContext) {
        StatHelper.setStatReportHost(ConfigMng.getInstance(mContext).getOdkHost());
        StatHelper.setBossReportHost(ConfigMng.getInstance(mContext).getODKBossHost());
        StatHelper.setStatHostSetFinished();
        StatHelper.setEnableConcurrentProcess(true);
        StatHelper.setMaxStoreEventCount(6000);
        StatHelper.setMaxSendRetryCount(3);
        if (isDebug) {
            StatHelper.setDebugEnable(true);
        } else {
            StatHelper.setDebugEnable(false);

            StatHelper.setAutoExceptionCaught(true);
        }

        StatHelper.setStatSendStrategy(mContext, OdkStatReportStrategy.INSTANT);// 设置发送模式
        StatHelper.setCustomUserId(mContext, TenVideoGlobal.getGUID());
        // The numeric channel id is passed as its decimal string.
        StatHelper.setInstallChannel(String.valueOf(TenVideoGlobal.getChannelID()));
    }

    /**
     * Falls back to a fixed default URL when TvBaseHelper gives none. Unlike initMTAConfig, it
     * takes the context from ApplicationConfig and sets the app key after the hosts are marked
     * finished.
     */
    public static void setMtaRelate() {
        String midRequestUrl = TvBaseHelper.getMTAMidDomain();
        if (TextUtils.isEmpty(midRequestUrl)) {
            midRequestUrl = "http://pingmid.qq.com:80/";
        }
        MidService.setMidRequestUrl(midRequestUrl);
        StatHelper.setStatReportHost(ConfigMng.getInstance(ApplicationConfig.getAppContext()).getOdkHost());
        StatHelper.setBossReportHost(ConfigMng.getInstance(ApplicationConfig.getAppContext()).getODKBossHost());
        StatHelper.setStatHostSetFinished();
        StatHelper.setAppKey(ConfigMng.getInstance(ApplicationConfig.getAppContext()).getMtaAppKey());
    }




    /**
     * Copies app and device facts into TenVideoGlobal; the device id and the GUID both receive
     * GUIDHelper.getGUID, which is called once for each.
     */
    public static void initGlobalConfig(Context mContext, Looper looper) {
        TenVideoGlobal.setAppVersion(AppUtils.getAppVersionName(mContext));
        TenVideoGlobal.setAppInstallTime(AppUtils.getAppInstallTime(mContext));

        TenVideoGlobal.setScreenWidth(AppUtils.getScreenWidth(mContext));
        TenVideoGlobal.setScreenHeight(AppUtils.getScreenHeight(mContext));
        TenVideoGlobal.setSdkNum(AppUtils.getSdkVersion());
        TenVideoGlobal.setDeviceID(GUIDHelper.getGUID(mContext));
        TenVideoGlobal.setGUID(GUIDHelper.getGUID(mContext));

        // The canonical Wi-Fi MAC address from NetworkUtils is stored as returned.
        TenVideoGlobal.setMACAdress(NetworkUtils.getWifiMacAddressCanonical(mContext));
    }

}
