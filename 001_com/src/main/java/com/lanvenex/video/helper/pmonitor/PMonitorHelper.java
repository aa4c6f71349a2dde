/*
 * Sets up the PMonitor monitoring library and passes the user's privacy consent to it.
 * initPMonitor(Application) first checks the is_support_pmonitor config. It then runs the setup in
 * a fixed order: sampling rates, report host, per-API rules, library init, then app properties.
 * Consent flows through setAllowPolicy, which records the first agreement both in the static
 * mUserAgreed flag and under a key stored through MmkvUtils, and isAgreedPrivacy reads both back.
 * When isLauncher is true, the sampling setup and the installed-app rules are skipped.
 */
package com.lanvenex.video.helper.pmonitor;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qmethod.monitor.PMonitor;
import com.tencent.qmethod.monitor.base.PMonitorInitParam;
import com.tencent.qmethod.monitor.base.defaultImpl.BumblebeeAppStateManager;
import com.tencent.qmethod.monitor.config.CacheTime;
import com.tencent.qmethod.monitor.config.GeneralRule;
import com.tencent.qmethod.monitor.config.GlobalConfigType;
import com.tencent.qmethod.monitor.network.PMonitorNetwork;
import com.tencent.qmethod.pandoraex.api.ILogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class PMonitorHelper {
    /**
     * Process-wide record of agreement. It is set from false to true only once per process and is
     * never reset here, so a later setAllowPolicy(false) leaves it true.
     */
    private static final AtomicBoolean mUserAgreed = new AtomicBoolean(false);

    /**
     * In debug builds every sample call gets 1.0 and 1000. Otherwise the global sample is 0.01
     * with 40, and the two http scenes are 0.05 with 40. The "before" scene is always 1.0 with
     * 100. In launcher mode it returns before any of these updates.
     */
    private static void configSampleRate() {
        if (isLauncher()) {
            return;
        }
        PMonitor.getConfig()
                .updateGlobalSample(TVCommonLog.isDebug() ? 1.0 : 0.01f, TVCommonLog.isDebug() ? 1000 : 40)
                .updateSceneSample("func_http_plain_user", TVCommonLog.isDebug() ? 1.0 : 0.05f,
                        TVCommonLog.isDebug() ? 1000 : 40)
                .updateSceneSample("func_http_plain_event", TVCommonLog.isDebug() ? 1.0 : 0.05f, TVCommonLog.isDebug() ? 1000 : 40)
                .updateSceneSample("before", 1.0, 100);
    }

    public static void setAllowPolicy(boolean isAllowPolicy) {
        TVCommonLog.i("PMonitorHelper", "setAllowPolicy: " + isAllowPolicy);
        // compareAndSet lets only the first true call in the process write the persisted key, even
        // under concurrent calls. A false value never clears the key.
        if (isAllowPolicy && mUserAgreed.compareAndSet(false, true)) {
            MmkvUtils.setBoolean("user_agreed_privacy_key", true);
        }
        // The library receives every value, true or false. The QUA refresh below follows only on
        // agreement.
        PMonitor.setAllowPolicy(isAllowPolicy);
        if (isAllowPolicy) {
            DeviceHelper.refreshQua();
        }
    }

    /**
     * Any is_support_pmonitor value other than 1 stops setup, with 1 as the default when the key
     * is absent. For example, a config of 0 only logs "initPMonitor cfg invalid 0" and returns.
     */
    public static void initPMonitor(Application application) {
        int cfg = ConfigManager.getInstance().getConfigIntValue("is_support_pmonitor", 1);
        if (cfg != 1) {
            TVCommonLog.i("PMonitorHelper", "initPMonitor cfg invalid " + cfg);
            return;
        }
        initPMonitor(application, "YOUR_APP_ID", "YOUR_APP_KEY");
    }

    /**
     * The in-memory flag answers first. Otherwise the persisted key is read, which still reports
     * true if agreement was given in an earlier process.
     */
    public static boolean isAgreedPrivacy() {
        if (mUserAgreed.get()) {
            return true;
        }
        return MmkvUtils.getBool("user_agreed_privacy_key", false);
    }

    /**
     * Pushes device and build properties into the library. The SDK level is sent as a string, so
     * 30 becomes "30".
     */
    public static void configAppProperty() {
        PMonitor.updateAppProperty(PMonitorInitParam.Property.APP_UNIQUE_ID, DeviceHelper.getGUID());
        PMonitor.updateAppProperty(PMonitorInitParam.Property.SYS_BRAND, Build.BRAND);
        PMonitor.updateAppProperty(PMonitorInitParam.Property.SYS_MODEL, DeviceHelper.getModel());
        PMonitor.updateAppProperty(PMonitorInitParam.Property.SYS_VERSION_INT, Integer.toString(Build.VERSION.SDK_INT));
        PMonitor.updateAppProperty(PMonitorInitParam.Property.APP_RDM_UUID, "YOUR_RDM_UUID");
        // Only debug builds override APP_VERSION, using the version name with "_DEBUG" appended.
        if (TVCommonLog.isDebug()) {
            PMonitor.updateAppProperty(PMonitorInitParam.Property.APP_VERSION, AppUtils.getAppVersionName() + "_DEBUG");
        }
    }

    /**
     * Adds the BAN_NORMAL_NORMAL global config, then submits each category's rules. The same
     * contact-query API appears in both the contacts and the mediaFile rules with different
     * GeneralRule values, and they are submitted in this order.
     */
    public static void configRules() {
        PMonitor.getConfig().addGlobalConfig(GlobalConfigType.BAN_NORMAL_NORMAL);
        updateDeviceInfoRules();
        updateLocationRules();
        updateWifiRules();
        updateClipboardRules();
        updateInstalledAppListRules();
        updatePermissionRules();
        updateCameraRules();
        updateAudioRules();
        updateContactsRules();
        updateSensorRules();
        updateMediaFileRules();
    }

    /**
     * A missing PR config defaults to "", so only an exact "LAUNCHER" value makes this true.
     */
    private static boolean isLauncher() {
        return TextUtils.equals(ConfigManager.getInstance().getConfig("PR", ""), "LAUNCHER");
    }

    /**
     * 音频相关的规则
     */
    private static void updateAudioRules() {
        // Each chain names a module, lists the API keys it covers, sets one GeneralRule and
        // submits. A module needing different rules for different APIs therefore uses several
        // chains.
        PMonitor.getConfig()
                .updateRuleForAPI("recorder"
                        , "AR#STRT_REC"
                        , "AR#STRT_REC#M"
                        , "MR#SET_AUD_SRC#I"
                        , "MR#STRT")
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL)
                .submitRule();

    }

    /**
     * 相机相关的规则
     */
    private static void updateCameraRules() {
        PMonitor.getConfig()
                .updateRuleForAPI("camera"
                        , "CAMM#OPN_CAM#SES"
                        , "CAMM#OPN_CAM#SCH"
                        , "CAM#OPN"
                        , "CAM#OPN#I"
                        , "MR#SET_VID_SRC#I"
                )
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL)
                .submitRule();

    }

    /**
     * The clipboard API gets BACK_BAN_AND_FRONT_BAN.
     */
    private static void updateClipboardRules() {
        PMonitor.getConfig()
                .updateRuleForAPI("clipboard"
                        , "CM#G_PRI_DESC")
                .rule(GeneralRule.BACK_BAN_AND_FRONT_BAN)
                .submitRule();
    }

    private static void updateContactsRules() {
        PMonitor.getConfig()
                .updateRuleForAPI("contact"
                        , "CR#QUERY_CON#U[SS[SS"
                        , "CR#QUERY_CON#U[SS[SSC"
                        , "CR#QUERY_CON#U[SBC"
                )
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL)
                .submitRule();
    }

    /**
     * 设备信息相关的规则
     */
    private static void updateDeviceInfoRules() {
        // The device module is split into four submissions so its APIs can carry different rules:
        // two groups use storage in both states, one uses cache-only in back and storage in front,
        // and the last is banned in both.
        PMonitor.getConfig()
                .updateRuleForAPI("device"
                        , "BU#MODEL")
                .rule(GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE)
                .submitRule();
        PMonitor.getConfig()
                .updateRuleForAPI("device"
                        , "TM#G_SID"
                        , "TM#G_DID"
                        , "TM#G_DID#I")
                .rule(GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE)
                .submitRule();
        // This single API gets BACK_CACHE_ONLY_AND_FRONT_STORAGE, unlike the storage-only groups
        // around it.
        PMonitor.getConfig()
                .updateRuleForAPI("device"
                        , "SE#G_AID")
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE)
                .submitRule();
        PMonitor.getConfig()
                .updateRuleForAPI("device"
                        , "TM#G_IM"
                        , "TM#G_IM#I"
                        , "TM#G_MID"
                        , "TM#G_MID#I"
                        , "TM#G_SIM_SE_NUM"
                        , "TM#G_SIM_OP"
                        , "BU#SER")
                .rule(GeneralRule.BACK_BAN_AND_FRONT_BAN)
                .submitRule();
    }

    /**
     * In launcher mode none of the appinfo rules are submitted, including the normal rule for the
     * launch-intent API below.
     */
    private static void updateInstalledAppListRules() {
        if (isLauncher()) {
            return;
        }
        PMonitor.getConfig()
                .updateRuleForAPI("appinfo"
                        , "PM#G_IN_APPS"
                        , "PM#G_IN_PKGS"
                        , "PM#QUERY_INT_ACT")
                .rule(GeneralRule.BACK_BAN_AND_FRONT_BAN)
                .submitRule();
        // The launch-intent lookup gets BACK_NORMAL_AND_FRONT_NORMAL, separate from the banned
        // listing and query APIs above.
        PMonitor.getConfig()
                .updateRuleForAPI("appinfo"
                        , "PM#G_LAU_INT_FOR_PKG")
                .rule(GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL)
                .submitRule();
    }

    /**
     * 地址相关的规则
     */
    private static void updateLocationRules() {
        PMonitor.getConfig()
                .updateRuleForAPI("location"
                        , "LM#REQ_LOC_UP#SLFL"
                        , "LM#REQ_LOC_UP#SLFLL"
                        , "LM#REQ_LOC_UP#LFCLL"
                        , "LM#REQ_LOC_UP#SLFP"
                        , "LM#REQ_LOC_UP#LFCP"
                        , "LM#REQ_SIN_UP#SLL"
                        , "LM#REQ_SIN_UP#CLL"
                        , "LM#REQ_SIN_UP#SP"
                        , "LM#REQ_SIN_UP#CP"
                        , "TM#G_CELL_LOC"
                        , "TM#G_ALL_CI"
                        , "TM#G_SER_STATE"
                        , "LM#G_LAST_KL"
                        , "TM#LIS#PI"
                        , "TM#REQ_CELL_UP#EC"
                )
                .rule(GeneralRule.BACK_BAN_AND_FRONT_BAN)
                .submitRule();
        // The connection-info API in the location module uses storage with a one-day cache time.
        // All other location APIs are banned.
        PMonitor.getConfig()
                .updateRuleForAPI("location"
                        , "WM#G_CON_INFO"
                )
                .rule(GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE)
                .cacheTime(CacheTime.ONE_DAY)
                .submitRule();
    }

    /**
     * Re-lists the contact-query API also used in updateContactsRules, here with
     * BACK_CACHE_ONLY_AND_FRONT_STORAGE.
     */
    private static void updateMediaFileRules() {
        PMonitor.getConfig()
                .updateRuleForAPI("mediaFile"
                        , "CR#QUERY"
                        , "CR#QUERY_CON#U[SS[SS"
                )
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE)
                .submitRule();
    }

    /**
     * 权限相关的规则
     */
    private static void updatePermissionRules() {
        PMonitor.getConfig()
                .updateRuleForAPI("permission"
                        , "ACT#REQ_PER#SI"
                )
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL)
                .submitRule();
    }

    private static void updateSensorRules() {
        PMonitor.getConfig()
                .updateRuleForAPI("sensor"
                        , "SM#G_SL#I"
                        , "SM#G_DS#I"
                        , "SM#G_DS#IB"
                )
                .rule(GeneralRule.BACK_BAN_AND_FRONT_BAN)
                .submitRule();
    }

    private static void updateWifiRules() {
        // The network module is submitted as seven separate chains. Most use cache-only in back
        // with storage in front, and they differ in cache time and in a few rules below.
        PMonitor.getConfig()
                .updateRuleForAPI("network"
                        , "WI#G_MA_ADDR")
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE)
                .submitRule();
        PMonitor.getConfig()
                .updateRuleForAPI("network"
                        , "NI#G_HW_ADDR")
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE)
                .submitRule();
        // Only this group sets a cache time, CacheTime.ONE_DAY.
        PMonitor.getConfig()
                .updateRuleForAPI("network"
                        , "WI#G_SSID"
                        , "WI#G_BSSID"
                        , "NI#GET_EXT_INFO")
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE)
                .cacheTime(CacheTime.ONE_DAY)
                .submitRule();
        PMonitor.getConfig()
                .updateRuleForAPI("network"
                        , "WM#G_CON_NET")
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE)
                .submitRule();
        PMonitor.getConfig()
                .updateRuleForAPI("network"
                        , "NI#G_NET_INT")
                .rule(GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE)
                .submitRule();
        // This group uses cache in both states.
        PMonitor.getConfig()
                .updateRuleForAPI("network"
                        , "WM#G_SC_RES")
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE)
                .submitRule();
        // The network-type API is the only banned one in this module.
        PMonitor.getConfig()
                .updateRuleForAPI("network"
                        , "TM#G_NET_TYPE")
                .rule(GeneralRule.BACK_BAN_AND_FRONT_BAN)
                .submitRule();
    }

    /**
     * Logger passed to the library through the PMonitorInitParam builder in init.
     */
    private static ILogger mLogger = new ILogger() {
        @Override
        public void d(String s, String s1) {
            if (TVCommonLog.isDebug()) {
            }
        }

        @Override
        public void e(String s, String s1) {
            if (TVCommonLog.isDebug()) {
            }
        }

        @Override
        public void i(String s, String s1) {
            if (TVCommonLog.isDebug()) {
            }
        }

        @Override
        public void d(String s, String s1, Throwable throwable) {
            if (TVCommonLog.isDebug()) {
            }
        }

        @Override
        public void e(String s, String s1, Throwable throwable) {
            if (TVCommonLog.isDebug()) {
            }
        }

        @Override
        public void i(String s, String s1, Throwable throwable) {
            if (TVCommonLog.isDebug()) {
            }
        }
    };

    /**
     * Builds the init parameters with the MMKV strategy enabled, the logger above and
     * BumblebeeAppStateManager.INSTANCE as the app-state source, then initialises the library.
     */
    public static void init(Application application) {
        PMonitorInitParam initParam = new PMonitorInitParam.Builder("YOUR_APP_ID",
                "YOUR_APP_KEY",
                application)
                .setUseMMKVStrategy(true)
                .setLogger(mLogger)
                .setAppStateManager(BumblebeeAppStateManager.INSTANCE)
                .build();
        PMonitor.init(initParam);
    }

    /**
     * @param application
     * @param appId
     * @param appKey
     */
    public static void initPMonitor(Application application, String appId, String appKey) {
        // Sampling, host and rules are configured before init, and app properties are set after
        // it.
        configSampleRate();
        boolean forceChangeHost = false;
        // The host is built from DomainHelper's common domain suffix, with forceChangeHost false
        // passed as the second argument.
        PMonitorNetwork.setHost("https://compliance-tdos." + DomainHelper.getCommonDomainSuffix() + "/", forceChangeHost);
        configRules();
        init(application);
        configAppProperty();
    }
}
