/*
 * Runs a long-lived Android service that hosts a transmission server for projection and publishes
 * the TV under a name built from the setting device name and the GUID. Startup needs a guid and
 * qua, and polls every 5 s until both exist. The server is stopped and rebuilt 5 s later whenever
 * the GUID, device name or local IP changes, or when a start fails. All restarts, retries and UI
 * work go through one main-thread Handler, whose pending callbacks are cleared in onDestroy.
 * Incoming projection commands show and hide a four-digit bind check number, and the first device
 * connection starts a 30 s watchdog that relaunches the projection process.
 */
package com.lanvenex.video.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lanvenex.msg.lib.item.GlobalInfo;
import com.lanvenex.msg.lib.report.CommonParams;
import com.lanvenex.msg.lib.utils.AppUtils;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.transmissionsdk.api.TransmissionClient;
import com.lanvenex.transmissionsdk.api.callback.Logger;
import com.lanvenex.transmissionsdk.api.callback.MessageHandler;
import com.lanvenex.transmissionsdk.api.callback.TransmissionType;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.api.model.TransmissionException;
import com.lanvenex.transmissionsdk.utils.MyLog;
import com.lanvenex.transmissionsdk.utils.ReportHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.ProjectionBindCheckActivity;
import com.lanvenex.video.projection.ProjectionProcessLauncher;
import com.lanvenex.video.voice.proxy.VoiceTransmissionProxy;
import com.tencent.qqlive.projection.ProjectionLog;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder;
import com.lanvenex.video.logic.stat.StatHelper;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlTransmissionService extends Service {
    private static final String TAG = "ControlTransmissionService";
    /**
     * Broadcast action whose guid and qua extras are handled by guidChangeReceiver.
     */
    private static final String MESSAGE_CENTER_ACTION = "com.tencent.guid";
    private TransmissionClient mServerManager; //分享连接Mgr
    private Handler mUIHandler; //主线程消息机制
    private ProjectionMessageHandler mProjectionTransmissionEvent = new ProjectionMessageHandler(); //分享Msg Handler监听
    /**
     * Set only after a successful start. guidChangeReceiver compares new GUIDs against it, so
     * before the first success any non-empty GUID triggers a restart.
     */
    private ServerInfo mLastServerInfo;
    private VoiceTransmissionProxy mVoiceTransmissionProxy;
    /**
     * Lets the first judgeStartServer call start at once; later calls restart only when both guid
     * and qua are set.
     */
    private boolean isEverStarted;
    private String mLastLocalIpAddress;
    /**
     * Base of the published server name; the name-changed broadcast updates it.
     */
    private String mSettingDeviceName = SettingDeviceNameFinder.getSettingDeviceName();
    /**
     * Guards daemonForProjectionProcess so each service instance starts the 30 s watchdog loop
     * only once.
     */
    private boolean isEverConnected;
    /**
     * Milliseconds. Used both as the restart delay and as the guid polling interval.
     */
    private static final int DELAY_WAIT_FOR_GUID = 5000;
    /**
     * Published name, e.g. "Den(cd34)". It is null until initServerAfterGuidReady first runs, and
     * it is also sent with check-number reports.
     */
    private String deviceName;
    private BroadcastReceiver guidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i(TAG, "guidChangeReceiver receive action : " + intent.getAction());
            if (TextUtils.equals(intent.getAction(), MESSAGE_CENTER_ACTION)) {
                ServerInfo info = new ServerInfo();
                info.guid = intent.getStringExtra("guid");
                info.qua = intent.getStringExtra("qua");
                TVCommonLog.i(TAG, "guidChangeReceiver info.guid:" + info.guid + ", info.qua:" + info.qua);
                // Restarts only for a non-empty GUID that differs from the last successfully
                // started one. E.g. if the last guid was "x1", a broadcast of "x1" is ignored and
                // a broadcast of "x2" restarts with the broadcast qua.
                if ((mLastServerInfo == null || !TextUtils.equals(mLastServerInfo.guid, info.guid))
                        && !TextUtils.isEmpty(info.guid)) {
                    restartServer(info);
                } else {
                    TVCommonLog.i(TAG, "restartServer guid not change or empty, no need to restart server");
                }
            }
        }
    }; //监听 MessageCenter_guid_change

    private BroadcastReceiver statusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i(TAG, "statusChangeReceiver receive action : " + intent.getAction());
            if (TextUtils.equals(intent.getAction(), "com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namechanged")) {
                String deviceName = intent.getStringExtra("com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namekey");
                // An empty or unchanged name is ignored. The new name takes effect because
                // restartServer(null) rebuilds the info, and initServerAfterGuidReady reads
                // mSettingDeviceName.
                if (!TextUtils.isEmpty(deviceName) && !TextUtils.equals(mSettingDeviceName, deviceName)) {
                    mSettingDeviceName = deviceName;
                    restartServer(null);
                }
            } else if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                String localIp = NetworkUtils.getLocalIpAddress();
                TVCommonLog.i(TAG, "statusChangeReceiver CONNECTIVITY_SERVICE last:" + mLastLocalIpAddress + "  localIp:" + localIp);
                if (manager != null) {
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        if (!TextUtils.equals(mLastLocalIpAddress, localIp) && !TextUtils.equals(localIp, "0.0.0.0")) {
                            mLastLocalIpAddress = localIp;
                            TVCommonLog.i(TAG, "statusChangeReceiver ip change,restart service");
                            restartServer(null);
                        }
                    } else {
                        TVCommonLog.i(TAG, "statusChangeReceiver CONNECTIVITY_SERVICE no connect");
                    }
                }
            }
        }
    };

    /**
     * Uses a caller-supplied info only if its guid is non-empty; null means guid and qua are read
     * again via setTvInfo. Any running server is stopped at once, and the new one starts after
     * DELAY_WAIT_FOR_GUID. Each call that gets past the checks posts its own delayed start.
     */
    private void restartServer(ServerInfo info) {//重启服务
        TVCommonLog.i(TAG, "restartServer mSettingDeviceName: " + mSettingDeviceName);
        if (info != null) {
            if (TextUtils.isEmpty(info.guid)) {
                info = null;
            }
        } else {
            info = new ServerInfo();
            setTvInfo(info);
        }

        if (info != null) {
            TVCommonLog.i(TAG, "restartServer ServerInfo guid:" + info.guid + ", qua:" + info.qua);
        } else {
            TVCommonLog.e(TAG, "restartServer failed info null");
            return;
        }
        if (mServerManager != null) {
            // Voice resources are released before stopServer, the same order used in
            // judgeStartServer and onDestroy.
            mVoiceTransmissionProxy.release();//先释放语音服务资源
            mServerManager.stopServer();
        }

        final ServerInfo restartServerInfo = info;
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initServerAfterGuidReady(restartServerInfo);
            }
        }, DELAY_WAIT_FOR_GUID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TVCommonLog.i(TAG, "ControlTransmissionService::onCreate : " + this);
        // Created before the receivers are registered, because their restart path calls into it.
        mVoiceTransmissionProxy = new VoiceTransmissionProxy(this);
        mLastLocalIpAddress = NetworkUtils.getLocalIpAddress();
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namechanged");
        statusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Receivers registered without a Handler run on the main thread. They cannot fire before
        // onCreate returns, and by then mUIHandler is set.
        registerReceiver(statusChangeReceiver, statusFilter);

        IntentFilter guidFilter = new IntentFilter();
        guidFilter.addAction(MESSAGE_CENTER_ACTION);
        registerReceiver(guidChangeReceiver, guidFilter);

        mUIHandler = new Handler(Looper.getMainLooper());

        // SDK report events are merged into the common properties. Null or empty keys and values
        // are skipped, since Properties, being a Hashtable, throws on nulls.
        ReportHelper.setReporter(new ReportHelper.Reporter() {
            @Override
            public void report(String type, Map<String, String> paramMap) {
                Properties properties = CommonParams.getCommonProps();
                if (paramMap != null) {
                    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                            properties.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                StatHelper.trackCustomEventProxy(ControlTransmissionService.this, type, properties);
            }
        });

        judgeStartServer();
    }

    /**
     * Polls until guid and qua exist. The first call starts at once, even with an empty guid.
     * Later calls, if both values are now set, stop the running server and start again after 5 s.
     * While either value is empty, the method reschedules itself in 5 s. E.g. guid empty at
     * onCreate: start with the bare setting name, retry 5 s later, find the guid set, restart with
     * the suffixed name, and stop polling.
     */
    private void judgeStartServer() {
        final ServerInfo tvInfo = new ServerInfo();
        setTvInfo(tvInfo);
        if (!isEverStarted) {
            isEverStarted = true;
            initServerAfterGuidReady(tvInfo);
        } else {
            if (!TextUtils.isEmpty(tvInfo.guid) && !TextUtils.isEmpty(tvInfo.qua)) {
                TVCommonLog.i(TAG, "ControlTransmissionService guid : " + tvInfo.guid + "qua : " + tvInfo.qua);
                if (mServerManager != null) {
                    mVoiceTransmissionProxy.release();//先释放语音服务资源
                    mServerManager.stopServer();
                }
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initServerAfterGuidReady(tvInfo);
                    }
                }, DELAY_WAIT_FOR_GUID);
            }
        }

        if (TextUtils.isEmpty(tvInfo.guid) || TextUtils.isEmpty(tvInfo.qua)) {
            TVCommonLog.w(TAG, "guid or qua info not init yet, can't start server now");
            //如果初始信息不完整，检测guid初始化完成情况,5s检测一次
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    judgeStartServer();
                }
            }, DELAY_WAIT_FOR_GUID);
        }
    }

    /**
     * Fills only guid and qua. When the message filter type is NONE, it is switched to VIDEO just
     * around getGUID and then set back to NONE.
     */
    private void setTvInfo(ServerInfo tvInfo) {
        if (MsgFilterMng.getInstance().getMsgFilterType() == MsgFilterMng.MsgFilterType.NONE) {
            MsgFilterMng.getInstance().setMsgFilterType(getApplicationContext(), MsgFilterMng.MsgFilterType.VIDEO, MsgFilterMng.getInstance().getLicenseTag());
            tvInfo.guid = AppUtils.getGUID(this);
            MsgFilterMng.getInstance().setMsgFilterType(getApplicationContext(), MsgFilterMng.MsgFilterType.NONE, MsgFilterMng.getInstance().getLicenseTag());
        } else {
            tvInfo.guid = AppUtils.getGUID(this);
        }

        tvInfo.qua = GlobalInfo.getQua();
    }

    /**
     * Completes the server info and starts the server. The name is the setting name plus the last
     * four GUID characters in parentheses when the GUID is longer than four: "Den" with "ab12cd34"
     * gives "Den(cd34)", and a GUID of four or fewer characters gives just "Den". The given info
     * is changed in place, and the name is kept in deviceName.
     */
    private void initServerAfterGuidReady(final ServerInfo info) {
        TVCommonLog.i(TAG, "ControlTransmissionService initServerAfterGuidReady guid : " + info.guid + "qua : " + info.qua);
        info.serviceType = "_ktcp._tcp.";
        String applicationName = getApplicationName();
        StringBuilder builder = new StringBuilder("");
        if (!TextUtils.isEmpty(info.guid)) {
            if (info.guid.length() > 4) {
                builder.append(applicationName).append("(").append(info.guid.substring(info.guid.length() - 4, info.guid.length())).append(")");
            } else {
                builder.append(applicationName);
            }
        } else {
            builder.append(applicationName);
        }
        deviceName = builder.toString();

        info.name = deviceName;

        info.port = 8080;

        // qua is URL-decoded, then "&DEVICE_NAME=" plus the URL-safe Base64 of the UTF-8 name is
        // appended, and the whole string is URL-encoded again. An empty qua yields only the
        // DEVICE_NAME part. Java always supports UTF-8, so the catch branches are fallbacks only.
        String quaOld = info.qua;
        String quaEncoded = "";
        String quaDecoded = "";
        try {
            if (!TextUtils.isEmpty(quaOld)) {
                quaDecoded = URLDecoder.decode(quaOld, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "qua can't decode in utf-8");
            quaDecoded = quaOld;
        }
        String quafinal = "";
        try {
            quafinal = quaDecoded + "&DEVICE_NAME=" + Base64.encodeToString(deviceName.getBytes("utf-8"), Base64.URL_SAFE);

            TVCommonLog.i(TAG, "quafinal : " + quafinal);
            quaEncoded = URLEncoder.encode(quafinal, "utf-8");
            info.qua = quaEncoded;
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "qua append DEVICE_NAME can't encode in utf-8");
            info.qua = quafinal;
        }

        // mServerManager is first assigned here, so restartServer and judgeStartServer skip the
        // stop step until the first init has run.
        mServerManager = TransmissionClient.getInstance(getApplicationContext());

        // Routes the SDK's MyLog output to TVCommonLog at the matching level.
        MyLog.setLogger(new Logger() {
            @Override
            public int verbose(String tag, String msg) {
                TVCommonLog.v(tag, msg);
                return 0;
            }

            @Override
            public int debug(String tag, String msg) {
                TVCommonLog.d(tag, msg);
                return 0;
            }

            @Override
            public int info(String tag, String msg) {
                TVCommonLog.i(tag, msg);
                return 0;
            }

            @Override
            public int warn(String tag, String msg) {
                TVCommonLog.w(tag, msg);
                return 0;
            }

            @Override
            public int error(String tag, String msg) {
                TVCommonLog.e(tag, msg);
                return 0;
            }
        });

        initServer(info);
    }

    private String getApplicationName() {
        TVCommonLog.i(TAG, "getApplicationName ; " + mSettingDeviceName);
        return mSettingDeviceName;
    }

    /**
     * The voice proxy is initialised with the client and info before startServer, so it is ready
     * when the start callbacks fire.
     */
    private void initServer(final ServerInfo info) {
        info.addTransmissionType(ProjectionTransmissionType.INSTANCE);

        mVoiceTransmissionProxy.init(mServerManager, info);

        mServerManager.startServer(new TransmissionClient.ServerListener() {
            @Override
            public void onStartResult(TransmissionException e) {
                if (e == null) {
                    TVCommonLog.i(TAG, "mServerManager::startServer sucess");
                    // Recorded only on success; guidChangeReceiver relies on it to skip duplicate
                    // GUIDs.
                    mLastServerInfo = info;
                    // The server is published and the message handler registered only after a
                    // successful start.
                    mServerManager.publishServer();
                    //注册监听消息回调
                    mServerManager.registerMessageHandler(mProjectionTransmissionEvent);

                    //语音上屏，Mgr资源监听回调
                    mVoiceTransmissionProxy.onServerStarted();

                } else {
                    TVCommonLog.i(TAG, "mServerManager::startServer wrong errorcode : " + e.getErrorCode());
                    //出错释放资源
                    mVoiceTransmissionProxy.onServerStartFailed();
                    // After initServerAfterGuidReady, qua holds at least the DEVICE_NAME part, so
                    // the guid decides whether to retry. The retry is posted to the main thread,
                    // and restartServer adds the 5 s delay, so failures repeat about every 5 s
                    // while a guid exists.
                    if (!TextUtils.isEmpty(info.guid) && !TextUtils.isEmpty(info.qua)) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                restartServer(null);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDeviceConnected(DeviceInfo info) {
                mVoiceTransmissionProxy.onDeviceConnected(info);
                // Only the first connection starts the watchdog, which then reschedules itself.
                if (!isEverConnected) {
                    isEverConnected = true;
                    daemonForProjectionProcess();
                }
            }

            @Override
            public void onDeviceDisconnected(DeviceInfo info) {
                mVoiceTransmissionProxy.onDeviceDisconnected(info);
            }
        }, info);
    }

    /**
     * Relaunches the projection process when it is absent and checks again every 30 s. The loop
     * ends only when onDestroy clears mUIHandler's callbacks.
     */
    private void daemonForProjectionProcess() {
        if (!isProjectionProcessAlive()) {
            TVCommonLog.w(TAG, "projection process not alive, pull it");
            ProjectionProcessLauncher.launch();
        }
        //检测进程状态，dead的话则拉活，30s检测一次
        if (mUIHandler != null) {
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    daemonForProjectionProcess();
                }
            }, 30 * 1000);
        }
    }

    /**
     * Looks for a process named "<package>:projection" among the running processes. A null list
     * counts as not alive.
     */
    private boolean isProjectionProcessAlive() {
        boolean ret = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.processName.equals(getPackageName() + ":projection")) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Returns null, so the service cannot be bound and is used only by starting it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // rebuilds the whole server.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TVCommonLog.i(TAG, "ControlTransmissionService::onDestroy : " + this);
        unregisterReceiver(statusChangeReceiver);
        unregisterReceiver(guidChangeReceiver);
        if (mUIHandler != null) {
            // Removing all callbacks cancels pending restarts, guid polling and the watchdog loop,
            // which would otherwise keep running after destruction.
            mUIHandler.removeCallbacksAndMessages(null);
        }
        if (mServerManager != null) {
            mVoiceTransmissionProxy.release();
            // Unpublished before stopping, the reverse of the start order.
            mServerManager.unpublishServer();
            mServerManager.stopServer();
        }
        // destroy runs even if the server was never created, since the proxy is made in onCreate.
        mVoiceTransmissionProxy.destroy();
        super.onDestroy();
    }

    //消息监听
    private class ProjectionMessageHandler extends MessageHandler {

        @Override
        public List<String> getSupportedCommands() {
            // Command names this handler accepts; a new list is built on each call.
            List<String> list = new ArrayList<>();
            list.add("get_bind_check_num");
            list.add("get_tv_projection_config");
            list.add("hide_bind_check_num");

            return list;
        }

        @Override
        public void onReceive(TmMessage message, final DeviceInfo deviceInfo) {
            if (message == null) return;
            TVCommonLog.i(TAG, "onReceive TmMessage : " + message.toString() + "mServerManager : " + mServerManager + "ControlService : " + ControlTransmissionService.this);
            if (message.head.cmd.equals("get_bind_check_num")) {
                try {
                    // nextInt(10000) gives 0..9999 and %04d zero-pads it, so 42 becomes "0042".
                    final String checkNum = String.format("%04d", new SecureRandom().nextInt(10000));
                    TmReplyMessage response = new TmReplyMessage();
                    JSONObject object = new JSONObject();
                    object.put("checknum", checkNum);
                    response.body = object;
                    response.head = new TmReplyMessage.Head();
                    // Echoes the request id so the sender can match the reply, with code 0 and a
                    // checknum body.
                    response.head.requestId = message.head.requestId;
                    response.head.code = 0;
                    //把校验码返回给手机端
                    mServerManager.sendReply(deviceInfo, response);
                    if (mUIHandler != null) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                // Identifies the requester to the check activity as
                                // guid:qua:deviceName.
                                intent.putExtra("CHECKNUM_DEVICEINFO_KEY", deviceInfo.guid + ":" + deviceInfo.qua + ":" + deviceName);
                                intent.putExtra("PROJECTIONBINDCHECKNUMACTIVITY_CHECKNUM_KEY", checkNum);
                                intent.putExtra("CHECKNUM_VISIBILITY_KEY", true);
                                intent.setPackage(getPackageName());
                                intent.setClass(ControlTransmissionService.this, ProjectionBindCheckActivity.class);
                                // Required because the activity is started from a Service context,
                                // which has no task of its own.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                                reportCheckNum("projection_checknum_dialog_show", deviceInfo);
                            }
                        });
                    }
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "onReceive get_bind_check_num JSONException");
                }

            } else if (message.head.cmd.equals("get_tv_projection_config")) {
                if (mUIHandler != null) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This command only shows a toast; no reply is sent.
                            Toast.makeText(getApplicationContext(), "server receive get_tv_projection_config request", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } else if (message.head.cmd.equals("hide_bind_check_num")) {
                if (mUIHandler != null) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            // Broadcast limited to this package with visibility false, asking
                            // listeners for this action to hide the check number.
                            intent.setAction("ACTION_BROADCAST_CHECKNUM");
                            intent.putExtra("CHECKNUM_VISIBILITY_KEY", false);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                        }
                    });
                }
            } else {
                TVCommonLog.w(TAG, "server receive other request" + message.toString());
            }
        }

        @Override
        public TransmissionType getTransmissionType() {
            return ProjectionTransmissionType.INSTANCE;
        }
    }


    /**
     * Single shared type (name "projection", id 1). initServer adds it to the server info, and the
     * message handler returns it, so both use the same instance.
     */
    private static class ProjectionTransmissionType extends TransmissionType {
        public static final TransmissionType INSTANCE = new ProjectionTransmissionType();

        @Override
        public String getName() {
            return "projection";
        }

        @Override
        public int getId() {
            return 1;
        }
    }

    /**
     * Only non-empty values are put, since Properties rejects nulls. When deviceInfo is null, only
     * the event name is reported.
     */
    private void reportCheckNum(String reportName, DeviceInfo deviceInfo) {
        Properties prop = new Properties();
        if (deviceInfo != null) {
            if (!TextUtils.isEmpty(deviceInfo.guid))
                prop.put("phoneGuid", deviceInfo.guid);
            if (!TextUtils.isEmpty(deviceInfo.qua))
                prop.put("phoneQua", deviceInfo.qua);
            if (!TextUtils.isEmpty(deviceName))
                prop.put("deviceName", deviceName);
        }

        StatHelper.trackCustomEventProxy(this, reportName, prop);
    }

    //检测用户是否在播放视频
    public boolean isPlaying() {
        // True only when the top task's top activity is the player activity class in this app's
        // package. Any ":suffix" is cut from the package name first.
        boolean ret = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String packageName = getPackageName();
        String[] parts = packageName.split(":");
        if (parts != null && parts.length > 1) {
            packageName = parts[0];
        }

        // Only the single top task is requested; an empty list leaves the result false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() > 0) {
            ComponentName topClass = tasks.get(0).topActivity;
            ProjectionLog.i(TAG, "topPackage:" + topClass.getPackageName() + " topActivity:" + topClass.getClass());
            if (packageName.equals(topClass.getPackageName())) {
                if (topClass.getClassName().equals("com.lanvenex.video.activity.TVPlayerActivity"))
                    ret = true;
            }
        }
        TVCommonLog.i(TAG, "check TVPlayerActivity is playing : " + ret);

        return ret;
    }

}
