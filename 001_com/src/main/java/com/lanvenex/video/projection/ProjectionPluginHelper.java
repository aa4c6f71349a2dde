/*
 * Starts and stops the projection plugin through a ProjectionProxy and handles the related
 * reporting. startPluginModule checks the user switch, the launcher permission and
 * ProjectionHelper's enable checks, then posts startPlugin to ProjectionHelper's async handler.
 * startPlugin wires up ProjectionBridge, registers the speed capability bridge, fills a
 * ProjectionParam with hosts and an extra-info JSON, and starts the proxy. stopProjection posts
 * the reverse on the same handler, so start and stop run in the order they were posted. A
 * cast-started result code can be recorded before or after the start and is reported once the
 * plugin has started.
 */
package com.lanvenex.video.projection;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icsdk.ICAgentManager;
import com.lanvenex.icsdk.impl.ProjectionProxy;
import com.lanvenex.transmissionsdk.api.model.ProjectionParam;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;

import org.json.JSONException;
import org.json.JSONObject;

import app.config5.CommonCfgUtils;
import app.launcher.LauncherBridge;
import player.params2.HevcParamLogic;
import app.plugin.PerformerLoader;

/**
 * 汇总一些跟投屏插件密切相关的功能。
 */
class ProjectionPluginHelper {

    // 能力查询接口
    final static ProjectionAbilitySyncBridge syncBridge = new ProjectionAbilitySyncBridge();

    /**
     * Set to true by startPlugin after the proxy has been started. setPendingResultCode reads it
     * to decide whether to report at once.
     */
    private static volatile boolean pluginStarted = false;
    /**
     * reportPending and pendingResultCode keep a cast-started result code that arrived before the
     * plugin started, so startPlugin can report it afterwards.
     */
    private static volatile boolean reportPending = false;
    private static int pendingResultCode = 0;

    // 获取投屏拉起config的CGI域名
    private static String getCgiHost() {
        // The host comes from the PROJECTION_CGI config entry passed through DomainHelper, with a
        // built-in fallback. Test builds replace it with a fixed test host regardless of config.
        String cgi_host = DomainHelper.getProjectionCgiHttpConfigDomain(ConfigManager.getInstance().getConfig(
                "PROJECTION_CGI",
                "api.poll.example"
        ));
        if (GlobalCompileConfig.isTestEnv()) {
            cgi_host = "test.tv.example";
        }
        
        TVCommonLog.i("ProjectionPluginHelper", "cgi_host:"+cgi_host
        +";GlobalCompileConfig.mSverEnv: "+GlobalCompileConfig.mSverEnv);
        return cgi_host;
    }

    // 组装相关的信息通知给手机端
    private static String buildExtraInfo() {
        // Starts from the projection connect config JSON, or from an empty object if there is
        // none, and adds the extension keys sent to the phone.
        String extra = CommonCfgUtils.getProjectionConnectConfig();
        try {
            JSONObject info;
            if (TextUtils.isEmpty(extra)) {
                info = new JSONObject();
            } else {
                info = new JSONObject(extra);
            }
            // 扩展字段
            info.put("player_class_name",
                    "com.lanvenex.video.activity.TVPlayerActivity");
            info.put("galdaZoClass",  "com.lanvenex.video.activity.GaldaZoActivity");
            info.put("danmu_support", false);
            info.put("danmu_record", true);
            info.put("danmu_code", 0);
            info.put("is_support_play_speed", PlaySpeedConfig.isEnabled());

            // HEVC support is announced unless dlna_announce_hevc is set to something other than
            // 1. With the default of 1, the key is present.
            boolean isHevcDlna = ConfigManager.getInstance().getConfigIntValue("dlna_announce_hevc", 1) == 1;
            if (isHevcDlna) {
                info.put("is_support_hevc", HevcParamLogic.isHevcAllowed());
            }

            extra = info.toString();
            ICLog.i("ProjectionPluginHelper", "extraInfo:" + extra);
        } catch (JSONException jsonEx) {
            TVCommonLog.e("ProjectionPluginHelper",
                    "projection extra info json exception :" + jsonEx.getMessage());
        } catch (Exception ex) {
            TVCommonLog.e("ProjectionPluginHelper",
                    "projection extra info exception :" + ex.getMessage());
        }
        // On a JSON or other exception, the unmodified config string is returned, which may be
        // empty or null. In that case the phone gets none of the extension keys.
        return extra;
    }

