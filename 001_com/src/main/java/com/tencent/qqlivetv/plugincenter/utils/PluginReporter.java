/*
 * Sends plugin lifecycle statistics and keeps, per plugin name, the first time each load-chain
 * stage succeeded. Each report method builds a NullableProperties with the plugin name, the
 * plugin's current version (0 when no item is given), the process name and an is_debug_plugin flag
 * of "1" or "0". It then adds stage fields such as status_code and error_code and hands the set to
 * StatisticUtil.reportCustomEvent under a fixed event name. The install-success and arch-complete
 * reports also stamp their stage into the shared timing map through recordPluginChainState, which
 * getPluginChainTimes reads back and clearPluginChainInfo resets.
 */
package com.tencent.qqlivetv.plugincenter.utils;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.pluginload.AveInstallResult;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.StatisticUtil;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.plugincenter.utils.downloader.ErrorData;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PluginReporter {
    /**
     * Maps a plugin name to an ActionValueMap keyed by PluginChainStatus names, each holding the
     * time that stage first succeeded; the concurrent map lets several threads record stages at
     * once.
     */
    private static Map<String, ActionValueMap> mChainStateSuccessTimes = new ConcurrentHashMap<>();

    /**
     * Drops every recorded stage time for the plugin, so the next recordPluginChainState call
     * starts a new chain with a fresh map and a fresh start time; an empty or null name does
     * nothing.
     */
    public static void clearPluginChainInfo(String pluginName) {
        if (!TextUtils.isEmpty(pluginName) && null != mChainStateSuccessTimes)
            mChainStateSuccessTimes.remove(pluginName);
    }

    /**
     * Load-chain stages in order; getValue supplies the status_code sent in reports, while name()
     * is the key used in the timing map.
     */
    public enum PluginChainStatus {
        start(1),
        download(2),
        verify(3),
        install(4),
        loaded(5);

        private final int value;

        public int getValue() {
            return this.value;
        }

        PluginChainStatus(int value) {
            this.value = value;
        }
    }

    /**
     * Turns an install failure state into a 4xx error code, from 401 for READ_PKG_INFO_FAIL to 405
     * for COPY_LIBS_FAIL; a null state or any other state gives 0.
     */
    public static int convertInstallError(AveInstallResult.State state) {
        int errorCode = 0;
        if (state != null) {
            switch (state) {
                case READ_PKG_INFO_FAIL:
                    errorCode = 401;
                    break;
                case VERIFY_SIGN_FAIL:
                    errorCode = 402;
                    break;
                case VERIFY_VER_FAIL:
                    errorCode = 403;
                    break;
                case COPY_APK_FAIL:
                    errorCode = 404;
                    break;
                case COPY_LIBS_FAIL:
                    errorCode = 405;
                    break;
            }
        }
        return errorCode;
    }

    /**
     * Returns the live stage-time map for the plugin, or null for an empty name or a plugin with
     * nothing recorded yet.
     */
    public static ActionValueMap getPluginChainTimes(String pluginName) {
        if (!TextUtils.isEmpty(pluginName) && null != mChainStateSuccessTimes)
            return mChainStateSuccessTimes.get(pluginName);
        return null;
    }

    /**
     * Stores the current time for the given stage unless that stage already holds a positive
     * value, so repeated calls keep the earliest time; an empty plugin name records nothing.
     */
    public static void recordPluginChainState(String pluginName, String statusCode) {
        if (TextUtils.isEmpty(pluginName))
            return;
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        if (mChainStateSuccessTimes == null)
            mChainStateSuccessTimes = new ConcurrentHashMap<>();
        ActionValueMap stateActionValueMap = mChainStateSuccessTimes.get(pluginName);
        if (stateActionValueMap == null) {
            stateActionValueMap = new ActionValueMap();
            mChainStateSuccessTimes.put(pluginName, stateActionValueMap);
        } else if (stateActionValueMap.getInt(statusCode) > 0L) {
            // first successful time of this state is already recorded
            return;
        }
        // If a later stage is recorded before any start entry exists, start gets the same
        // timestamp, so a chain always has a start time; for example, recording install at time t
        // on an empty map stores start=t and install=t.
        String startName = PluginReporter.PluginChainStatus.start.name();
        if (!TextUtils.equals(statusCode, startName) && !stateActionValueMap.containsKey(startName))
            stateActionValueMap.put(startName, currentTime);
        stateActionValueMap.put(statusCode, currentTime);
    }


    /**
     * Unlike the other reports, this looks up the PluginItem itself through PluginUpgradeManager
     * to get the version and sends no status or timing fields.
     */
    public static void reportPluginLauncherStart(String pluginName) {
        int currentVersion = 0;
        PluginItem item = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        if (item != null)
            currentVersion = item.getCurrentVersion();
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_launcher_start", properties);
    }

    /**
     * Reports a cancelled launch as plugin_launcher_finished with status_code 3; the fail report
     * uses 2 and the success report 1 for the same event. These numbers are separate from
     * PluginChainStatus values.
     */
    public static void reportPluginLauncherCancel(String pluginName, PluginItem item, long time, String type) {
        int currentVersion = 0;
        if (item != null)
            currentVersion = item.getCurrentVersion();
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("status_code", 3 + "");
        properties.put("total_time", time + "");
        properties.put("type", type);
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_launcher_finished", properties);
    }

    /**
     * Failed launch: status_code 2 plus the caller's errorCode as given, with no conversion,
     * together with the elapsed time and launch type.
     */
    public static void reportPluginLauncherFail(String pluginName, PluginItem item, int errorCode, long time, String type) {
        int currentVersion = 0;
        if (item != null)
            currentVersion = item.getCurrentVersion();
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("status_code", 2 + "");
        properties.put("error_code", errorCode + "");
        properties.put("total_time", time + "");
        properties.put("type", type);
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_launcher_finished", properties);
    }

    /**
     * Successful launch: status_code 1 with the total time and launch type supplied by the caller.
     */
    public static void reportPluginLauncherSuccess(String pluginName, PluginItem item, long time, String type) {
        int currentVersion = 0;
        if (item != null)
            currentVersion = item.getCurrentVersion();
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("status_code", 1 + "");
        properties.put("total_time", time + "");
        properties.put("type", type);
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_launcher_finished", properties);
    }

    /**
     * Reports the download stage with the link used; a null error yields error_code 0 and an empty
     * error_msg.
     */
    public static void reportPluginDownload(String pluginName, PluginItem item, ErrorData error, String downloadLink) {
        int currentVersion = 0;
        if (item != null)
            currentVersion = item.getCurrentVersion();
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("download_link", downloadLink);
        properties.put("status_code", PluginChainStatus.download.getValue() + "");
        properties.put("error_code", ((error != null) ? error.getErrorCode() : 0) + "");
        properties.put("error_msg", ((error != null) ? error.getErrorMsg() : "") + "");
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_download_finished", properties);
    }

    /**
     * Reports the verify stage after converting the raw check result with convertCheckError, so
     * the sent code falls in the 3xx range or is 0 for unmapped inputs.
     */
    public static void reportPluginVerify(String pluginName, PluginItem item, int errorCode) {
        int currentVersion = 0;
        if (item != null)
            currentVersion = item.getCurrentVersion();
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        // The parameter is overwritten, so only the converted code reaches the report.
        errorCode = convertCheckError(errorCode);
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("status_code", PluginChainStatus.verify.getValue() + "");
        properties.put("error_code", errorCode + "");
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_verify_finished", properties);
    }


    /**
     * Records the install stage time before reporting, so getPluginChainTimes reflects the install
     * even if reporting fails later.
     */
    public static void reportInstallPluginSuccess(String pluginName, PluginItem item) {
        recordPluginChainState(pluginName, PluginChainStatus.install.name());
        int currentVersion = 0;
        if (item != null)
            currentVersion = item.getCurrentVersion();
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("status_code", PluginChainStatus.install.getValue() + "");
        // 400 is the install-success code, next to the 401–405 failure codes from
        // convertInstallError.
        properties.put("error_code", 400 + "");
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_install_finished", properties);
    }

    /**
     * Reports an install failure with a 4xx code from convertInstallError and marks with is_update
     * whether the install was an update.
     */
    public static void reportInstallPluginFailed(String pluginName, PluginItem item, AveInstallResult.State state, String errorMsg, boolean isUpdate) {
        int currentVersion = 0;
        if (item != null)
            currentVersion = item.getCurrentVersion();
        boolean isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin();
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        int errorCode = convertInstallError(state);
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("status_code", PluginChainStatus.install.getValue() + "");
        properties.put("error_code", errorCode + "");
        // String concatenation turns a null errorMsg into the text "null" rather than an empty
        // value.
        properties.put("error_msg", errorMsg + "");
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", (AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0") + "");
        properties.put("is_update", (isUpdate ? 1 : 0) + "");
        StatisticUtil.reportCustomEvent("plugin_install_finished", properties);
    }

    /**
     * Records the loaded stage time, then reports arch init complete with error_code 500, the
     * success counterpart of 501 in reportPluginArchFailed.
     */
    public static void reportPluginArchComplete(String pluginName, PluginItem item) {
        recordPluginChainState(pluginName, PluginChainStatus.loaded.name());
        int currentVersion = 0;
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        if (item != null)
            currentVersion = item.getCurrentVersion();
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("status_code", PluginChainStatus.loaded.getValue() + "");
        properties.put("error_code", 500 + "");
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_archinit_finished", properties);
    }

    /**
     * Same event and loaded status as the complete report, but error_code 501 and no timing
     * record.
     */
    public static void reportPluginArchFailed(String pluginName, PluginItem item) {
        int currentVersion = 0;
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        if (item != null)
            currentVersion = item.getCurrentVersion();
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("status_code", PluginChainStatus.loaded.getValue() + "");
        properties.put("error_code", 501 + "");
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_archinit_finished", properties);
    }


    /**
     * Sends only the error message under its own event, without status or error codes.
     */
    public static void reportPluginLoadFiled(String pluginName, PluginItem item, String errMsg) {
        int currentVersion = 0;
        if (item != null)
            currentVersion = item.getCurrentVersion();
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName == null) ? "" : pluginName);
        properties.put("plugin_version", currentVersion + "");
        properties.put("error_msg", errMsg + "");
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        StatisticUtil.reportCustomEvent("plugin_load_failed_other", properties);
    }

    /**
     * Copies status, error code and message from ReportData, so data must not be null.
     */
    public static void reportPluginLoadChain(String pluginName, PluginItem item, PluginChainReportHelper.ReportData data) {
        int currentVersion = 0;
        if (item != null)
            currentVersion = item.getCurrentVersion();
        String isDebugPlugin = AppSettingProxy.getInstance().isDebugPlugin() ? "1" : "0";
        boolean debuggable = AppSettingProxy.getInstance().isDebug();
        Properties properties = new NullableProperties();
        properties.put("plugin_name", (pluginName != null) ? pluginName : "");
        properties.put("plugin_version", currentVersion + "");
        properties.put("status_code", data.statusCode + "");
        properties.put("error_code", data.errorCode + "");
        properties.put("error_msg", data.errorMsg + "");
        properties.put("process", ProcessUtils.getProcessSimpleNameOrEmpty() + "");
        properties.put("is_debug_plugin", isDebugPlugin + "");
        // Only for the download stage of an item whose type is 6 is the version known to
        // PluginLauncher added as current_version.
        if (data.statusCode == PluginChainStatus.download.getValue() && item != null && item.type == 6)
            properties.put("current_version", PluginLauncher.getVersionCode(pluginName) + "");
        StatisticUtil.reportCustomEvent("plugin_load_chain", properties);
    }

    /**
     * Maps a raw verify result to a 3xx code, for example 0 to 300, 101 to 301 and 103 to 306; any
     * unlisted value gives 0.
     */
    public static int convertCheckError(int verifyError) {
        int errorCode = 0;
        switch (verifyError) {
            case 0:
                errorCode = 300;
                return errorCode;
            case 101:
                errorCode = 301;
                return errorCode;
            case 107:
                errorCode = 302;
                return errorCode;
            case 106:
                errorCode = 303;
                return errorCode;
            case 110:
                errorCode = 304;
                return errorCode;
            case 108:
                errorCode = 305;
                return errorCode;
            case 103:
                errorCode = 306;
                return errorCode;
        }
        return errorCode;
    }

}
