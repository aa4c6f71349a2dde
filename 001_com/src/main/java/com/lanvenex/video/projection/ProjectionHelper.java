/*
 * Static entry point that brings up the TV-side casting agent and answers questions about it.
 * startInteractComp runs initProjectionEnv once to install hooks, SDK interfaces and receivers,
 * load the performer, start the config WebSocket and register log upload. It then posts a single
 * start runnable to the SDK's async handler if canStartInteractComp allows it, and the agent's
 * lifecycle listener goes on to start the transmission server and the plugin module. Feature
 * switches come from one config JSON that is parsed lazily, once, into static ints. DLNA metadata
 * that arrives before the server reports success is parked under a lock and replayed when success
 * arrives.
 */
package com.lanvenex.video.projection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.PushMessage;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.log.OnICLogListener;
import com.lanvenex.icbase.stat.ICStatInterface;
import com.lanvenex.icsdk.ICAgentManager;
import com.lanvenex.icsdk.impl.TransmissionProxy;
import com.lanvenex.icsdk.listener.ICAgentLifecycleListener;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.plugin.IPlayInterfaceBridge;
import com.lanvenex.projection.common.plugin.ProjectionBindPhoneBridge;
import com.lanvenex.transmissionsdk.api.ConfigWssChannel;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TransmissionServerInfo;
import com.lanvenex.transmissionsdk.bridge.ITransmissionCommonBridgeInterface;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.GaldaZoProxyActivity;
import com.lanvenex.video.activity.PluginLaunchActivity;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ProcessStrategy;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.projection.diversion.DlnaMetaDataExtra;
import com.tencent.qqlive.projection.diversion.TriggerPhoneDiversion;
import com.tencent.qqlive.projection.phone.ProjectionPhoneList;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;