    static boolean isStarted() {
        return pluginStarted;
    }

    private static void startPlugin(ProjectionProxy projectionProxy) {
        ProjectionBridge.initIpc2(); // 初始化交互

        // 添加能力接口
        ProjectionHelper.addPlayInterfaceBridge(syncBridge);

        ProjectionParam param = new ProjectionParam();
        param.wssHost = ProjectionUtils.getLongPollHost();
        param.httpsHost = getCgiHost();
        param.extraInfo = buildExtraInfo();
        param.configHost = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain();

        param.deviceType = 1;
        TVCommonLog.i("ProjectionPluginHelper", "startPluginModule:" + param);
        projectionProxy.start(param);
        // The flag is set only after start returns. A result code set while start is still running
        // is therefore stored, and the check below picks it up.
        pluginStarted = true;

        // 初始化投屏业务模块
        PerformerLoader.getProjectionPerformer().initModules();

        ProjectionReport.reportStartResult(ProjectionReport.AgentStartResultReportCode.SUCCESS.ordinal());

        TVCommonLog.i("ProjectionPluginHelper", "initModules end");

        // Covers codes recorded before the start. For example, setPendingResultCode(3) called
        // before start only stores 3, and reportCastStarted(3) is then sent here.
        if (reportPending) {
            ProjectionReport.reportCastStarted(pendingResultCode);
        }
    }

    private static void stopPlugin(ProjectionProxy projectionProxy) {
        projectionProxy.stop();

        ProjectionHelper.removePlayInterfaceBridge(syncBridge);

        TVCommonLog.i("ProjectionPluginHelper", "stopProjection success");
    }

    /**
     * If the plugin has already started, the code is reported at once. The pending flag is set
     * either way.
     */
    static void setPendingResultCode(int code) {
        reportPending = true;
        pendingResultCode = code;
        if (pluginStarted) {
            ProjectionReport.reportCastStarted(code);
        }
    }

    static void startPluginModule() {
        boolean isAllowOpen = DeviceHelper.getBoolForKey("projection_switch_key", true);
        TVCommonLog.i("ProjectionPluginHelper", "startPluginModule, isAllowOpen " + isAllowOpen);
        // Stops here with a USER_CLOSE report if the device's projection_switch_key is false or
        // the launcher refuses projection.
        if (!isAllowOpen || !LauncherBridge.getProxy().isProjectionAllowed()) {
            TVCommonLog.w("ProjectionPluginHelper", "startPluginModule failed, close by user");
            ProjectionReport.reportStartResult(ProjectionReport.AgentStartResultReportCode.USER_CLOSE.ordinal());
            return;
        }
        
        if (ProjectionHelper.canStartInteractComp()
                && ProjectionHelper.isEnable()) {

            ProjectionProxy projectionProxy = ICAgentManager.getInstance().getProjectionProxy();

            if (projectionProxy == null) {
                ProjectionReport.reportStartResult(ProjectionReport.AgentStartResultReportCode.PROJECTIONPROXY_EMPTY.ordinal());
                TVCommonLog.i("ProjectionPluginHelper", "startPluginModule,ProjectionProxy is null");
            } else {
                ProjectionHelper.getAsyncHandler().post(
                        () -> startPlugin(projectionProxy));
            }
        } else {
            TVCommonLog.i("ProjectionPluginHelper",
                    "startPluginModule,close projection business");
            ProjectionReport.reportStartResult(ProjectionReport.AgentStartResultReportCode.CAST_CONFIG_CLOSE.ordinal());
        }
    }

    /**
     * The lock covers only fetching the proxy and posting. The actual stop runs later on the async
     * handler, after any start that was posted earlier.
     */
    static synchronized void stopProjection() {
        TVCommonLog.i("ProjectionPluginHelper", "stopProjection called");
        final ProjectionProxy projectionProxy = ICAgentManager.getInstance().getProjectionProxy();
        if (projectionProxy == null) {
            TVCommonLog.w("ProjectionPluginHelper", "stopProjection getProjectionProxy() == null");
            return;
        }

        ProjectionHelper.getAsyncHandler().post(() -> stopPlugin(projectionProxy));
    }

}
