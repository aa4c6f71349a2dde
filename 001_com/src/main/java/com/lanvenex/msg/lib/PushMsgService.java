package com.lanvenex.msg.lib;

import app.msg.MsgConfigManager;
import report.ReportProperties;
import app.report6.ReportUtil;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.msg.lib.db.PushMsgProviderHelper;
import com.lanvenex.msg.lib.item.OperatorPushMsgManager;
import com.lanvenex.msg.lib.item.PushMsgManager;
import com.lanvenex.msg.lib.item.NotRtPushMsgManager;
import com.lanvenex.msg.lib.utils.MsgCompatibleMng;
import com.lanvenex.msg.lib.utils.ConfigMng;
import com.lanvenex.msg.lib.utils.AppUtils;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.msg.lib.aidl.IPushService;
import push.config.PushConfigSetting;
import com.lanvenex.msg.lib.crash.CrashRecorder;
import com.lanvenex.msg.lib.lifecycle.LifecycleHelper;
import com.lanvenex.msg.lib.report.AppRunReporter;
import app.report6.ReportParam;
import com.lanvenex.msg.lib.report.UserInfoHelper;
import com.lanvenex.msg.lib.server.ServerTimeHelper;
import com.lanvenex.msg.lib.item.GlobalInfo;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.page.LiveDialogActivity;
import com.lanvenex.msg.lib.tips.TipsWindownView;
import com.lanvenex.msg.lib.utils.MsgConfig;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.msg.lib.utils.MsgUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.odk.OdkStatReportStrategy;
import com.tencent.oma.push.PushConfig;
import com.tencent.oma.push.PushManager;
import com.tencent.qqlivetv.keeplive.KeepLiveLog;
import com.tencent.qqlivetv.keeplive.schedulerjob.DaemonJobService;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class PushMsgService extends Service {
    /**
     * Set in onCreate and nulled in onDestroy; subService, the static startProjectionService,
     * MessageHandler and the callbacks read it, so any of them running after destruction sees
     * null.
     */
    private static PushMsgService instance;

    /**
     * Loaded from MsgConfigManager in triggerNotRTMsg. The value is in minutes, and here it only
     * feeds a log line, because checkLauncher reads the maximum delay from the config again.
     */
    private long delayTimeMax;
    /**
     * Interval in seconds between top-app checks in checkLauncher; multiplied by 1000 before it is
     * used as a handler delay.
     */
    private long checkSpanTime;
    /**
     * Delay in seconds before a non-real-time message is shown once a launcher is in front;
     * checkLauncher caps it at the remaining time.
     */
    private long delayTimeShow;

    /**
     * Volatile because pool-thread tasks and binder callers read these flags while the main thread
     * changes them.
     */
    private volatile boolean isScreenOn = true;
    /**
     * True while a status-bar message is out. triggerShowMsg sets it, and setStatusBarState(true)
     * clears it so the next message can follow.
     */
    private volatile boolean isShowingMsg = false;
    /**
     * Starts true, but onCreate sets it to false, so outside the launcher nothing is shown until
     * setStatusBarState(true) arrives.
     */
    private volatile boolean isStatusBarShow = true;
    /**
     * Set after the first status-bar query (code 104) and never reset in this class, so each
     * service instance sends that query at most once.
     */
    private boolean statusBarRequested = false;
    /**
     * Debounces scheduleVideoMerge so that repeated calls leave a single pending code 105;
     * refreshMessageQueue clears it once nothing is left to merge.
     */
    private boolean isMergeScheduled = false;
    /**
     * True from the moment a live dialog is launched until liveDialogCallback reports it closed;
     * while it is set, further code 107 runs return at once.
     */
    private boolean isShowingTimeless = false;
    /**
     * Item shown by the current live dialog. The timeout watcher and the close callback read it,
     * and getCurrentTimelessItem exposes it.
     */
    private PushMsgItem currentTimelessItem = null;
    /**
     * Loop condition for checkLiveDialogTimeOut; the watcher clears it itself when the item's end
     * time passes.
     */
    private boolean liveDialogActive = false;
    /**
     * Set from outside through setShowingTips. It blocks both triggerTipsMsg and showNotRTMsg
     * while a tips window is up.
     */
    private volatile boolean isShowingTips = false;
    /**
     * Empty until onCreate fills it, so the contains() check in checkLauncher has a non-null
     * string to work on.
     */
    private String launcherPackage = "";
    /**
     * True while a checkLauncher cycle is in progress, so that repeated triggerNotRTMsg calls do
     * not start a second timer chain.
     */
    private boolean notRtTriggered = false;
    /**
     * Set when a non-real-time message fell due while tips were showing. The next trigger then
     * shows it immediately instead of waiting again.
     */
    private boolean notRtPending = false;
    /**
     * Baseline account info; checkAccountChange compares the current account against it every
     * minute.
     */
    private String lastUserInfo = null;

    /**
     * Binder handed out by onBind.
     */
    private ExitCallback exitCallback = new ExitCallback();
    /**
     * Created in onCreate ahead of every send; any public method that posts to it fails if it runs
     * before onCreate.
     */
    private MessageHandler messageHandler;
    private NetworkChangeReceiver networkReceiver;

    /**
     * Companion service for the foreground keep-alive. Below API 18 it puts the main service and
     * itself into the foreground under the same id 99999 with an empty Notification, then takes
     * the main service out again with removal.
     */
    public static class subService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            MsgLog.debug("PushMsgService", "subService onCreate");
        }

        @Override
        public void onDestroy() {
            MsgLog.debug("PushMsgService", "subService onDestroy");
            // Wrapped so that a failure while leaving the foreground does not stop super.onDestroy
            // from running.
            try {
                stopForeground(true);
            } catch (Exception ignored) {
            }
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Reads the static instance, so nothing happens if the main service was never created
            // or is already destroyed.
            Service mainService = instance;
            if (intent != null && mainService != null) {
                KeepLiveLog.log("PushMsgService", "onStartCommand");
                try {
                    // startForegroundKeepAlive starts this service only on API 18 and above, so
                    // starts coming from there skip this branch.
                    if (Build.VERSION.SDK_INT < 18) {
                        mainService.startForeground(99999, new Notification());
                        startForeground(99999, new Notification());
                        mainService.stopForeground(true);
                    }
                } catch (Exception e) {
                    Log.e("PushMsgService", e.getMessage(), e);
                }
            }
            // The system does not recreate this companion service if it is killed.
            return Service.START_NOT_STICKY;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is handed over before ConfigManager and MsgConfigManager are used further
        // down.
        MsgConfigManager.setContext(this);
        ConfigManager.getInstance().addConfigSetting(new PushConfigSetting());

        // Assigned before the delayed task, the handler and the receivers, because all of them
        // reach the service through the static instance.
        instance = this;
        MsgFilterMng.MsgFilterType filterType = MsgFilterMng.getInstance().getFilterType();
        MsgLog.debug("PushMsgService", "onCreate filterType: " + filterType);

        // Read once and captured; it decides whether stray push processes are killed, whether the
        // crash recorder is installed and whether the foreground keep-alive starts.
        final boolean isCrashed = StatUtil.getPushCrashCondition();
        // After 10 seconds on a pool thread, find the processes that have libvideocore.so loaded.
        // If the crash condition holds, or more than one such process exists, kill them all.
        // Example: not crashed with 2 pids kills both and installs the recorder; 1 pid is left
        // alone with no recorder; 0 pids installs the recorder.
        ThreadPoolUtils.excuteWithDelay(() -> {
            List<Integer> pushPids = AppUtils.getProcessIdByLibName("libvideocore.so");
            if (isCrashed) {
                MsgLog.error("PushMsgService", "onCreate push crashed too many times already!!!!!!!!!!!!!!!!!!!!!");
            }
            if (isCrashed || (pushPids != null && pushPids.size() > 1)) {
                if (pushPids != null && !pushPids.isEmpty()) {
                    for (Integer pid : pushPids) {
                        android.os.Process.killProcess(pid);
                        MsgLog.debug("PushMsgService", "<java> kill pid: " + pid);
                    }
                }
                // Nulled so that the install check below treats the killed processes as gone.
                pushPids = null;
            }

            if (!isCrashed && (pushPids == null || pushPids.isEmpty())) {
                String processName = AppUtils.getProcessName(getApplicationContext());
                CrashRecorder.install(instance, PushMsgService.class, 5, processName);
            }
        }, 10000, TimeUnit.MILLISECONDS);

        // Must come before the first sendEmptyMessageDelayed below. Because it is built on the
        // main thread here, it uses the main looper.
        messageHandler = new MessageHandler(this);

        // Screen and power actions plus the message-center result action; actionReceiver handles
        // all of them once registered further down.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction(Intent.ACTION_REBOOT);
        intentFilter.addAction("com.lanvenex.message.center.CAN_PROCESS_MESSAGE_RESULT");

        // Report and log endpoints are taken from ConfigMng before any event is sent, and
        // setStatHostSetFinished marks the stat hosts as set.
        com.tencent.mid.api.MidService.setMidRequestUrl(ConfigMng.getInstance(this).getMidRequestUrl());
        StatHelper.setStatReportHost(ConfigMng.getInstance(this).getOdkHost());
        StatHelper.setBossReportHost(ConfigMng.getInstance(this).getODKBossHost());
        StatHelper.setStatHostSetFinished();
        PushConfig.setLogReportDomain(ConfigMng.getInstance(instance).getPushSDKReporgLogHost());
        // The status bar is treated as hidden from the start, which holds back triggerShowMsg
        // outside the launcher until setStatusBarState(true).
        isStatusBarShow = false;

        ReportUtil.initAppInfo(this);

        // The stats key, channel and instant send strategy are configured only when the filter is
        // ALL and the message-center app is installed.
        if (filterType == MsgFilterMng.MsgFilterType.ALL && AppUtils.getInstalledAppInfo(this, "com.lanvenex.message.center")) {
            StatHelper.setDebugEnable(false);
            StatHelper.setAppKey(AppUtils.getAppKey(this));
            StatHelper.setInstallChannel(ConfigMng.getInstance(this).getChnnlId());
            StatHelper.setStatSendStrategy(this, OdkStatReportStrategy.INSTANT);
        }

        StatHelper.setDebugEnable(false);

        Properties properties = ReportProperties.create();
        properties.setProperty("page", "tips");
        properties.setProperty("module", "PUSHService");
        properties.setProperty("action", "start");
        properties.setProperty("event_name", "tips_service_start");
        // Sends the service-start event once per onCreate.
        StatHelper.trackCustomEventProxy(this, "pushservices_auto_uastream", properties);

        registerReceiver(actionReceiver, intentFilter);

        // Code 101 runs initUserData after 100 ms, and code 106 restores stored messages after 2
        // minutes.
        messageHandler.sendEmptyMessageDelayed(101, 100);
        messageHandler.sendEmptyMessageDelayed(106, 120 * 1000);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, networkFilter);
        // Code 108 sends the app-run report once after 5 minutes; its handler case does not post
        // it again.
        messageHandler.sendEmptyMessageDelayed(108, 5 * 60 * 1000);
        MsgConfigManager.getInstance().loadRemoteConfig(this);

        // Launcher package used by checkLauncher to decide whether the user is on a home screen.
        launcherPackage = AppUtils.getLauncherPkg(this);
        String guid = AppUtils.getGUID(this);
        String packageName = GlobalInfo.getQueryString();
        // Requests server time; startReportAppRun does nothing while the server time is still 0.
        ServerTimeHelper.getInstance().getServerTimeInfo(this, guid, packageName);
        // Sets the first baseline; code 115, posted a minute later, starts the account-change
        // polling.
        lastUserInfo = UserInfoHelper.getUserInfo(instance);
        messageHandler.sendEmptyMessageDelayed(115, 60 * 1000);
        // Posted to the main thread; startProjectionService checks its config flag and instance
        // itself.
        MainThreadUtils.post(PushMsgService::startProjectionService);

        // The foreground keep-alive is skipped when the push crash condition is set.
        if (!isCrashed) {
            startForegroundKeepAlive();
        }
        LifecycleHelper.getInstance().register(this);
    }

    /**
     * Starts the projection service by class name within this package unless the service_control
     * config flag "toushe" is not "on"; when the config is missing, the default "on" applies.
     */
    private static void startProjectionService() {
        String configFlag = ConfigManager.getInstance().getConfigWithFlag("service_control", "toushe", "on");
        MsgLog.debug("PushMsgService", "service_config toushe=" + configFlag);
        if (TextUtils.equals("on", configFlag) && instance != null) {
            Intent intent = new Intent();
            intent.setClassName(instance, "com.lanvenex.video.service.ControlProjectionServiceforPush");
            intent.setPackage(instance.getPackageName());
            instance.startService(intent);
        }
    }

    /**
     * Below API 18 the service goes foreground directly with an empty Notification. From API 18 on
     * it stops and restarts subService instead, and from Lollipop on it also schedules the daemon
     * job.
     */
    private void startForegroundKeepAlive() {//保活技术手段
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(99999, new Notification());
        } else {
            stopSubService();
            startSubService();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DaemonJobService.scheduleJob(getApplicationContext());
        }
    }

    /**
     * Any Throwable from starting the service is logged, not rethrown, so onCreate carries on.
     */
    private void startSubService() {
        try {
            startService(new Intent(getApplicationContext(), subService.class));
        } catch (Throwable e) {
            Log.e("PushMsgService", e.getMessage(), e);
        }
    }

    /**
     * Stops subService before startSubService runs again; failures are only logged.
     */
    private void stopSubService() {
        try {
            stopService(new Intent(getApplicationContext(), subService.class));
        } catch (Throwable e) {
            Log.e("PushMsgService", e.getMessage(), e);
        }
    }

    /**
     * Points the push SDK at the host for the current environment, sets the device id from the
     * GUID, the bid and the callback, then starts the push service. It runs from code 101,
     * onStartCommand and each network-available event. A NONE filter or an empty GUID stops push
     * and returns before the SDK is started.
     */
    private void initUserData() {
        if (instance == null) {
            return;
        }

        MsgFilterMng.MsgFilterType filterType = MsgFilterMng.getInstance().getFilterType();
        if (filterType == MsgFilterMng.MsgFilterType.NONE) {
            MsgLog.info("PushMsgService", "initUserData filter is none, filter: " + filterType);
            MsgUtils.stopPush(instance);
            return;
        } else {
            String env = AppUtils.getServerEvn(this);
            MsgLog.debug("PushMsgService", "devmsg env: " + env);

            PushConfig.setLogReportDomain(ConfigMng.getInstance(instance).getPushSDKReporgLogHost());

            // The test and prerelease environments use a fixed staging host and port; every other
            // environment takes the host from ConfigMng.
            if (TextUtils.equals(env, "SERVER_ENV_TEST") || TextUtils.equals(env, "SERVER_ENV_PRERELEASE")) {
                MsgLog.info("PushMsgService", "initUserData test environment");
                PushConfig.setHost("staging-server.example");
                PushConfig.setPort(9977);
            } else {
                MsgLog.info("PushMsgService", "initUserData release environment");
                PushConfig.setHost(ConfigMng.getInstance(instance).getPushHost());
                PushConfig.setPort(7512);
            }
        }

        PushConfig.setDebug(false);
        String guid = AppUtils.getGUID(instance);
        // Without a GUID there is no device id, so push is stopped and the service is not
        // registered.
        if (TextUtils.isEmpty(guid)) {
            MsgLog.debug("PushMsgService", "guid is invalided, register push service failed");
            MsgUtils.stopPush(instance);
            return;
        }
        PushConfig.setDeviceId(guid);

        String bid = ConfigMng.getInstance(instance).getBid();
        MsgLog.debug("PushMsgService", "push message bid is " + bid);
        PushConfig.setBid(bid);

        // The context is set before the same callback is registered on both PushConfig and the
        // notify MessageManager.
        if (PushMsgCallBack.getInstance() != null) {
            PushMsgCallBack.getInstance().setContext(instance);
            PushConfig.setCallback(PushMsgCallBack.getInstance());
            com.tencent.oma.push.notify.callback.MessageManager.getInstance().setCallback(PushMsgCallBack.getInstance());
        }

        // A SecurityException while starting the push service is logged; other exceptions are not
        // caught here.
        try {
            PushManager.startPushService(getApplicationContext());
        } catch (SecurityException se) {
            MsgLog.error("PushMsgService", se.toString());
        }

        MsgLog.debug("PushMsgService", "bid: " + bid + ", register push message by guid: " + guid);
    }

    /**
     * Posts code 101, so initUserData runs 100 ms later on the handler's thread rather than on the
     * caller's.
     */
    public void scheduleUserDataInit() {
        messageHandler.sendEmptyMessageDelayed(101, 100);
    }

    /**
     * Stops the service. onDestroy then runs, and below Android O it starts the service again.
     */
    public void exitService(boolean force) {
        stopSelf();
    }

    public static PushMsgService getInstance() {
        return instance;
    }

    /**
     * Synchronized with triggerShowMsg. A true value means a message may show again: isShowingMsg
     * is cleared and code 100 retries after 100 ms. A false value only updates the flag.
     */
    public synchronized void setStatusBarState(boolean isShowStatusBar) {
        isStatusBarShow = isShowStatusBar;
        MsgLog.debug("PushMsgService", "setStatusBarState, isStatusBarShow: " + isStatusBarShow);
        if (isStatusBarShow) {
            isShowingMsg = false;
            messageHandler.sendEmptyMessageDelayed(100, 100);
        }
    }

    /**
     * Each start logs the intent, may send the auto-boot broadcast, re-runs initUserData and
     * schedules status-bar, tips and non-real-time processing. START_STICKY asks the system to
     * recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                MsgLog.info("PushMsgService", "onStartCommand, data: " + intent.getStringExtra("GUID"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MsgLog.info("PushMsgService", "onStartCommand, action: " + intent.getAction());
        }

        String reason = "unknown";
        // The boot event and the "mi_action" broadcast happen only for this start action and only
        // when flags differ from START_FLAG_REDELIVERY.
        if (intent != null && TextUtils.equals(intent.getAction(), "MITV.COMMENT.SERVICE")) {
            if (flags != Service.START_FLAG_REDELIVERY) {
                reason = "mi_action";
                sendAutoBootBroadcast(reason);

                Properties properties = ReportProperties.create();
                properties.setProperty("page", "tips");
                properties.setProperty("module", "PUSHService");
                properties.setProperty("action", "start");
                properties.setProperty("event_name", "tips_boot_complete");
                StatHelper.trackCustomEventProxy(getApplicationContext(), "pushservices_auto_uastream", properties);
            }
        }

        initUserData();
        // Code 100 shows a status-bar message after 100 ms; code 110 starts the tips chain after 5
        // s.
        messageHandler.sendEmptyMessageDelayed(100, 100);
        messageHandler.sendEmptyMessageDelayed(110, 5000);
        // A pending non-real-time message goes straight to showNotRTMsg (code 112). Otherwise
        // triggerNotRTMsg (code 113) begins a new launcher check.
        if (notRtPending) {
            messageHandler.sendEmptyMessageDelayed(112, 5000);
        } else {
            messageHandler.sendEmptyMessageDelayed(113, 5000);
        }

        // reason stays "unknown" for every other start, including the start action when it is
        // redelivered, so those starts check the stored power-off flag instead.
        if (TextUtils.equals(reason, "unknown")) {
            sendAutoBootBroadcast("power_off");
        }

        return Service.START_STICKY;
    }

    /**
     * Unregisters both receivers and clears the static instance. From then on, pending handler
     * messages are dropped.
     */
    @Override
    public void onDestroy() {
        MsgLog.info("PushMsgService", "PushMsgService onDestroy:");
        super.onDestroy();
        LifecycleHelper.getInstance().unregister(this);
        unregisterReceiver(actionReceiver);
        // Cleared so that a screen-on event after a restart is treated as a change from off.
        isScreenOn = false;
        instance = null;

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        // Below Android O, the service immediately starts itself again from its own onDestroy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent localIntent = new Intent(this, PushMsgService.class);
            startService(localIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same ExitCallback binder.
        return exitCallback;
    }

    /**
     * Pops the next status-bar message and sends it to the status bar. Because && binds tighter
     * than ||, a screen that is off always blocks, while a busy or hidden status bar blocks only
     * outside the launcher. Example: screen on, isShowingMsg true, launcher in front, and the
     * method goes ahead.
     */
    public synchronized void triggerShowMsg() {
        if (!isScreenOn || (isShowingMsg || !isStatusBarShow) && !TvBaseHelper.isLauncher()) {
            MsgLog.info("PushMsgService", "triggerShowMsg:isShowingMsg:" + isShowingMsg + ", isScreenOn: " + isScreenOn + ", isStatusBarShow: " + isStatusBarShow);
            // A hidden status bar triggers one status query (code 104); the reply is expected to
            // arrive later as setStatusBarState.
            if (!isStatusBarShow && !statusBarRequested) {
                messageHandler.sendEmptyMessage(104);
                statusBarRequested = true;
            }
            return;
        }

        MsgFilterMng.MsgFilterType filterType = MsgFilterMng.getInstance().getFilterType();
        if (filterType == MsgFilterMng.MsgFilterType.NONE) {
            MsgLog.info("PushMsgService", "triggerShowMsg:filter is none, filter: " + filterType);
            // With a NONE filter, the queued status-bar messages are discarded rather than kept.
            PushMsgManager.getInstance(instance).clearAll();
            return;
        }

        // popMsg takes the item off the queue, so an item with an empty context is dropped here.
        PushMsgItem msgItem = PushMsgManager.getInstance(instance).popMsg();
        if (msgItem == null) {
            MsgLog.info("PushMsgService", "triggerShowMsg:msg is null");
            return;
        }

        // Only a message with text is sent. isShowingMsg then holds off further messages until
        // setStatusBarState(true) clears it.
        if (!TextUtils.isEmpty(msgItem.context)) {
            isShowingMsg = true;
            MsgStreamMng.sendMsg2StatusBar(instance, msgItem);
        }

        MsgLog.info("PushMsgService", "triggerShowMsg:msg.context:" + msgItem.context + ", size: " + PushMsgManager.getInstance(instance).getMsgCount());

        // If nothing was sent, the next item is tried after 100 ms; the chain ends when the queue
        // is empty or a message goes out.
        if (!isShowingMsg) {
            messageHandler.sendEmptyMessageDelayed(100, 100);
        }
    }

    /**
     * Synchronized like triggerTipsMsg; the tips window code calls this to report whether it is on
     * screen.
     */
    public synchronized void setShowingTips(boolean isShowingTips) {
        this.isShowingTips = isShowingTips;
    }

    /**
     * Polls one operator message and shows it in the tips window if it has a jump URI; items
     * without one are dropped. A NONE filter clears the operator queue instead.
     */
    public synchronized void triggerTipsMsg() {
        if (isShowingTips) {
            MsgLog.info("PushMsgService", "isShowingTips:" + isShowingMsg);
            return;
        }

        MsgFilterMng.MsgFilterType filterType = MsgFilterMng.getInstance().getFilterType();
        if (filterType == MsgFilterMng.MsgFilterType.NONE) {
            MsgLog.info("PushMsgService", "triggerShowMsg filter is none, filter: " + filterType);
            OperatorPushMsgManager.getInstance(instance).clearMsgs();
            return;
        }

        PushMsgItem msgItem = OperatorPushMsgManager.getInstance(instance).pollMsg();
        if (msgItem == null) {
            MsgLog.info("PushMsgService", "triggerTipsMsg msg is null");
            return;
        }

        if (!TextUtils.isEmpty(msgItem.jumpUri)) {
            TipsWindownView.getInstance(instance).show(msgItem);
        }

        MsgLog.info("PushMsgService", "msg.context:" + msgItem.context + ", size: " + PushMsgManager.getInstance(instance).getMsgCount());

        // If no tips window came up, code 110 polls again after 5 s. The chain stops when pollMsg
        // returns null or a tips window is showing.
        if (!isShowingTips) {
            messageHandler.sendEmptyMessageDelayed(110, 5000);
        }
    }

    /**
     * Starts the delayed display of non-real-time messages. A NONE filter clears them and an empty
     * queue returns at once. A pending message is shown straight away, a running check is left
     * alone, and otherwise the timing config is loaded and checkLauncher starts.
     */
    public void triggerNotRTMsg() {
        MsgLog.debug("PushMsgService", "PushMsgService triggerNotRTMsg .");
        MsgFilterMng.MsgFilterType filterType = MsgFilterMng.getInstance().getFilterType();
        if (filterType == MsgFilterMng.MsgFilterType.NONE) {
            MsgLog.debug("PushMsgService", "PushMsgService triggerNotRTMsg filter is none, filter: " + filterType);
            NotRtPushMsgManager.getInstance(instance).clearMsgs();
            return;
        }

        int msgSize = NotRtPushMsgManager.getInstance(instance).getMsgCount();
        if (msgSize < 1) {
            MsgLog.debug("PushMsgService", "PushMsgService triggerNotRTMsg: msgSize == 0  return");
            return;
        }

        if (notRtPending) {
            showNotRTMsg();
        } else if (notRtTriggered) {
            MsgLog.debug("PushMsgService", "PushMsgService triggerNotRTMsg: has trigger.");
        } else {
            notRtTriggered = true;
            // Timings are re-read at the start of each cycle, so a config change takes effect from
            // the next message.
            delayTimeMax = MsgConfigManager.getInstance().getMaxDelayMin();
            checkSpanTime = MsgConfigManager.getInstance().getCheckSpanSec();
            delayTimeShow = MsgConfigManager.getInstance().getShowDelaySec();
            MsgLog.debug("PushMsgService", "PushMsgService triggerNotRTMsg: delayTimeMax:" + delayTimeMax + ",checkSpanTime:" + checkSpanTime + ",delayTimeShow:" + delayTimeShow);
            checkLauncher();
        }
    }

    /**
     * Peeks at the oldest non-real-time message and decides when to show it: restTime =
     * maxDelayMin*60000 - age. Example: a 30 min maximum and a 10 min age give 1,200,000 ms. A
     * negative value shows the message now. A launcher in front shows it after min(restTime,
     * delayTimeShow s). Otherwise the top app is checked again after checkSpanTime s, or the
     * message is shown at restTime if that comes first.
     */
    private void checkLauncher() {
        MsgLog.debug("PushMsgService", "PushMsgService checkLauncher.");

        PushMsgItem msgItem = NotRtPushMsgManager.getInstance(instance).peekMsg();
        if (msgItem == null) {
            MsgLog.info("PushMsgService", "PushMsgService checkLauncher msg is null");
            // With nothing queued the cycle ends, and the flag is reset so a later trigger can
            // start a new one.
            notRtTriggered = false;
            return;
        }

        long nowTime = System.currentTimeMillis();
        long receiveTime = msgItem.receiveTime;
        // receiveTime and currentTimeMillis are both wall-clock milliseconds, so a clock change
        // moves this deadline.
        long restTime = MsgConfigManager.getInstance().getMaxDelayMin() * 60 * 1000 - (nowTime - receiveTime);
        MsgLog.debug("PushMsgService", "PushMsgService checkLauncher nowTime:" + nowTime + ",receiveTime:" + receiveTime + ",delayTimeMax:" + (delayTimeMax * 60 * 1000));
        if (restTime < 0) {
            MsgLog.debug("PushMsgService", "PushMsgService checkLauncher restTime<0");
            messageHandler.sendEmptyMessage(112);
            return;
        }

        String pkgName = AppUtils.getTopAppPkg(this);
        MsgLog.debug("PushMsgService", "PushMsgService checkLauncher pkgName:" + pkgName + ",launcherPkg:" + launcherPackage);

        // A fixed desktop package name counts as a launcher here. Example: restTime 1,200,000 and
        // delayTimeShow 10 give a display after 10,000 ms.
        if ("com.xiaomi.tv.desktop".equals(pkgName)) {
            if (restTime < delayTimeShow * 1000) {
                MsgLog.debug("PushMsgService", "PushMsgService checkLauncher xiaomi  maxtime");
                messageHandler.sendEmptyMessageDelayed(112, restTime);
            } else {
                MsgLog.debug("PushMsgService", "PushMsgService checkLauncher xiaomi delaytime");
                messageHandler.sendEmptyMessageDelayed(112, delayTimeShow * 1000);
            }
        } else if (!TextUtils.isEmpty(pkgName) && launcherPackage.contains(pkgName)) {
            if (restTime < delayTimeShow * 1000) {
                MsgLog.debug("PushMsgService", "PushMsgService checkLauncher launcher maxtime.");
                messageHandler.sendEmptyMessageDelayed(112, restTime);
            } else {
                MsgLog.debug("PushMsgService", "PushMsgService checkLauncher launcher delaytime");
                messageHandler.sendEmptyMessageDelayed(112, delayTimeShow * 1000);
            }
        } else if (restTime < checkSpanTime * 1000) {
            MsgLog.debug("PushMsgService", "PushMsgService checkLauncher not launcher maxtime.");
            messageHandler.sendEmptyMessageDelayed(112, restTime);
        } else {
            MsgLog.debug("PushMsgService", "PushMsgService checkLauncher check again.");
            messageHandler.sendEmptyMessageDelayed(111, checkSpanTime * 1000);
        }
    }

    /**
     * Shows one non-real-time message. If tips are on screen, it only marks the message pending,
     * and the next triggerNotRTMsg or onStartCommand shows it. Both cycle flags are cleared before
     * polling so that a new cycle can start.
     */
    private void showNotRTMsg() {
        MsgLog.debug("PushMsgService", "PushMsgService showNotRTMsg.");
        if (isShowingTips) {
            notRtPending = true;
            MsgLog.info("PushMsgService", "PushMsgService showNotRTMsg isShowingTips:" + isShowingMsg);
            return;
        }

        notRtPending = false;
        notRtTriggered = false;
        PushMsgItem msgItem = NotRtPushMsgManager.getInstance(instance).pollMsg();
        if (msgItem == null) {
            MsgLog.info("PushMsgService", "PushMsgService showNotRTMsg msg is null");
            return;
        }

        // Only "system_operator_msg" items are displayed, and only when they have a jump URI. Any
        // other item is removed by pollMsg without being shown and without scheduling the next
        // one.
        if (msgItem.actionName.equals("system_operator_msg")) {
            if (!TextUtils.isEmpty(msgItem.jumpUri)) {
                TipsWindownView.getInstance(instance).show(msgItem);
            }

            MsgLog.info("PushMsgService", "PushMsgService showNotRTMsg msg.context:" + msgItem.context + ", size: " + NotRtPushMsgManager.getInstance(instance).getMsgCount());

            // If no tips window came up, code 113 starts the next non-real-time cycle after 5 s.
            if (!isShowingTips) {
                MsgLog.debug("PushMsgService", "PushMsgService showNotRTMsg triggerNotRTMsg.");
                messageHandler.sendEmptyMessageDelayed(113, 5000);
            }
        }
    }

    /**
     * Reports the screen state as last seen by actionReceiver.
     */
    public void reportScreenState() {
        UserInfoHelper.reportScreenState(instance, isScreenOn);
    }

    /**
     * Reports app running and repeats every configured number of minutes through code 114;
     * example: 30 gives 1,800,000 ms. While the server time is still 0 it returns without
     * rescheduling.
     */
    public void startReportAppRun() {
        long serverTime = ServerTimeHelper.getInstance().getServerTime();
        if (serverTime == 0) {
            MsgLog.debug("PushMsgService", "startReportAppRun servertime is 0 return.");
            return;
        }

        UserInfoHelper.reportAppRun(instance, isScreenOn);
        long delayTime = MsgConfig.getInstance().getAppRunReportInterval() * 60 * 1000;
        messageHandler.sendEmptyMessageDelayed(114, delayTime);
    }

    /**
     * Removing code 114 ends the startReportAppRun loop.
     */
    public void cancelAppRunReport() {
        messageHandler.removeMessages(114);
    }

    /**
     * Polls every 60 s for an account change. With the check disabled, or once a change has been
     * reported, it does not reschedule; refreshLastUserInfo restarts the polling.
     */
    public void checkAccountChange() {
        if (!MsgConfig.getInstance().isAccountCheckEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(lastUserInfo)) {
            lastUserInfo = UserInfoHelper.getUserInfo(instance);
            messageHandler.sendEmptyMessageDelayed(115, 60 * 1000);
        } else {
            String curUserInfo = UserInfoHelper.getUserInfo(instance);
            // A report needs both values non-empty and different; an empty current value keeps the
            // polling going.
            if (!TextUtils.isEmpty(curUserInfo) && !TextUtils.isEmpty(lastUserInfo) && !lastUserInfo.equals(curUserInfo)) {
                UserInfoHelper.reportAccountChange(instance, lastUserInfo, curUserInfo);
            } else {
                messageHandler.sendEmptyMessageDelayed(115, 60 * 1000);
            }
        }
    }

    /**
     * Removes any pending code 115 before posting a new one, so only one polling chain runs.
     */
    public void refreshLastUserInfo() {
        messageHandler.removeMessages(115);
        lastUserInfo = UserInfoHelper.getUserInfo(instance);
        messageHandler.sendEmptyMessageDelayed(115, 60 * 1000);
    }

    /**
     * On an IO thread, drops matching queued messages and marks them read in the provider: by row
     * id when msgId > 0, otherwise by scope and sub-scope. Provider errors are only logged, and
     * code 103 then refreshes the status-bar message count in either case.
     */
    public void changeMsgState(final String msgScope, final String msgSubScope, final int msgId) {
        MsgLog.info("PushMsgService", "msgScope: " + msgScope + ", msgSubScope: " + msgSubScope);
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                PushMsgManager.getInstance(instance).removeMsgs(msgScope, msgSubScope);
                try {
                    if (msgId > 0) {
                        PushMsgProviderHelper.updateMsgReadState(instance, msgId);
                    } else {
                        PushMsgProviderHelper.updateMsgReadState(instance, msgScope, msgSubScope);
                    }
                } catch (Exception ex) {
                    MsgLog.debug("PushMsgService", "changeMsgState ex: " + ex.toString());
                }
                messageHandler.sendEmptyMessage(103);
            }
        });
    }

    /**
     * On an IO thread, parses the scope's video messages and merges them. Each merged item is
     * posted as code 102, which forwards it to the video stream, and code 100 then shows a
     * status-bar message. When nothing is parsed, nothing is posted.
     */
    public void mergeVideoMessages(final String msgScope) {
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                ArrayList<PushMsgItem> videoList = PushMsgItem.parseVideoMsgs(msgScope);
                if (videoList != null && videoList.size() >= 1) {
                    ArrayList<PushMsgItem> list = MsgStreamMng.mergeVideoMsg(videoList);
                    for (PushMsgItem item : list) {
                        MsgLog.info("PushMsgService", "merge video message:" + item.toLogString());
                        Message message = Message.obtain();
                        message.what = 102;
                        message.obj = item;
                        messageHandler.sendMessage(message);
                    }

                    messageHandler.sendEmptyMessage(100);
                }
            }
        });
    }

    /**
     * Schedules refreshMessageQueue (code 105) 3 s later unless one is already pending.
     */
    public void scheduleVideoMerge() {
        if (isMergeScheduled) {
            return;
        } else {
            isMergeScheduled = true;
        }
        messageHandler.sendEmptyMessageDelayed(105, 3000);
    }

    /**
     * Recomputes the waiting app-path times. While any remain it keeps code 105 running every 3 s;
     * when none remain it clears the debounce flag. Either way it saves the current app-path list
     * through PushMsgManager.
     */
    private void refreshMessageQueue() {
        MsgCompatibleMng.getInstance().setAppPathTime(instance);
        if (MsgCompatibleMng.getInstance().getAppPathTimeSize() > 0) {
            messageHandler.removeMessages(105);
            isMergeScheduled = true;
            messageHandler.sendEmptyMessageDelayed(105, 3000);
        } else {
            isMergeScheduled = false;
            messageHandler.removeMessages(105);
        }

        ArrayList<PushMsgItem> timelessMsg = MsgCompatibleMng.getInstance().getAppPathList();
        PushMsgManager.getInstance(instance).saveCompatibleMsgs(timelessMsg);
    }

    /**
     * On a pool thread, skips expired or nameless timeless items until one is valid, then launches
     * LiveDialogActivity, starts the timeout watcher and reports the show event twice. Each call
     * shows at most one dialog; the next comes from code 107 posted after it closes.
     */
    public void showTimelessDialog() {
        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {
                MsgLog.info("PushMsgService", "isShowingTimeless:" + isShowingTimeless);
                if (isShowingTimeless) {
                    return;
                }

                while (MsgCompatibleMng.getInstance().getTimelessSize() > 0) {
                    currentTimelessItem = MsgCompatibleMng.getInstance().getTimelessMsg();

                    // endTime is compared in seconds, so the current time is converted from
                    // milliseconds.
                    long now = System.currentTimeMillis() / 1000;
                    if (currentTimelessItem == null || TextUtils.isEmpty(currentTimelessItem.itemName) || (now > currentTimelessItem.endTime)) {
                        currentTimelessItem = null;
                        continue;
                    }

                    // Set before the activity starts, so a code 107 arriving meanwhile returns at
                    // the guard until onDialogClosed clears it.
                    isShowingTimeless = true;
                    Intent intent = new Intent(instance, LiveDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    liveDialogActive = true;
                    // Runs after currentTimelessItem is set, because the watcher reads its
                    // endTime.
                    checkLiveDialogTimeOut();

                    Properties properties = new Properties();
                    properties = ReportProperties.create();
                    properties.setProperty("pr", currentTimelessItem.pushPlat);
                    properties.setProperty("page", AppUtils.getTopViewSimpleClass(instance));
                    properties.setProperty("id", currentTimelessItem.msgId);
                    properties.setProperty("type", currentTimelessItem.msgType + "");
                    properties.setProperty("date", AppUtils.getFormatTime());
                    StatHelper.trackCustomEventProxy(instance, "message_dialog_show", properties);

                    // The same show event also goes to ReportUtil, with the full top view class
                    // instead of the simple name.
                    ReportParam[] params = {
                            new ReportParam("pr", currentTimelessItem.pushPlat),
                            new ReportParam("page", AppUtils.getTopViewClass(instance)),
                            new ReportParam("id", currentTimelessItem.msgId),
                            new ReportParam("type", currentTimelessItem.msgType + ""),
                            new ReportParam("date", AppUtils.getFormatTime())};
                    ReportUtil.sendUaEvent(PushMsgService.this, "message_dialog_show", params);
                    break;
                }

                if (!isShowingTimeless && MsgCompatibleMng.getInstance().getTimelessSize() > 0) {
                    messageHandler.sendEmptyMessage(107);
                }
            }
        });
    }

    /**
     * Sends the finish broadcast; it runs from code 109, which the timeout watcher posts once the
     * item's end time is reached.
     */
    private void cancelLiveDialog() {
        MsgLog.info("PushMsgService", "PushMsgService cancelLiveDialog");
        if (instance != null) {
            Intent intent = new Intent("finish_live_dialog_ation");
            instance.sendBroadcast(intent);
        }
    }

    /**
     * On a pool thread, keeps reading the clock while the dialog is active and still showing. When
     * now reaches endTime in seconds, it clears liveDialogActive and posts code 109 to close the
     * dialog. Example: endTime 30 s ahead posts 109 about 30 s later. Closing the dialog earlier
     * clears isShowingTimeless and ends the loop.
     */
    private void checkLiveDialogTimeOut() {
        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis() / 1000;
                long endTime = currentTimelessItem.endTime;
                MsgLog.info("PushMsgService", "PushMsgService checkLiveDialogTimeOut now=" + now + ",endShowTime=" + endTime);
                while (liveDialogActive && isShowingTimeless) {
                    if (now < endTime) {
                        now = System.currentTimeMillis() / 1000;
                    } else {
                        liveDialogActive = false;
                        messageHandler.sendEmptyMessage(109);
                    }
                }
            }
        });
    }

    /**
     * Runs from code 106, 2 minutes after onCreate, on an IO thread. Stored compatible messages go
     * back into the wait list and are resent for processing, and a video merge is scheduled.
     * Stored timeless messages that have not expired are queued, and code 107 shows the first.
     */
    private void restoreStoredMessages() {
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                ArrayList<PushMsgItem> msgList = PushMsgManager.getInstance(instance).getCompatibleMsgs();
                if (msgList != null && msgList.size() > 0) {
                    for (PushMsgItem item : msgList) {
                        MsgCompatibleMng.getInstance().addWaitMsg(item);
                        MsgStreamMng.sendMsg2WaitProcess(instance, item);
                    }
                    if (PushMsgService.getInstance() != null) {
                        PushMsgService.getInstance().scheduleVideoMerge();
                    }
                }

                ArrayList<PushMsgItem> localMessages = PushMsgManager.getInstance(instance).getTimelessMsgs();
                if (localMessages != null && localMessages.size() > 0) {
                    for (PushMsgItem item : localMessages) {
                        long now = System.currentTimeMillis() / 1000;
                        // Expired items are skipped; endTime is in seconds, like in
                        // showTimelessDialog.
                        if (now > item.endTime) {
                            continue;
                        }

                        MsgCompatibleMng.getInstance().addTimelessMsg(item);
                    }
                    messageHandler.sendEmptyMessage(107);
                }
            }
        });
    }

    /**
     * Lets LiveDialogActivity read the item it is displaying.
     */
    public PushMsgItem getCurrentTimelessItem() {
        return currentTimelessItem;
    }

    /**
     * LiveDialogActivity calls this listener when the dialog closes.
     */
    public LiveDialogActivity.OnDialogCloseListener getLiveDialogCallback() {
        return liveDialogCallback;
    }

    /**
     * Binder behind onBind. setPushEnabled moves the work to the main thread; applyEnableState
     * switches the push process's components on or off.
     */
    private class ExitCallback extends IPushService.Stub {
        @Override
        public void setPushEnabled(boolean enabled) {
            MainThreadUtils.post(() -> applyEnableState(enabled));
        }

        private void applyEnableState(boolean enabled) {
            Context context = getApplicationContext();
            TvProcessUtils.setEnableProcess(context, ProcessUtils.getPushProcessName(), enabled);
            // When disabling, all services of the push process are stopped and then the current
            // process is killed.
            if (!enabled) {
                TvProcessUtils.stopAllServicesOfProcess(context, ProcessUtils.getPushProcessName());
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            TVCommonLog.i("PushMsgService", "enableAllServices " + enabled);
        }
    }

    /**
     * Clears the showing flag and reports either a button click or a cancel. On a confirm with an
     * app path it opens that path, then posts code 107 after 2 s to show the next timeless item.
     */
    private LiveDialogActivity.OnDialogCloseListener liveDialogCallback = new LiveDialogActivity.OnDialogCloseListener() {
        @Override
        public void onDialogClosed(boolean isCancel, PushMsgItem item) {
            isShowingTimeless = false;

            if (item != null) {
                Properties properties = new Properties();
                properties = ReportProperties.create();
                properties.setProperty("page", "livepage");
                properties.setProperty("module", "livebtn");
                properties.setProperty("action", "click");
                properties.setProperty("msg_id", item.msgId);
                properties.setProperty("msgtype", "" + item.msgType);
                properties.setProperty("app_path", item.appPath);

                ReportParam[] params = {
                        new ReportParam("pr", currentTimelessItem.pushPlat),
                        new ReportParam("page", AppUtils.getTopViewSimpleClass(instance)),
                        new ReportParam("id", item.msgId),
                        new ReportParam("type", "" + item.msgType),
                        new ReportParam("pid", item.videoCid),
                        new ReportParam("jumpto", item.appPath)};

                if (!isCancel) {
                    StatHelper.trackCustomEventProxy(instance, "message_dialog_btn_click", properties);
                    ReportUtil.sendUaEvent(PushMsgService.this, "message_dialog_btn_click", params);
                } else {
                    StatHelper.trackCustomEventProxy(instance, "message_dialog_cancel", properties);
                    ReportUtil.sendUaEvent(PushMsgService.this, "message_dialog_cancel", params);
                }
            }

            if (!isCancel && item != null && !TextUtils.isEmpty(item.appPath) && instance != null) {
                // The pull_from parameter is appended with "&", so the text is added to appPath
                // exactly as stored.
                Uri msg_uri = Uri.parse(item.appPath + "&pull_from=100103");
                if (msg_uri == null) {
                    MsgLog.error("PushMsgService", "msg_uri seems not good! return");
                    return;
                }

                MsgLog.info("PushMsgService", "will jump to uri: " + item.appPath);
                try {
                    Intent intent = new Intent();
                    intent.setData(msg_uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("scpoe", item.pushPlat);
                    intent.putExtra("from_package_name", instance.getPackageName());

                    // Filter not ALL: only this package may handle the intent. ALL with the
                    // message center installed: tenvideo2 paths go to com.lanvenex.tvvideo when it
                    // is installed, and other paths stay implicit. ALL without the message center:
                    // this package.
                    MsgFilterMng.MsgFilterType filterType = MsgFilterMng.getInstance().getFilterType();
                    if (filterType != MsgFilterMng.MsgFilterType.ALL) {
                        intent.setPackage(instance.getPackageName());
                    } else {
                        if (AppUtils.getInstalledAppInfo(instance, "com.lanvenex.message.center")) {
                            if (item.appPath.startsWith("tenvideo2") && AppUtils.getInstalledAppInfo(instance, "com.lanvenex.tvvideo")) {
                                intent.setPackage("com.lanvenex.tvvideo");
                            }
                        } else {
                            intent.setPackage(instance.getPackageName());
                        }
                    }

                    instance.startActivity(intent);
                } catch (Exception e) {
                    MsgLog.info("PushMsgService", "ex: " + e.toString());
                }
            }

            messageHandler.sendEmptyMessageDelayed(107, 2000);
        }
    };

    /**
     * Decides whether to ask the main app to auto-boot. "power_off" passes only if the stored
     * poweroff flag is 1; "mi_action" and "screen_on" pass whenever they are sent. A pass resets
     * the flag to 0. Example: after a reboot the flag is 1, so the first unknown start passes and
     * later ones do not.
     */
    private void sendAutoBootBroadcast(String reason) {
        boolean isPass = false;
        if (TextUtils.equals(reason, "power_off")) {
            int poweroff = AppUtils.getIntegerForKey(this, "poweroff", 0);
            if (poweroff == 1) {
                isPass = true;
            }
        } else {
            if (TextUtils.equals(reason, "mi_action") || TextUtils.equals(reason, "screen_on")) {
                isPass = true;
            }
        }

        if (isPass) {
            AppUtils.setIntegerForKey(this, "poweroff", 0);
        }

        // The broadcast goes to this package only, and only when the main process is not running.
        if (isPass && !ProcessUtils.checkMainProcessAlive()) {
            Intent bootIntent = new Intent("com.lanvenex.video.AUTO_BOOT");
            bootIntent.setPackage(getPackageName());
            bootIntent.putExtra("reason", reason);
            sendBroadcast(bootIntent);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the service alive. A message is
     * ignored once the service has been collected or the static instance is null.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<PushMsgService> serviceRef;

        public MessageHandler(PushMsgService host) {
            serviceRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            PushMsgService localhost = serviceRef.get();
            if (localhost == null || PushMsgService.getInstance() == null) {
                return;
            }

            switch (msg.what) {
                case 100:
                    localhost.triggerShowMsg();
                    break;

                case 101:
                    localhost.initUserData();
                    break;

                case 102:
                    // Code 102: forwards the item to the video stream. When marquee is "on", the
                    // returned count becomes dbRowId and the item joins the status-bar queue.
                    PushMsgItem msgItem = (PushMsgItem) msg.obj;
                    if (msgItem != null) {
                        int totalCount = MsgStreamMng.sendMsg2Video(instance, msgItem.rawJson, msgItem, true);
                        if ("on".equalsIgnoreCase(msgItem.marqueeFlag)) {
                            msgItem.dbRowId = totalCount;
                            PushMsgManager.getInstance(instance).addMsg(msgItem);
                        }
                    }
                    break;

                case 103:
                    MsgStreamMng.sendMsg2StatusBarMsgCnt(instance);
                    break;

                case 104:
                    MsgStreamMng.setMsg2GetStatusBarStatus(instance);
                    break;

                case 105:
                    localhost.refreshMessageQueue();
                    break;

                case 106:
                    localhost.restoreStoredMessages();
                    break;

                case 107:
                    localhost.showTimelessDialog();
                    break;

                case 108:
                    // Code 108: the app-run report is sent only when the filter is ALL and the
                    // message-center app is installed, and it is not posted again.
                    MsgFilterMng.MsgFilterType type = MsgFilterMng.getInstance().getFilterType();
                    if (type != MsgFilterMng.MsgFilterType.ALL) {
                        break;
                    }

                    if (!AppUtils.getInstalledAppInfo(instance, "com.lanvenex.message.center")) {
                        break;
                    }

                    AppRunReporter.report(instance);
                    break;

                case 109:
                    localhost.cancelLiveDialog();
                    break;

                case 110:
                    localhost.triggerTipsMsg();
                    break;

                case 111:
                    localhost.checkLauncher();
                    break;

                case 112:
                    localhost.showNotRTMsg();
                    break;

                case 113:
                    localhost.triggerNotRTMsg();
                    break;

                case 114:
                    localhost.startReportAppRun();
                    break;

                case 115:
                    localhost.checkAccountChange();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Whenever connectivity is reported as available, re-runs initUserData and requests server
     * time again. CONNECTIVITY_ACTION is sticky, so registering in onCreate can deliver it at
     * once.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    initUserData();
                    ServerTimeHelper.getInstance().getServerTimeInfo(context, AppUtils.getGUID(instance), GlobalInfo.getQueryString());
                }
            }
        }
    }


    /**
     * Handles power, screen and message-center events. Shutdown or reboot stores poweroff=1 for
     * sendAutoBootBroadcast. Screen off blocks triggerShowMsg. Screen on after off sends the
     * "screen_on" boot check and retries the status-bar queue.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            final String action = intent.getAction();
            MsgLog.info("PushMsgService", "action: " + action);
            if (action.equalsIgnoreCase(Intent.ACTION_SHUTDOWN) || action.equalsIgnoreCase(Intent.ACTION_REBOOT)) {
                AppUtils.setIntegerForKey(context, "poweroff", 1);
            } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                isScreenOn = false;
            } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                // Only an off-to-on change sends the boot check; isScreenOn starts true, so the
                // first screen-on event after creation does not send it.
                if (!isScreenOn) {
                    sendAutoBootBroadcast("screen_on");
                }

                isScreenOn = true;
                messageHandler.sendEmptyMessageDelayed(100, 100);
            } else if ("com.lanvenex.message.center.CAN_PROCESS_MESSAGE_RESULT".equalsIgnoreCase(action)) {
                String region = intent.getStringExtra("app_path");
                boolean isAccept = intent.getBooleanExtra("is_accept_result", false);

                MsgLog.debug("PushMsgService", "appPath: " + region + ", isAccept: " + isAccept);
                // The result is matched to a waiting message by app_path; unknown paths are
                // ignored.
                PushMsgItem msgItem = MsgCompatibleMng.getInstance().getWaitMsg(region);
                if (msgItem == null) {
                    return;
                }

                // Accepted gives 0; rejected gives 1, and then the jump targets are cleared and a
                // tip is added. Example: context "X" with an empty commTips becomes "X (" + the
                // built-in upgrade tip + ")".
                msgItem.isCanProcess = isAccept ? 0 : 1;
                if (msgItem.isCanProcess > 0) {
                    msgItem.appPath = "";
                    msgItem.jumpUri = "";
                    String resUrl = msgItem.commTips;
                    if (TextUtils.isEmpty(resUrl) && instance != null) {
                        resUrl = instance.getString(R.string.msg_lib_version_upgrade_tip);
                    }
                    msgItem.context = msgItem.context + " (" + resUrl + ")";
                }

                // Sent to the message stream first. When marquee is "on", the item is queued with
                // the returned count as dbRowId and shown right away on the receiver's thread.
                int totalCount = MsgStreamMng.sendMsgDirect(instance, msgItem.actionName, msgItem.rawJson, msgItem, true);
                if ("on".equalsIgnoreCase(msgItem.marqueeFlag)) {
                    if (msgItem != null) {
                        MsgLog.info("PushMsgService", "parse app procee result message:" + msgItem.toLogString());
                        msgItem.dbRowId = totalCount;
                        PushMsgManager.getInstance(instance).addMsg(msgItem);
                        triggerShowMsg();
                    }
                }
            }
        }
    };
}