import app.util.FastQueryManager;
import app.launcher.LauncherBridge;
import app.plugin.PerformerLoader;
import app.config5.CommonCfgUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectionHelper {

    private static final String TAG = "ProjectionHelper";

    /**
     * Prefix joined to the license-specific host in getVvHost before the domain lookup.
     */
    private static final String domainKey = "vv.play.";

    /**
     * MMKV key written by setAdvanceInitProjection.
     */
    private static final String PROJECTION_ADVANCE_INIT = "advance_init_projection";

    /**
     * Held only by parseProjectionConnectConfigJSON while it parses, separate from the class lock
     * used by the synchronized start methods.
     */
    private static final Object sInitLock = new Object();

    private static final String[] urlPrefixs = {"http://", "https://", "/checktime"};

    /**
     * 0xFFFF marks a switch the config did not set. Most getters test only for != 0, so an unset
     * switch reads as on; isServiceModeOpen instead treats 0xFFFF as absent and returns false.
     */
    private static int serviceMode = 0xFFFF; //服务模式兜底配置
    private static int daemon = 0xFFFF;  //保活
    private static int skipAd = 0xFFFF; //是否自动跳广告
    private static int saveHistory = 0xFFFF; //保存历史数据
    private static int configWss = 0xFFFF; //投屏建连
    private static int projection = 0xFFFF; //常启投屏agent

    /**
     * Starts true and changes only when the config JSON contains an always_connect key;
     * canStartInteractComp allows a start only while it is true.
     */
    private static boolean alwaysConnect = true; //投屏建连
    /**
     * Set once parsing has run, even if the JSON was empty or malformed, so the config is not read
     * again in this process.
     */
    private static volatile boolean configParsed;

    /**
     * Set only at the very end of initProjectionEnv; isInitialized reads it without locking.
     */
    private static volatile boolean sIsInitialized;

    /**
     * Created on the first registerReceivers call and reused on later registrations.
     */
    private static volatile GuidChangeReceiver sGuidChangeReceiver;

    /**
     * Address saved by saveServerInfo after a successful server start; empty until then, and the
     * port below stays -1.
     */
    private static String serverIp = "";

    private static int serverPort = -1;

    /**
     * Built on the first postConnect and reused afterwards, so a repost replaces the queued copy.
     * It captures the guid from that first call, and later calls post it with that same guid.
     */
    private static volatile Runnable sPendingRunnable;

    //标志Start是否执行完成了
    public static boolean dlnaStartFinished;
    //DLNA数据
    public static DlnaMetaDataExtra dlnaMetaDataExtra;

    private static final OnICLogListener traceLog = new TvLogListener();

    private static final ICStatInterface statReport = new StatInterfaceBridge();

    private static final BroadcastReceiver appStartReceiver = new AppStartReceiver();

    /**
     * Default bridge, registered by registerDefaultBridge and again before the image browser
     * opens.
     */
    private static final ImageBrowserBridge playInterfaceBridge = new ImageBrowserBridge();

    private static final ICommonConfigInterface mICommonConfigInterface = new ProjectionCommonConfig();

    private static final ITransmissionCommonBridgeInterface mICommonBridgeInterface =
            new TransmissionToastBridge();

    private static final WssDailyLogUpload castStarter = new WssDailyLogUpload();

    /**
     * Agent lifecycle: initialization starts the transmission server, plugin initialization starts
     * the plugin module, and on release the agent is started again when the daemon switch is on.
     */
    private static final ICAgentLifecycleListener mICAgentLifecycleListener = new ICAgentLifecycleListener() {
        @Override
        public void onInitialize() {
            TVCommonLog.i(TAG, "ICAgentLifecycleListener onInitialize");
            ProjectionHelper.initTransmissionServer();
        }

        @Override
        public void onPluginInitialize() {
            TVCommonLog.i(TAG, "ICAgentLifecycleListener onPluginInitialize");
            ProjectionPluginHelper.startPluginModule();
        }

        @Override
        public void onRelease() {
            if (ProjectionHelper.isDaemon()) {
                ProjectionHelper.startInteractComp();
            }
        }
    };

    /**
     * A single instance lets startInteractComp remove a queued start before posting, so at most
     * one start is queued on the async handler.
     */
    private static final Runnable startProjectionProcess = new StartProjectionRunnable(mICAgentLifecycleListener);

    //DLNA投屏相关标志
    public static final Object lock = new Object();

    public static boolean isCastReady() {
        return ProjectionPluginHelper.isStarted();
    }

    /**
     * When the projection config is not merged, the parsed servicemode decides, and nonzero means
     * open. Otherwise, or when servicemode is unset (0xFFFF), the strategy current_projection is
     * set to 0 and the mode reads as closed.
     */
    public static boolean isServiceModeOpen() {
        if (!ProcessStrategy.isConfigMerge("config_projection")) {
            parseProjectionConnectConfigJSON();
            if (serviceMode != 0xFFFF) {
                return serviceMode != 0;
            }
        }
        ProcessStrategy.setStrategyInUse("current_projection", 0);
        return false;
    }

    public static boolean isSaveHistory() {
        parseProjectionConnectConfigJSON();
        return saveHistory != 0;
    }

    public static boolean isSkipAd() {
        parseProjectionConnectConfigJSON();
        boolean isOpen = skipAd != 0;
        TVCommonLog.i(TAG, "isSkipAd：" + isOpen);
        return isOpen;
    }

    private static boolean isConfigWss() {
        parseProjectionConnectConfigJSON();
        return configWss != 0;
    }

    /**
     * In audio box mode the start is always refused and BOXMODEAUDIO_CLOSE is reported. Otherwise
     * alwaysConnect alone decides, and INTERACTCOMP_CONFIG_CLOSE is reported when it is false.
     * Allowing the start reports nothing here.
     */
    public static boolean canStartInteractComp() {
        if (LauncherBridge.getProxy().isAudioMode()) {
            TVCommonLog.i(TAG, "isStartProjection \uff0caudio mode , do nothing");
            ProjectionReport.reportStartResult(ProjectionReport.AgentStartResultReportCode.BOXMODEAUDIO_CLOSE.ordinal());
            return false;
        }

        parseProjectionConnectConfigJSON();

        if (alwaysConnect) {
            TVCommonLog.i(TAG, "isSupportMultiScreen false,but,has AlwaysConnect");
            return true;
        }

        ProjectionReport.reportStartResult(ProjectionReport.AgentStartResultReportCode.INTERACTCOMP_CONFIG_CLOSE.ordinal());
        return false;
    }

    /**
     * DLNA push intents carry both a play URL and a play control; private ones
     * (isProjectionPrivateIntent) have the control but no URL.
     */
    public static boolean isDlnaNeedPushIntent(PlayerIntent intent) {
        return intent != null && !TextUtils.isEmpty(intent.playUrl) && intent.projectionPlayControl != null;
    }

    private static void onPerformerLoad(IPerformer performer) {
        TVCommonLog.e(TAG, "ProjectionPerformer onLoad");
    }

    /**
     * connect Config WebSocket
     */
    private static void connectConfigWss(String guid) {
        // Builds the config WebSocket parameters: TV identity from the guid, display name and QUA,
        // an empty UserInfo, the user's common cookie under the extra key cookie, and the SOCKS
        // proxy if the system property sets one. It runs on the async handler through postConnect.
        TvInfo tvInfo = new TvInfo();
        tvInfo.guid = guid;
        tvInfo.name = ProjectionUtils.getDisplayName(guid);
        tvInfo.qua = DeviceHelper.getTvAppQua(false);

        HashMap<String, Object> extraMsgMap = new HashMap<>();
        extraMsgMap.put("cookie", UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());

        ConnectParam param = new ConnectParam.Builder()
                .wssHost(ProjectionUtils.getLongPollHost())
                .userInfo(new UserInfo())
                .tvInfo(tvInfo)
                .uuid(DeviceHelper.getUUID())
                .enableGlobalQueue(true)
                .extra(extraMsgMap)
                .proxy(SocketProxyHelper.buildSocksProxy())
                .build();
        ConfigWssChannel.getInstance().connect(param);
    }

    private static void startDiversion(DlnaMetaDataExtra dlnaMetaDataExtra) {
        TriggerPhoneDiversion.start(dlnaMetaDataExtra);
    }

    public static void registerDefaultBridge() {
        addPlayInterfaceBridge(playInterfaceBridge);
    }

    /**
     * Removes any queued copy of the pending runnable before posting it again, so repeated calls
     * leave one connect queued. From API 29 hasCallbacks is checked first; below that,
     * removeCallbacks is called directly and does nothing when nothing is queued.
     */
    private static void postConnect(String guid) {
        Handler handler = getAsyncHandler();
        Runnable runnable = ProjectionHelper.sPendingRunnable;
        if (runnable != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                if (handler.hasCallbacks(runnable)) {
                    handler.removeCallbacks(runnable);
                }
            } else {
                handler.removeCallbacks(runnable);
            }
        } else {
            runnable = () -> {
                connectConfigWss(guid);
            };
            ProjectionHelper.sPendingRunnable = runnable;
        }
        handler.post(runnable);
    }

    /**
     * Double-checked: the volatile configParsed lets later calls return without the lock, and the
     * re-check inside sInitLock stops two threads from both parsing. Missing keys fall back to
     * 0xFFFF except skip_ad, which falls back to 0. So a config that omits skip_ad turns ad
     * skipping off, while an empty config leaves it on.
     */
    private static void parseProjectionConnectConfigJSON() {
        if (configParsed) {
            return;
        }
        synchronized (sInitLock) {
            if (configParsed) {
                return;
            }
            String strProjectionConnectConfigJSON = CommonCfgUtils.getProjectionConnectConfig();
            TVCommonLog.i(TAG, "parseProjectionConfig:" + strProjectionConnectConfigJSON);
            if (!TextUtils.isEmpty(strProjectionConnectConfigJSON)) {
                try {
                    JSONObject jsonObject = new JSONObject(strProjectionConnectConfigJSON);
                    daemon = jsonObject.optInt("daemon", 0xFFFF);
                    saveHistory = jsonObject.optInt("save_history", 0xFFFF);  //记录 历史
                    skipAd = jsonObject.optInt("skip_ad", 0);
                    configWss = jsonObject.optInt("config_wss", 0xFFFF);
                    serviceMode = jsonObject.optInt("servicemode", 0xFFFF);
                    projection = jsonObject.optInt("projection", 0xFFFF);// 常启投屏agent

                    if (jsonObject.has("always_connect")) {
                        // optBoolean yields false when the value cannot be read as a boolean.
                        alwaysConnect = jsonObject.optBoolean("always_connect");
                    }
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "parseProjectionConfig Exception:" + e.getMessage());
                }
            }
            configParsed = true;
        }
    }

    /**
     * Registers the default bridge, then launches the projection plugin's image browser through
     * PluginLaunchActivity, passing the plugin, activity and package names and the image URL as
     * extras. A null context or empty URL only logs.
     */
    public static void pullUpImageBrowser(Context context, String imageUrl) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            ICLog.e(TAG, "pullUpImageBrowser ,Wrong parameter");
            return;
        }
        ICLog.i(TAG, "pullUpImageBrowser url=" + imageUrl);
        addPlayInterfaceBridge(playInterfaceBridge);
        Intent intent = new Intent(context, PluginLaunchActivity.class);
        intent.putExtra("plugin_name", "projection");
        intent.putExtra("activity_name",
                "com.lanvenex.icagent.ui.view.ImageBrowserActivity");
        intent.putExtra("package_name", "com.lanvenex.projection");
        intent.putExtra("imageUrl", imageUrl);
        // When started from GaldaZoProxyActivity, the browser is opened for a result with request
        // code 1000, so that activity can react when it closes.
        if (context instanceof GaldaZoProxyActivity) {
            GaldaZoProxyActivity jumpProxyActivity = (GaldaZoProxyActivity) context;
            FrameManager.getInstance().startTvActivityForResult(jumpProxyActivity, intent, 1000);
        } else {
            FrameManager.getInstance().startActivity(context, intent);
        }
    }

    public static void pushOtherMsg(String openId, PhoneInfo phoneInfo, PushMessage pushMessage,
            ProjectionBindPhoneBridge.IControlBindPhoneListener listener) {
        ProjectionPhoneList.pushOtherMsg(openId, phoneInfo, pushMessage, listener);
    }

    /**
     * Registers the app-start receiver and the guid-change receiver on the application context; it
     * is called only from initProjectionEnv.
     */
    private static void registerReceivers() {
        // 注册APPSTART广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvenex.video.APPSTART");
        ContextOptimizer.registerReceiver(ApplicationConfig.getAppContext(), appStartReceiver, filter);

        // 注册GUID改变广播
        if (sGuidChangeReceiver == null) {
            sGuidChangeReceiver = new GuidChangeReceiver();
        }
        ContextOptimizer.registerReceiver(ApplicationConfig.getAppContext(),
                sGuidChangeReceiver,
                new IntentFilter("com.tencent.guid"));
    }

    public static void addPlayInterfaceBridge(IPlayInterfaceBridge playInterfaceBridge) {
        ProjectionBridge.registerBridge(playInterfaceBridge);
    }

    public static void requestPhoneList(
            ProjectionBindPhoneBridge.PhoneListType phoneListType,
            ProjectionBindPhoneBridge.IPhoneListListener phoneListListener) {
        ProjectionPhoneList.requestPhoneList(phoneListType, phoneListListener);
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so null or any other
     * text stores false.
     */
    public static void setAdvanceInitProjection(String configString) {
        MmkvUtils.setBoolean(PROJECTION_ADVANCE_INIT, Boolean.parseBoolean(configString));
    }

    /**
     * Connects only when config_wss is not 0 (unset counts as on) and a guid exists. The connect
     * itself runs later on the async handler.
     */
    public static void startConfigWssChannel() {
        if (!isConfigWss()) {
            TVCommonLog.i(TAG, "startConfigWssChannel failed, config can't start");
            return;
        }
        String guid = DeviceHelper.getGUID();
        if (!TextUtils.isEmpty(guid)) {
            FastQueryManager.getInstance().init();
            postConnect(guid);
        } else {
            TVCommonLog.e(TAG, "startConfigWssChannel,can't find guid");
        }
    }

    /**
     * Runs the diversion on a pool thread and clears the cached metadata at once; the task holds
     * its own reference, so clearing the field does not affect it.
     */
    public static void startDlnaDiversion(DlnaMetaDataExtra dlnaMetaDataExtra) {
        ThreadPoolUtils.execTask(() -> {
            startDiversion(dlnaMetaDataExtra);
        });
        clearDlnaPto();
    }

    /**
     * Synchronized on the class, so concurrent callers cannot run initProjectionEnv together. Each
     * call reports a NORMAL start attempt, then either reposts the single start runnable or logs
     * the cancel.
     */
    public static synchronized void startInteractComp() {
        TVCommonLog.i(TAG, "startInteractComp called");

        if (!sIsInitialized) {
            initProjectionEnv();
        }

        ProjectionReport.reportStartAgent(ProjectionReport.AgentStartReportType.NORMAL.ordinal());

        if (canStartInteractComp()) {
            Handler handler = getAsyncHandler();
            // Removing the queued copy first keeps just one pending start when calls arrive
            // quickly.
            handler.removeCallbacks(startProjectionProcess);
            getAsyncHandler().post(startProjectionProcess);
        } else {
            TVCommonLog.i(TAG, "startProjection cancel");
        }
    }

    public static synchronized void startProjectionCast() {
        TVCommonLog.i(TAG, "startProjectionCast called");
        ProjectionPluginHelper.startPluginModule();
    }

    /**
     * Called from the agent's onInitialize. It initializes the transmission proxy, describes this
     * TV (guid, display name, QUA, vv host) and starts the server, starting the remote control
     * proxy first when one exists. Without a transmission proxy it only logs and returns.
     */
    public static void initTransmissionServer() {
        final TransmissionProxy proxy = ICAgentManager.getInstance().getTransmissionProxy();
        if (proxy != null) {
            proxy.init();
        } else {
            TVCommonLog.i(TAG, "TransmissionProxy is null");
            return;
        }

        TransmissionServerInfo transmissionServerInfo = new TransmissionServerInfo();
        transmissionServerInfo.guid = DeviceHelper.getGUID();
        transmissionServerInfo.serverName = ProjectionUtils.getDisplayName(transmissionServerInfo.guid);
        transmissionServerInfo.qua = DeviceHelper.getTvAppQua(true);
        transmissionServerInfo.vvHost = getVvHost();

        // Every result code is passed to ProjectionPluginHelper. Only 0 saves the server address,
        // marks DLNA start finished and replays any metadata cached in the meantime.
        IStartServerListenerAidl.Stub listener = new IStartServerListenerAidl.Stub() {
            @Override
            public void done(int errCode, String errMsg) {
                TVCommonLog.i(TAG, "server start done errCode=" + errCode + ", errMsg=" + errMsg);
                ProjectionPluginHelper.setPendingResultCode(errCode);
                if (errCode == 0) {
                    // 保存服务端信息
                    ProjectionHelper.saveServerInfo(proxy.getServerInfo());

                    // The flag and the cached metadata change under the same lock that
                    // cacheDlnaMetaData uses, so metadata arriving concurrently is either replayed
                    // here or started directly there.
                    synchronized (ProjectionHelper.lock) {
                        ProjectionHelper.dlnaStartFinished = true;
                        DlnaMetaDataExtra extra = ProjectionHelper.dlnaMetaDataExtra;
                        if (extra != null) {
                            ProjectionHelper.startDlnaDiversion(extra);
                        }
                    }
                }
            }
        };

        if (ICAgentManager.getInstance().getRemoteControlProxy() != null) {
            ICAgentManager.getInstance().getRemoteControlProxy().start();
        }
        proxy.startServer(transmissionServerInfo, listener, 0);
    }

    public static synchronized void stopProjection() {
        TVCommonLog.i(TAG, "stopProjection called");
        ProjectionPluginHelper.stopProjection();
    }

    /**
     * A null ip keeps the previous address, while the port is always overwritten.
     */
    public static void saveServerInfo(ServerInfo serverInfo) {
        if (serverInfo == null) {
            return;
        }
        if (serverInfo.ip != null) {
            ProjectionHelper.serverIp = serverInfo.ip;
        }
        ProjectionHelper.serverPort = serverInfo.webSocketPort;
        TVCommonLog.i(ProjectionHelper.TAG,
                "ip=" + serverInfo.ip + " port=" + serverInfo.webSocketPort);
    }

    public static void removePlayInterfaceBridge(IPlayInterfaceBridge playInterfaceBridge) {
        ProjectionBridge.unregisterBridge(playInterfaceBridge);
    }

    private static void clearDlnaPto() {
        ProjectionHelper.dlnaMetaDataExtra = null;
    }

    public static List<String> getPlaySpeedsText(List<PlaySpeed> list) {
        return ProjectionUtils.toSpeedStrings(list);
    }

    public static void unbindPhone(PhoneInfo phoneInfo, ProjectionBindPhoneBridge.IControlBindPhoneListener controlBindPhoneListener) {
        ProjectionPhoneList.bindControl(ProjectionBindPhoneBridge.BindType.VU_UNBIND, phoneInfo, controlBindPhoneListener);
    }

    public static void unbindPhoneAll(ProjectionBindPhoneBridge.IControlBindPhoneListener controlBindPhoneListener) {
        ProjectionPhoneList.bindControl(ProjectionBindPhoneBridge.BindType.VU_UNBIND_ALL, null, controlBindPhoneListener);
    }

    /**
     * Returns the transmission SDK's shared async work handler, not the app's ThreadPoolUtils
     * imported above; every connect and start runnable in this class is posted to it.
     */
    public static Handler getAsyncHandler() {
        return com.lanvenex.transmissionsdk.utils.ThreadPoolUtils.getAsyncWorkThreadPublicHandler();
    }

    public static PhoneInfo getPhoneInfo(Intent intent) {
        return ProjectionUtils.getPhoneInfoFromIntent(intent);
    }

    /**
     * DLNA (URL and control) is checked first, then private (control, no URL), which is split by
     * the phone's app name. For example, an intent with a control, an empty URL and
     * phoneInfo.appName "diversion" yields dl_private; a null intent or one with no control yields
     * none.
     */
    public static String getProjectionType(PlayerIntent playerIntent) {
        if (isDlnaNeedPushIntent(playerIntent)) {
            return "dlna";
        }
        if (isProjectionPrivateIntent(playerIntent)) {
            if (isDiversionIntent(playerIntent)) {
                return "dl_private";
            } else {
                return "private";
            }
        }
        return "none";
    }

    public static ProjectionPlayControl getProjectionPlayControl(Intent intent) {
        return ProjectionUtils.getPlayControlFromIntent(intent);
    }

    public static String getServerIp() {
        return ProjectionHelper.serverIp;
    }

    public static int getServerPort() {
        return ProjectionHelper.serverPort;
    }

    public static String getStatusName(int status) {
        return ProjectionUtils.getStateName(status);
    }

    /**
     * Chooses a base host by license tag, compared case-insensitively, with a default for any
     * other tag. It then prefixes domainKey and lets DomainHelper map the resulting key to the
     * configured domain.
     */
    private static String getVvHost() {
        String vvHost;
        String licenseTag = GlobalCompileConfig.getLicenseTag();

        if ("snm".equalsIgnoreCase(licenseTag)) {
            vvHost = "aiseet.atianqi.com";
        } else if ("icntv".equalsIgnoreCase(licenseTag)) {
            vvHost = "t002.ottcn.com";
        } else if ("cibntv".equalsIgnoreCase(licenseTag)) {
            vvHost = "cp81.ott.cibntv.net";
        } else if ("cnr".equalsIgnoreCase(licenseTag)) {
            vvHost = "ptyg.gitv.tv";
        } else {
            vvHost = "ott.video.qq.com";
        }
        vvHost = ProjectionHelper.domainKey + vvHost;
        vvHost = DomainHelper.getHttpConfigDomain(vvHost);

        TVCommonLog.i(TAG, "### getVvHost:" + vvHost);
        return vvHost;
    }

    /**
     * Null is ignored. Before the server reports success the metadata is held, replacing any
     * earlier value; after success the diversion starts at once.
     */
    public static void cacheDlnaMetaData(DlnaMetaDataExtra dlnaMetaDataExtra) {
        if (dlnaMetaDataExtra == null) {
            return;
        }
        synchronized (ProjectionHelper.lock) {
            if (ProjectionHelper.dlnaStartFinished) {
                ProjectionHelper.startDlnaDiversion(dlnaMetaDataExtra);
            } else {
                ProjectionHelper.dlnaMetaDataExtra = dlnaMetaDataExtra;
            }
        }
    }

    /**
     * The stat hook and agent environment come first, and the SDK config and bridge interfaces are
     * installed before receivers, performer load, the config WebSocket and log upload
     * registration. The flag is set only at the end, so an exception part-way leaves it false and
     * the next startInteractComp runs every step again.
     */
    private static void initProjectionEnv() {
        if (ProjectionHelper.sIsInitialized) {
            return;
        }

        TVCommonLog.i(TAG, "init called");

        ICAgentManager.getInstance().setStatImpl(ProjectionHelper.statReport);
        ICAgentManager.getInstance().initEnv(ApplicationConfig.getAppContext());
        TransmissionServerProxy.getInstance().setCommonConfigInterface(mICommonConfigInterface);
        TransmissionServerProxy.getInstance()
                .setCommonBridgeInterface(mICommonBridgeInterface);
        registerReceivers();

        TVCommonLog.e(TAG, "ICAgentHelper init end");

        PerformerLoader.loadProjectionPerformer(ProjectionHelper::onPerformerLoad);

        startConfigWssChannel();

        castStarter.register();

        ProjectionHelper.sIsInitialized = true;
    }

    public static void setLogListener() {
        ICAgentManager.getInstance().setLogImpl(ProjectionHelper.traceLog);
    }

    /**
     * Unset or nonzero daemon counts as on; in that case the agent's onRelease starts it again.
     */
    public static boolean isDaemon() {
        parseProjectionConnectConfigJSON();
        return daemon != 0;
    }

    public static boolean isDiversionIntent(PlayerIntent intent) {
        if (intent == null) {
            return false;
        }
        PhoneInfo phoneInfo = intent.phoneInfo;
        if (phoneInfo == null) {
            return false;
        }
        return TextUtils.equals("diversion", phoneInfo.appName);
    }

    public static boolean isImageMedia(ProjectionPlayControl playControl) {
        return playControl != null && TextUtils.equals(playControl.mediaType, "image");
    }

    public static boolean isInitialized() {
        return sIsInitialized;
    }

    /**
     * Null until openMirror or closeMirror runs; from then on the in-memory value overrides the
     * stored setting for the rest of the process.
     */
    private static volatile Boolean sMirrorEnabled;

    /**
     * Whether phones may mirror their screen to the TV (AirPlay mirror): as last opened or closed,
     * else the choice kept by the settings page, on until one is made.
     */
    public static boolean isMirrorEnabled() {
        Boolean enabled = sMirrorEnabled;
        return enabled != null ? enabled : DeviceHelper.getBoolForKey("projection_mirror_switch_key", true);
    }

    public static void openMirror() {
        TVCommonLog.i(TAG, "openMirror");
        sMirrorEnabled = true;
    }

    public static void closeMirror() {
        TVCommonLog.i(TAG, "closeMirror");
        sMirrorEnabled = false;
    }

    /**
     * Reads the projection switch; an unset value counts as enabled.
     */
    public static boolean isEnable() {
        parseProjectionConnectConfigJSON();
        return projection != 0;
    }

    public static boolean isProjectionIntent(PlayerIntent playerIntent) {
        return playerIntent != null && playerIntent.projectionPlayControl != null;
    }

    public static boolean isProjectionPrivateIntent(PlayerIntent intent) {
        return intent != null && TextUtils.isEmpty(intent.playUrl) && intent.projectionPlayControl != null;
    }
}
