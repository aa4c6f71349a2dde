/*
 * Starts the Beacon reporting SDK and the Alsara device-id SDK once per process, then keeps
 * polling until an Alsara36 value is stored through DeviceHelper. initBeacon configures both SDKs
 * and registers an async listener for the id. checkAlsara runs from the shared guidCheckTask on
 * HandlerHolder's handler. Once an id exists, it posts the GUID check, the DevID poll and the GUID
 * heartbeat. Three started flags record which of those checks began, and checkNeedGetBeaconAlsara
 * lets callers defer a check on Android Q and later until an id is stored.
 */
package beacon;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconInitException;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.qimei.sdk.IAsyncQimeiListener;
import com.tencent.qimei.sdk.IQimeiSDK;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.sdk.QimeiSDK;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.tvdevid.TvDevIdManager;
import com.tencent.qqlivetv.utils.GuidHelper;
import app.config5.CommonCfgUtils;
import app.data3.HandlerHolder;
import app.stat.StatCgiUtil;
import jq.ColorParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * beacon上报辅助类
 */
public class BeaconHelper {
    private static final String TAG = "BeaconHelper";

    private static final String BEACON_CONFIG_KEY = "beacon_config";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BeaconHelper instance;
    /**
     * A single task object, so every removeCallbacks call in this class cancels the same queued
     * retry.
     */
    private final Runnable guidCheckTask = new AlsaraCheckTask();

    /**
     * volatile because other threads may read it while initBeacon holds the lock; it only goes
     * from false to true.
     */
    private volatile boolean initialized = false;
    /**
     * Set after the first triggerFetchAlsara; after that, only forced calls post the check again.
     */
    private boolean fetchTriggered = false;
    /**
     * The started flags are set by checkNeedGetBeaconAlsara, and guidCheckStarted also by
     * checkAlsara. When all three are true, checkAlsara cancels its timer and returns.
     */
    private boolean guidHeartbeatStarted = false;
    private boolean devIdHeartbeatStarted = false;
    private boolean guidCheckStarted = false;
    /**
     * Counts consecutive checks that had network but no id. It is reset to 0 when the network is
     * down and in checkAlsaraOnNetworkAvailable.
     */
    private int networkCheckCount = 0;

    /**
     * Read in initBeacon right after settings.init(), which must run before innerInitBeaconSdk
     * uses it.
     */
    private final BeaconGlobalConfig settings = new BeaconGlobalConfig();


