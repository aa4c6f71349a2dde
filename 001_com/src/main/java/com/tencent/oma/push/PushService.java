/*
 * Runs the push SDK as an Android service. Each start command first resolves the configuration
 * from the intent extras or from stored preferences. Once the configuration is valid, it sets up
 * logging and flow reporting and starts a NetworkManager, which reports back through the
 * MessageListener methods. Received push messages go to a registered MessageCallback through
 * MessageManager or, when no callback is set, as a Message to the bound NotifyService; messages
 * that cannot be sent wait in the cached list until onServiceConnected flushes them. A
 * configuration change stops the reporters and the network manager so that the next start rebuilds
 * them with the new values.
 */
package com.tencent.oma.push;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.oma.log.FlowWriter;
import com.tencent.oma.log.LogReporter;
import com.tencent.oma.log.util.Log;
import com.tencent.oma.log.util.LogFilter;
import com.tencent.oma.log.util.LogFormatter;
import com.tencent.oma.push.connection.NetworkManager;
import com.tencent.oma.push.message.PushRequest;
import com.tencent.oma.push.notify.FileUtils;
import com.tencent.oma.push.notify.NotifyService;
import com.tencent.oma.push.notify.callback.MessageManager;
import com.tencent.oma.push.xiaomi.RegIdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PushService extends Service implements MessageListener {

    private static final boolean USE_EXTERNAL_LOG_DIR = false;

    private NetworkManager networkManager = null;

    private FlowWriter flowWriter = null;

    private LogReporter logReporter = null;

    /**
     * True once initLog and both reporters have started; resolveConf resets it after stopping
     * them, so the next onStartCommand starts them again.
     */
    private volatile boolean isLogInitialized = false;

    private final IBinder binder = new LocalBinder();

    /**
     * Messages waiting for NotifyService, guarded by their own monitor. onReceive adds to the list
     * and sendPending drains it.
     */
    private final java.util.ArrayList<Message> cached = new ArrayList<>();

    private Messenger notifyServiceMessenger = null;
    /**
     * Becomes true only after a connection whose pending flush succeeded; onReceive sends directly
     * only while it is true.
     */
    private volatile boolean isBounded = false;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            Log.i("bind to notify service before " + isBounded);
            notifyServiceMessenger = new Messenger(iBinder);
            // If the flush fails, isBounded stays false and the messenger is null, so later
            // messages keep being cached and onReceive asks for a bind again.
            if (!sendPending()) {
                return;
            }
            isBounded = true;
            Log.i("bind to notify service after " + isBounded);
        }

        /**
         * send pending message.
         *
         * @return false when failed, or else true
         */
        private boolean sendPending() {
            if (cached.size() > 0) {
                synchronized (cached) {
                    Log.w("Starting sending pending message to notification service");
                    for (java.util.Iterator<Message> it = cached.iterator(); it.hasNext(); ) {
                        try {
                            // A message is removed only after its send succeeds, so on failure the
                            // unsent ones remain for the next connection.
                            notifyServiceMessenger.send(it.next());
                            it.remove();
                            Log.d("re-send one message");
                        } catch (RemoteException err) {
                            Log.e("Notify server isn't available again after just restart!");
                            notifyServiceMessenger = null;
                            // Above 100 waiting messages, a failed flush drops all of them to
                            // limit memory.
                            if (cached.size() > 100) {
                                Log.e("cached pending message exceed 1000, just discard them to avoid overwhelm memory ");
                                cached.clear();
                            }
                            return false;
                        }
                    }
                    Log.w("Successfully send pending message");
                    cached.clear();
                }
            }
            return true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            notifyServiceMessenger = null;
            isBounded = false;
            Log.i("Disconnect from notification service");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("push service on create");

    }

    private void startFlowReporter(Context context) {
        try {
            // The flow log directory sits under FileUtils' root path; the result of mkdirs is
            // ignored, and an existing directory is fine.
            String flow_file_dir = FileUtils.getRootPath(context) + File.separator + ".flog";
            File flow_dir = new File(flow_file_dir);
            flow_dir.mkdirs();
            Log.d("flow report url " + getFlowReportUrl());
            flowWriter = new FlowWriter(context, getFlowReportUrl(),
                flow_file_dir + File.separator + "flog" + "${n}");
            flowWriter.setAppid(PushConfig.getBid());
            flowWriter.setModule("pushsdk");
            flowWriter.setOstype("1");
            flowWriter.setSdkVersion(PushConfig.VERSION);
            Log.d("start flow report");
        } catch (Throwable t) {
            //ShouldNotHappen
            flowWriter = null;
            Log.e("can't initialize flow writer " + t.toString());
        }
    }

    private void startLogReporter(Context context) {
        String dir = getLogDir(context);
        // The reporter takes the domain and bid as they are at this moment; after a config change
        // resolveConf stops it, and a new one is built on the next start.
        logReporter = new LogReporter(context, dir, getLogReportUrl());
        logReporter.setModule("pushsdk");
        logReporter.setAppid(PushConfig.getBid());
        logReporter.setOstype("1");
        logReporter.setSdkVersion(PushConfig.VERSION);
        logReporter.startThread();
        Log.i("Start log reporter");
    }

    private static String getLogDir(Context context) {
        // Because the constant is false, getLogDir returns the private directory.
        if (USE_EXTERNAL_LOG_DIR) {
            String dir = getExternalLogDir(context);
            if (dir != null) {
                return dir;
            } else {
                return getPrivateLogDir(context);
            }
        } else {
            return getPrivateLogDir(context);
        }

    }

    private static String getPrivateLogDir(Context context) {
        String dirPath = FileUtils.getRootPath(context) + File.separator + ".log";
        File logDir = new File(dirPath);
        logDir.mkdirs();
        logDir.setWritable(true);
        return dirPath;
    }

    private static String getExternalLogDir(Context context) {
        // An external directory needs a real bid; "0" or empty gives null, and getLogDir then
        // falls back to the private directory.
        if (PushConfig.getBid().equals("0") || PushConfig.getBid().isEmpty()) {
            return null;
        }
        String dir = "pplog" + File.separator + PushConfig.getBid() + File.separator + ".log";
        File logFile = com.tencent.oma.log.Utils.getExternalFullFileForWrite(dir + File.separator + "/useless");
        // The directory returned is the parent of the file that the helper resolves, or null if
        // there is none.
        return logFile == null ? null : logFile.getParentFile().getAbsolutePath();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Trying to start push service");
        // Runs first so that the validity check and the start-up steps below use the newest
        // settings.
        resolveConf(this, intent);

        if (!validConf()) {
            // Nothing is started while the configuration is invalid. START_STICKY lets the system
            // recreate the service with a null intent, which makes resolveConf reload the stored
            // settings and try again.
            return Service.START_STICKY;
        }
        if (!isLogInitialized) {
            initLog(this);
            Log.d("init log");
            startFlowReporter(this);
            startLogReporter(this);
            isLogInitialized = true;
        }

        // Null on the first start, or after resolveConf dropped it because the configuration
        // changed.
        if (networkManager == null) {
            Log.d("start network manager");
            networkManager = new NetworkManager(this, this);
            networkManager.start(this);
            // The binding is set up only if no callback exists when the network manager is
            // created.
            if (PushConfig.getCallback() == null) {
                Log.d("Use broadcast to delivery message");
                bindNotifyService();
            }
        }

        if (PushConfig.getCallback() != null) {
            Log.d("Use callback to delivery message");
            MessageManager.getInstance().start(FileUtils.getRootPath(this));
        }

        Log.d("Successfully start push service");

        // Once the service is running, the system is not asked to recreate it after it is killed.
        return Service.START_NOT_STICKY;
    }

    private void bindNotifyService() {
        Log.d("bindNotifyService : " + isBounded);

        // Binding gives the messenger, and the explicit start keeps NotifyService running apart
        // from the binding. On Android O and later, startForegroundService requires NotifyService
        // to call startForeground within the platform's time limit.
        if (!isBounded) {
            Log.d("Try to bind to notify service");
            Intent intent = new Intent(this.getApplicationContext(), NotifyService.class);
            intent.setPackage(getPackageName());
            Log.i("bindService status:" + this.getApplicationContext()
                .bindService(intent, connection, Context.BIND_AUTO_CREATE));
            intent = new Intent();
            intent.setClass(this.getApplicationContext(), NotifyService.class);
            intent.setPackage(getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(intent);
            } else {
                this.getApplicationContext().startService(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d("on destroy,try to stop push service");

        if (networkManager != null) {
            networkManager.stop(this);
        }
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound,
            // which is caught here.
            getApplicationContext().unbindService(connection);
        } catch (IllegalArgumentException e) {
            Log.w("notify service not bound");
        }
        isBounded = false;
        super.onDestroy();
        RegIdManager.getInstance().stop(this);
    }

    private void resolveConf(Context context, Intent intent) {
        // A null intent (such as a sticky restart) or an intent without extras falls back to the
        // stored settings.
        Bundle pushConf = intent == null ? null : intent.getExtras();
        if (pushConf == null) {
            // Use stored settings
            PushConfig.load(this);
        } else {
            String source = pushConf.getString("bs_source_key", "");
            // A start from the alarm leaves the configuration and the push switch untouched.
            if (source.equals(PushAlarmManger.NAME) || source.equals(PushAlarmManger.NAME)) {
                return;
            }

            // Taken before set can overwrite pushSwitch, so configurePushSwitch compares the old
            // value with the incoming one.
            boolean oldPushSwitch = PushConfig.getPushSwitch().equals("1");
            if (!PushConfig.equals(pushConf)) {
                Log.d("old push config:" + PushConfig.print());
                PushConfig.set(pushConf);
                PushConfig.store(this);
                Log.d("new push config:" + PushConfig.print());
                // Stopping the reporters and the network manager here makes onStartCommand rebuild
                // them with the new host, port, bid and domain.
                if (isLogInitialized) {
                    if (logReporter != null) {
                        logReporter.stopThread();
                    }
                    if (flowWriter != null) {
                        flowWriter.stopReporter();
                    }
                    isLogInitialized = false;
                }

                if (networkManager != null) {
                    networkManager.stop(context);
                    networkManager = null;
                }
            }

            configurePushSwitch(oldPushSwitch, pushConf);
        }
    }

    private void configurePushSwitch(boolean oldPushSwitch, Bundle pushConf) {
        // Example: old "1" and incoming "0" stops RegIdManager. Incoming "1" registers again on
        // every start that carries extras, even when the switch did not change.
        boolean newPushSwitch = PushConfig.getPushSwitch(pushConf).equals("1");
        if (oldPushSwitch != newPushSwitch) {
            Log.w("third push switch oldPushSwitch:" + oldPushSwitch + ",newPushSwitch:" + newPushSwitch);
            if (oldPushSwitch) {
                RegIdManager.getInstance().stop(this);
                Log.w("switch off push switch");
            }
        }
        if (newPushSwitch) {
            Log.d("push switch is on");
            RegIdManager.getInstance().registerThirdPushId(this);
        }
    }

    private boolean validConf() {
        // Valid only when host is non-empty, port is non-zero, the device id is non-empty and bid
        // is not "0"; a bid of "0" fails even with host and port set.
        boolean valid =
            !Utils.isEmptyOrNull(PushConfig.getHost()) && PushConfig.getPort() != 0 && !Utils.isEmptyOrNull(
                PushConfig.getDeviceId()) && !PushConfig.getBid().equals("0");
        Log.d(String.format("start service,[bid:%s][guid:%s][host:%s][port:%d][ok:%b]", PushConfig.getBid(),
            PushConfig.getDeviceId(), PushConfig.getHost(), PushConfig.getPort(), valid));
        return valid;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onReceive(List<IMessage> messageList) {
        // Entries that are not PushRequest, or whose text is empty, are dropped before delivery.
        ArrayList<String> rawMessages = extractRawMessage(messageList);

        StringBuilder builder = new StringBuilder();
        for (java.util.Iterator<String> it = rawMessages.iterator(); it.hasNext(); ) {
            builder.append(it.next());
            builder.append(" , ");
        }
        Log.d("[package name :" + getPackageName() + "]received message in push service : [ " + builder.toString()
            + " ]");

        // With a callback set, messages never reach the messenger or the cache.
        if (PushConfig.getCallback() != null) {
            MessageManager.getInstance().receive(rawMessages);
            return;
        }

        // Sent as a Message with what set to 272 and the strings under the key "msgs".
        Message msg = Message.obtain();
        msg.what = 272;
        Bundle bundle = new Bundle(1);
        bundle.putStringArrayList("msgs", rawMessages);
        msg.setData(bundle);
        if (isBounded) {
            try {
                notifyServiceMessenger.send(msg);
                Log.i("successful pass push message to push notifier");
            } catch (RemoteException e) {
                // A failed send keeps the message in the cache and binds again; sendPending
                // delivers it after the reconnect.
                Log.w("send to notification service err,cache it.", e);
                synchronized (cached) {
                    cached.add(msg);
                }
                isBounded = false;
                bindNotifyService();
            }
        } else {
            Log.w("notify service don't bind, try to bind it");
            synchronized (cached) {
                cached.add(msg);
            }
            bindNotifyService();
        }
    }

    @Override
    public void onConnect(final int errCode, String ipAndPort) {
        Log.d("Send connected flow report");
        // The extra info is ipAndPort, a tab, then the current device id.
        String extraInfo = enrichMsg(ipAndPort);
        if (flowWriter != null) {
            flowWriter
                .logFlow(com.tencent.oma.log.Utils.getNetworkClass(this), "pushsdk", 1, errCode, 0, extraInfo);
        }
    }

    @Override
    public void onRegister(int errCode, String ipAndPort) {
        Log.d("Send successful register flow report");
        String extraInfo = enrichMsg(ipAndPort);
        if (flowWriter != null) {
            flowWriter
                .logFlow(com.tencent.oma.log.Utils.getNetworkClass(this), "pushsdk", 1793, errCode, 0, extraInfo);
        }
    }

    private String enrichMsg(String ipAndPort) {
        return String.format("%s\t%s", ipAndPort, PushConfig.getDeviceId());
    }

    /**
     * Extract the raw message for business party.
     *
     * @param messageObj Message
     * @return ArrayList<String> business messages
     */
    private static ArrayList<String> extractRawMessage(List<IMessage> messageObj) {
        ArrayList<String> rawMessages = new ArrayList<>();
        for (java.util.Iterator<IMessage> it = messageObj.iterator(); it.hasNext(); ) {
            IMessage msg = it.next();
            if (msg instanceof PushRequest) {
                PushRequest push = (PushRequest)msg;
                String pushMsg = push.getPushMsg();
                if (Utils.isEmptyOrNull(pushMsg)) {
                    // Shouldn't happen
                    Log.e("receive message is null");
                } else {
                    rawMessages.add(pushMsg);
                }
            } else {
                Log.w("receive message isn't a instance of PushRequest");
            }
        }
        return rawMessages;
    }

    /**
     * Initialize the log.
     *
     * @param context Context
     */
    public static void initLog(Context context) {
        String dir = PushService.getLogDir(context);
        if (dir == null) {
            android.util.Log.e("tag_push", "log dir is null");
            return;
        }

        // Debug mode logs to the console and to a file from DEBUG level up, with a rolled size of
        // 4 * 1024. Otherwise it logs to a file only, at ERROR level, with a rolled size of 4.
        if (PushConfig.getDebug()) {
            Log.setEnabled(true);
            Log.setGlobalTag("tag_push");
            Log.setLog2ConsoleEnabled(true);
            Log.setLog2FileEnabled(true);
            Log.setLogDir(dir);
            Log.setLogFormatter(new LogFormatter.DefaultFormatter(context));
            Log.addLogFilter(new LogFilter.LevelFilter(Log.LEVEL.DEBUG));
            Log.setMaxRolledFileSize(4 * 1024);
        } else {
            Log.setEnabled(true);
            Log.setGlobalTag("tag_push");
            Log.setLog2ConsoleEnabled(false);
            Log.setLog2FileEnabled(true);
            Log.setLogDir(dir);
            Log.setLogFormatter(new LogFormatter.DefaultFormatter(context));
            Log.addLogFilter(new LogFilter.LevelFilter(Log.LEVEL.ERROR));
            Log.setMaxRolledFileSize(4);
        }
    }

    private static String getLogReportUrl() {
        // Built from the domain at call time, so each reporter uses the domain that was configured
        // when it started.
        return "http://" + PushConfig.getLogReportDomain() + "/log/report";
    }

    private static String getFlowReportUrl() {
        return "http://" + PushConfig.getLogReportDomain() + "/flow/report";
    }

    /**
     * Returned by onBind, so that clients in the same process can get the service instance through
     * getService.
     */
    public class LocalBinder extends Binder {

        PushService getService() {
            return PushService.this;
        }
    }
}