    /**
     * Removes a stale library file under the base directory before the SDK starts. Any Throwable
     * is logged so initialization continues.
     */
    private void deleteOldBeaconSo() {
        try {
            Context context = ApplicationConfig.getAppContext();
            File beaconFilesDir = ColorParser.getBaseDir(context);
            String dirPath = beaconFilesDir.getAbsolutePath() + File.separator + "beacon/comp/libBeacon.so";
            File libBeaconSo = new File(dirPath);
            if (libBeaconSo.exists()) {
                TVCommonLog.i(TAG, "delete old so in beacon/comp/libBeacon.so.");
                libBeaconSo.delete();
            }
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "deleteOldBeaconSo Throwable:" + e.toString());
        }
    }

    /**
     * Inner class so the task can call the instance's synchronized checkAlsara.
     */
    private class AlsaraCheckTask implements Runnable {
        @Override
        public void run() {
            checkAlsara();
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static BeaconHelper getInstance() {
        if (instance == null) {
            synchronized (BeaconHelper.class) {
                if (instance == null) {
                    instance = new BeaconHelper();
                }
            }
        }
        return instance;
    }

    public static String getSnowflakeUrl() {
        return "https://" + "snowflake." + DomainHelper.getCommonDomainSuffix() + "";
    }

    /**
     * 确保QIMEI已经初始化OK
     */
    public synchronized void checkAlsara() {
        // 三项检查都已开始，停止定时检查
        if (guidHeartbeatStarted && devIdHeartbeatStarted && guidCheckStarted) {
            // Removing also drops any delayed retry that is already queued.
            HandlerHolder.getHandler().removeCallbacks(guidCheckTask);
            TVCommonLog.i(TAG, "### checkALSARA not need check return");
            return;
        }

        // 检测网络是否可用
        if (!NetworkUtils.isNetworkAvailable(TvBaseHelper.getContext())) {
            TVCommonLog.i(TAG, "### checkALSARA network not available delay check:7200000");
            HandlerHolder.getHandler().removeCallbacks(guidCheckTask);
            // With no network, the next try is 7200000 ms (2 hours) away. The count is reset so
            // the 60-second phase starts over once a check sees network.
            HandlerHolder.getHandler().postDelayed(guidCheckTask, 7200000L);
            networkCheckCount = 0;
            return;
        }

        // Returns at once after the first successful or failed initBeacon, so this does real work
        // only when the check runs before initialization.
        initBeacon();
        // A synchronous read of the id the SDK already holds; a null result leaves alsara36 empty.
        Qimei alsara = BeaconReport.getInstance().getAlsara(TvBaseHelper.getBeaconAppKey());
        String alsara36 = "";
        if (alsara != null) {
            alsara36 = alsara.getAlsara36();
        }
        String localNewAlsara = DeviceHelper.getTvALSARA36();
        // Only a non-empty value that differs from the stored one, ignoring case, is saved and
        // passed to the player SDK.
        if (!TextUtils.isEmpty(alsara36) && !alsara36.equalsIgnoreCase(localNewAlsara)) {
            DeviceHelper.saveTvALSARA36(alsara36);
            TVKSDKMgr.setALSARA36(alsara36);
        }
        TVCommonLog.i(TAG, "" + alsara36
                + ", mNetworkAvailableCheckNum:" + networkCheckCount);

        // Worked example with the id always empty: counts 0, 1 and 2 each schedule a 60-second
        // retry. The fourth check sees count 3, posts one GUID retry and schedules a 2-hour retry,
        // as does every later empty check.
        if (TextUtils.isEmpty(alsara36)) {
            // 3次后，触发一次guid校验
            if (networkCheckCount >= 3) {
                // 触发一次GUID校验
                if (!guidCheckStarted) {
                    // The flag is set before posting, so the GUID retry is posted at most once per
                    // process from this branch.
                    guidCheckStarted = true;
                    HandlerHolder.getHandler().post(BeaconHelper::retryGuidFetch);
                }
                // 间隔2小时再次检查
                HandlerHolder.getHandler().postDelayed(guidCheckTask, 7200000L);
            } else {
                // 60s检查一次
                HandlerHolder.getHandler().postDelayed(guidCheckTask, 60000L);
            }
            // Incremented after scheduling, so the branch above sees the count from previous
            // checks only.
            networkCheckCount++;
        } else {
            // 获取到QIMEI后，触发GUID及DevID相关检查
            postAlsaraChecks();
            // 获取QIMEI后，停止定时检查
            HandlerHolder.getHandler().removeCallbacks(guidCheckTask);
        }
    }

    /**
     * 触发guid、devid检查及guid心跳检查
     */
    private void postAlsaraChecks() {
        // Posts only the checks whose flags are still false but does not set those flags. The 1000
        // ms and 1200 ms delays stagger the DevID poll and the GUID heartbeat.
        TVCommonLog.i(TAG, "### handleForAndroidQAfterALSARA isStartGuidCheck:" + guidCheckStarted
                + ", isStartDevIdHeartbeatCheck:" + devIdHeartbeatStarted
                + ", isStartGuidHeartbeatCheck:" + guidHeartbeatStarted);
        // 触发一次GUID校验
        if (!guidCheckStarted) {
            HandlerHolder.getHandler().post(BeaconHelper::fetchGuid);
        }
        if (!devIdHeartbeatStarted) {
            HandlerHolder.getHandler().postDelayed(BeaconHelper::pollDevId, 1000);
        }
        if (!guidHeartbeatStarted) {
            HandlerHolder.getHandler().postDelayed(BeaconHelper::heartbeatGuid, 1200);
        }
    }

    /**
     * Turns off every device-field collection in the strategy and points reporting at the
     * snowflake URL. It registers the GUID as a user id and calls init last, after all settings
     * are in place.
     */
    private void initAlsaraSdk(Context context, String appKey, String appVersion,
        String macAddress, String androidId, String model, String channelId, String guid, boolean approved) {
        String snowflakeUrl = getSnowflakeUrl();
        TVCommonLog.i(TAG, "initAlsaraSdk, host=" + snowflakeUrl + " isApprovedPrivacy=" + approved);
        IQimeiSDK iAlsaraSDK = QimeiSDK.getInstance(appKey);
        iAlsaraSDK.getStrategy()
                .enableOAID(false)
                .enableIMEI(false)
                .enableIMSI(false)
                .enableAndroidId(false)
                .enableMAC(false)
                .enableCid(false)
                .enableProcessInfo(false)
                .enableBuildModel(false)
                .enableAudit(true)
                .setReportDomain(snowflakeUrl);
        // MAC, Android ID and model are handed over only when approved is true.
        if (approved) {
            iAlsaraSDK.getStrategy().setMAC(macAddress).setAndroidId(androidId).setBuildModel(model);
        }
        iAlsaraSDK.addUserId("GUID", guid)
                .setChannelID(channelId)
                .setAppVersion(appVersion)
                .setSdkName("").init(context);
    }

    /**
     * Runs at most once: initialized is set at the end even when the try block threw, so a failed
     * start is not retried. The block watch brackets the whole body, so a start that stalls past
     * the configured delay dumps a thread stack.
     */
    public synchronized void initBeacon() {
        if (initialized) {
            TVCommonLog.i(TAG, "### init beacon already init return.");
            return;
        }

        AlsaraInitBlockHelper.startBlockWatch();

        TVCommonLog.i(TAG, "### init beacon,begin");

        // 删除旧的Beacon  SO文件
        deleteOldBeaconSo();

        // Must run before innerInitBeaconSdk, which reads log, realtime, compression, polling and
        // qmsp settings from it.
        settings.init();

        try {
            Context context = ApplicationConfig.getAppContext();
            final String appKey = TvBaseHelper.getBeaconAppKey();
            final String appVersion = AppUtils.getAppVersionName() + "." + AppUtils.getAppVersionCode();
            final String macAddress = NetworkUtils.getMacAddress(context);
            final String androidId = TvBaseHelper.getAndroidID();
            final String model = DeviceHelper.getModel();
            final String channelId = String.valueOf(DeviceHelper.getChannelID());
            final String guid = DeviceHelper.getGUID();
            // True when the privacy agreement has not been updated since it was approved.
            final boolean isApprovedPrivacy = !CommonCfgUtils.isPrivacyAgreementUpdated(context);

            // The Alsara SDK is set up first; the Beacon config below passes
            // setNeedInitAlsara(false), so Beacon does not start it again.
            initAlsaraSdk(context, appKey, appVersion, macAddress, androidId, model, channelId, guid, isApprovedPrivacy);
            innerInitBeaconSdk(
                context, appKey, appVersion, macAddress, androidId, model, channelId, guid, isApprovedPrivacy
            );

            // The listener receives the ids asynchronously, possibly after initBeacon has
            // returned.
            BeaconReport.getInstance().getAlsara(appKey, context, new IAsyncQimeiListener() {
                @Override
                public void onAlsaraDispatch(Qimei alsara) {
                    String oldALSARA = DeviceHelper.getTvALSARA();
                    String localNewAlsara = DeviceHelper.getTvALSARA36();
                    String serverOldAlsara = alsara.getAlsara16();
                    String serverNewAlsara = alsara.getAlsara36();

                    TVCommonLog.i(TAG, "" + oldALSARA
                            + ", localNewAlsara: " + localNewAlsara
                            + ", serverOldAlsara: " + serverOldAlsara
                            + ", serverNewAlsara: " + serverNewAlsara);

                    // Stores the 16-character value only under the rules in shouldSaveOldAlsara.
                    if (shouldSaveOldAlsara(oldALSARA, serverOldAlsara)) {
                        TVCommonLog.i(TAG, "### need to save old alsara");
                        // 保存旧的Qimei
                        DeviceHelper.saveTvALSARA(serverOldAlsara);
                    }

                    if (!TextUtils.isEmpty(serverNewAlsara)) {
                        // 新的QIMEI36有变化时保存，并触发检查
                        if (!serverNewAlsara.equalsIgnoreCase(localNewAlsara)) {
                            DeviceHelper.saveTvALSARA36(serverNewAlsara);
                            // Runs only when the new id changed. On Android Q and later this
                            // forces the polling task so the deferred checks get posted.
                            checkOnInitGetAlsara();
                        }
                        // An empty new id is reported as failure (code 500), a non-empty one as
                        // success (code 200).
                        reportBeaconResult(true);
                    } else {
                        reportBeaconResult(false);
                    }
                }
            });
        } catch (Exception e) {
            // Covers BeaconInitException from innerInitBeaconSdk as well as runtime errors;
            // initialization then continues to its end.
            TVCommonLog.e(TAG, "### init beacon err:" + e);
        }
        initialized = true;

        AlsaraInitBlockHelper.stopBlockWatch();

        TVCommonLog.i(TAG, "### init beacon,end");
    }

    private void innerInitBeaconSdk(
            Context context, final String appKey, final String appVersion,
            String macAddress, String androidId, String model, String channelId, String guid, boolean isApprovedPrivacy
    ) throws BeaconInitException {
        // When logging is on, SDK output is routed through BeaconLogAdapter into TVCommonLog.
        boolean isLogEnable = settings.isLogEnabled();
        BeaconReport.getInstance().setLogAble(isLogEnable);
        if (isLogEnable) {
            TVCommonLog.i(TAG, "innerInitBeaconSdk, enable beacon log");
            BeaconReport.getInstance().setLogger(new BeaconLogAdapter());
        }
        BeaconConfig.Builder configBuilder = BeaconConfig.builder();

        TVCommonLog.i(TAG, "innerInitBeaconSdk isHttpReportType:" + settings.isRealtimeReport());
        // Realtime reporting swaps the SDK's socket mode for HTTP through BeaconHttpAdapter.
        if (settings.isRealtimeReport()) {
            configBuilder.setIsSocketMode(false).setHttpAdapter(new BeaconHttpAdapter());
        }

        // 同意隐私协议时才设置设备信息
        if (isApprovedPrivacy) {
            configBuilder.setModel(model).setAndroidID(androidId).setMac(macAddress);
        }
        // Compression type and polling time are applied only when positive; zero or negative
        // leaves the SDK defaults.
        if (settings.getCompressType() > 0) {
            configBuilder.setCompressType(settings.getCompressType());
        }
        if (settings.getPollingTime() > 0) {
            configBuilder.setRealtimePollingTime(settings.getPollingTime());
        }

        // 其它设置
        BeaconConfig beaconConfig = configBuilder.auditEnable(false)
                .bidEnable(true)
                .qmspEnable(settings.isQmspEnabled())
                .setUploadHost(TvBaseHelper.getBeaconLogDomain())
                .setConfigHost(TvBaseHelper.getBeaconPolicyDomain())
                .setExecutorService(ThreadPoolUtils.getScheduledExecutor())
                .setNeedInitAlsara(false)
                .setForceEnableAtta(TVCommonLog.isDebug())
                .setNeedReportRqdEvent(false)
                .build();

        TVCommonLog.i(TAG, "innerIniBeaconSdk, config=" + beaconConfig);
        BeaconReport.getInstance().setAppVersion(appVersion);
        BeaconReport.getInstance().setUserID(appKey, guid);
        BeaconReport.getInstance().setChannelID(appKey, channelId);
        Map<String, String> extendInfoMap = new HashMap<>();
        extendInfoMap.put("", DeviceHelper.getPr());
        extendInfoMap.put("", TvBaseHelper.getPt());
        extendInfoMap.put("CHID", channelId);
        extendInfoMap.put("", DeviceHelper.getDevice());
        extendInfoMap.put("", model);
        extendInfoMap.put("", DeviceHelper.getBoard());
        BeaconReport.getInstance().setAdditionalParams(appKey, extendInfoMap);

        // start is called last, after app version, user id, channel and extra parameters are set
        // on the same instance.
        BeaconReport.getInstance().start(context, appKey, beaconConfig);
    }

    /**
     * Android Q is API level 29.
     */
    private static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 是否需要保存旧的Qimei字
     *
     * @param localAlsara 本地存储的老Qimei
     * @param serverAlsara 服务器返回的老Qimei
     * @return true需要保存旧的Qimei字,false不需要
     */
    public static boolean shouldSaveOldAlsara(String localAlsara, String serverAlsara) {
        // 服务器返回为空的话，不需要保存
        if (serverAlsara == null) {
            return false;
        }
        String newBeaconAlsara = serverAlsara.trim();
        if (TextUtils.isEmpty(newBeaconAlsara)) {
            return false;
        }
        // Examples: a trimmed server value of 16 characters with a null or 15-character local
        // value returns true; both 16 returns false; a 15-character server value returns false
        // whatever the local value is.
        if (newBeaconAlsara.length() != 16) {
            return false;
        }
        // 服务器返回正常，而本地为空的话，需要保存
        if (localAlsara == null) {
            return true;
        }
        String oldALSARA = localAlsara.trim();
        if (TextUtils.isEmpty(oldALSARA)) {
            return true;
        }
        if (oldALSARA.length() != 16) {
            return true;
        }
        // 两个都是16位，不需要保存
        return false;
    }


    /**
     * Posted by checkAlsara after three consecutive empty checks, while fetchGuid is posted by
     * postAlsaraChecks; both call GuidHelper.checkGuid.
     */
    private static void retryGuidFetch() {
        GuidHelper.checkGuid();
    }


    private static void fetchGuid() {
        GuidHelper.checkGuid();
    }

    /**
     * Posted 1000 ms after an id arrives, unless the DevID flag was already set.
     */
    private static void pollDevId() {
        TvDevIdManager.getInstance().checkTvDevId();
    }

    /**
     * Posted 1200 ms after an id arrives, unless the GUID heartbeat flag was already set.
     */
    private static void heartbeatGuid() {
        GuidHelper.checkTvGuid();
    }

    /**
     * An empty value or one equal to the stored value does nothing. A different value marks the
     * process to be killed on exit and then stores the new value.
     */
    public static void checkBeaconConfigChange(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String oldValue = MmkvUtils.getString(BEACON_CONFIG_KEY, "");
        if (oldValue.equals(value)) {
            return;
        }
        TVCommonLog.i(TAG, "### loadConfigEnding trigger kill process, value:" + value);
        AppEnvironment.killProcessOnExit();
        MmkvUtils.setString(BEACON_CONFIG_KEY, value);
    }

    /**
     * Removing before posting keeps one pending check. The post runs it as soon as the handler is
     * free and replaces any long 60-second or 2-hour wait.
     */
    private void triggerFetchAlsara(boolean forceCheck) {
        if (fetchTriggered && !forceCheck) {
            TVCommonLog.i(TAG, "### triggerFetchALSARA already trigger return");
            return;
        }
        TVCommonLog.i(TAG, "### triggerFetchALSARA forceCheck:" + forceCheck);
        HandlerHolder.getHandler().removeCallbacks(guidCheckTask);
        HandlerHolder.getHandler().post(guidCheckTask);
        fetchTriggered = true;
    }

    /**
     * 确保QIMEI已经初始化OK,如果没有执行过，触发获取
     *
     * @param checkType 检查类型，分别为检查Guid，检查guid心跳，devid检查
     * @return true:需要触发检查 false:不需要触发检查
     */
    public synchronized boolean checkNeedGetBeaconAlsara(int checkType) {
        // checkType 0 is the GUID check, 1 the GUID heartbeat and 2 the DevID check; any other
        // value returns false without marking anything. A true result means the check is deferred.
        boolean isNeedCheckAlsara = false;
        switch (checkType) {
            case 0:
                if (!guidCheckStarted) {
                    isNeedCheckAlsara = true;
                }
                break;
            case 1:
                if (!guidHeartbeatStarted) {
                    isNeedCheckAlsara = true;
                }
                break;
            case 2:
                if (!devIdHeartbeatStarted) {
                    isNeedCheckAlsara = true;
                }
                break;
            default:
                isNeedCheckAlsara = false;
        }

        if (!isNeedCheckAlsara) {
            TVCommonLog.i(TAG, "### checkNeedGetBeaconALSARA had checked return, checkType:" + checkType);
            return false;
        }

        //针对Android Q，需要在获取到QIMEI后才能继续添加检测项
        if (isAndroidQOrLater()
                && TextUtils.isEmpty(DeviceHelper.getTvALSARA36())) {
            // Example: type 1 on Android 10 with no stored id triggers a fetch, returns true and
            // leaves guidHeartbeatStarted false. The heartbeat is posted later by postAlsaraChecks
            // once checkAlsara finds an id.
            TVCommonLog.i(TAG, "### checkNeedGetBeaconALSARA ALSARA empty triggerFetchALSARA.");
            triggerFetchAlsara(false);
            return true;
        }

        // A flag is set only when the check is not deferred, and the method then returns false so
        // the caller proceeds.
        if (checkType == 0) {
            guidCheckStarted = true;
        } else if (checkType == 1) {
            guidHeartbeatStarted = true;
        } else if (checkType == 2) {
            devIdHeartbeatStarted = true;
        }
        return false;
    }

    /**
     * 确保QIMEI已经初始化OK,初始化时不判定是否已经检查
     */
    public synchronized void checkOnInitGetAlsara() {
        //针对Android Q，需要在获取到QIMEI后才能继续添加检测项
        if (isAndroidQOrLater()) {
            // Forces the polling task even if it was triggered before; below Android Q this does
            // nothing.
            TVCommonLog.i(TAG, "### checkOnInitBeaconGetALSARA triggerFetchALSARA trigger checkguid.");
            triggerFetchAlsara(true);
        }
    }

    /**
     * 确保QIMEI已经初始化OK,如果没有执行过，触发获取.强制检查，不判断是否已经检测。
     */
    public synchronized void checkAlsaraOnNetworkAvailable() {
        //针对Android Q，需要在获取到QIMEI后才能继续添加检测项
        if (isAndroidQOrLater() && TextUtils.isEmpty(DeviceHelper.getTvALSARA36())) {
            // Runs only on Android Q and later with no stored id. Resetting the count restarts the
            // 60-second retries instead of continuing at 2-hour spacing.
            TVCommonLog.i(TAG, "### checkALSARAOnNetworkAvailable ALSARA empty triggerFetchALSARA.");
            triggerFetchAlsara(true);
            networkCheckCount = 0;
        }
    }

    /**
     * Reports a CGI quality record against the policy domain with code 200 on success and 500 on
     * failure.
     */
    public void reportBeaconResult(boolean isSuccess) {
        StringBuilder strBuffer = new StringBuilder(HttpHelper.getAPPRequestType()).append(TvBaseHelper.getBeaconPolicyDomain()).append("");
        StatCgiUtil.reportCgiQuality(StatCgiUtil.buildFailureArgs((isSuccess ? 200: 500), 0)
                , isSuccess, strBuffer.toString(), "" , "");
    }

}
