/*
 * Runs one process-wide WebSocket server and its DNS service registration, and keeps lifecycle
 * work on a single handler thread. startServer stores the ServerInfo, tells listeners through
 * onServerStartBefore and posts mStartRunnable. That runnable creates the WebSocketConnect and
 * sends its callbacks back onto the handler. serverOnStart then either retries a failed start or
 * records the port, reports onStarted and registers the service on a pool thread. stopServer posts
 * the teardown of the connection and DNS registration, then reports onStopped. mIsRun, guarded by
 * mRunLock, decides whether start, stop and update do anything. Parsed text messages go to the
 * OnMessageListener.
 */
package com.lanvenex.transmissionsdk.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListener;
import com.lanvenex.transmissionsdk.api.callback.IStopServerListener;
import com.lanvenex.transmissionsdk.api.callback.OnMessageListener;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.connect.Connect;
import com.lanvenex.transmissionsdk.connect.WebSocketConnect;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.DiversionConfig;
import app.dns.DnsService;

public class ServerManager {

    private static final String TAG = "ServerManager";
    /**
     * Volatile so the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    private volatile static ServerManager mInstance = null;
    /**
     * Means a start was requested and not yet stopped, not that the socket is listening:
     * startServer sets it right after posting the start, before the server reports a result.
     */
    private volatile boolean mIsRun = false;
    /**
     * Static lock that makes the check-and-set of mIsRun in startServer, stopServer and
     * updateServerInfo atomic across threads.
     */
    private static final Object mRunLock = new Object();
    /**
     * Connection callbacks, the start runnable and the stop teardown all run here, so they never
     * run at the same time as each other.
     */
    public final Handler mHandler;
    public ServerInfo mServerInfo;

    /**
     * Counts consecutive failed starts; serverOnStart stops retrying at 10, and a successful start
     * or a stop resets it to 0.
     */
    private int mAutoStartTimes = 0;
    /**
     * Created lazily by mStartRunnable and cleared by the stop task; readers copy it to a local
     * first because it can become null between two reads.
     */
    public WebSocketConnect mWebSocketConnect = null;
    /**
     * Used as a concurrent set: key and value are the same listener, so adding a listener twice
     * keeps one entry, and iterating while another thread adds or removes does not throw.
     */
    public final ConcurrentHashMap<IServerChangeListener, IServerChangeListener> mServerChangeListeners
            = new ConcurrentHashMap<>();
    private DnsService mDnsService;
    public OnMessageListener mOnMessageListener;
    /**
     * Built once on the first update and then reused, so removeCallbacks can find and drop an
     * update that is still queued.
     */
    private Runnable mUpdateRunnable;

    private ServerManager(Context context) {
        ICLog.i(TAG, "moduleversion transmissionsdk:17.5.0.1002");
        mHandler = ThreadPoolUtils.getAsyncWorkThreadPublicHandler();
        ICLog.i(TAG,"ServerManager:" + context);
    }

    /**
     * The context of the first call fixes the instance; later calls ignore their context.
     */
    public static ServerManager getInstance(Context context) {
        if (mInstance == null){
            synchronized (ServerManager.class){
                if (mInstance == null) {
                    mInstance = new ServerManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs on a pool thread after a successful start, so DNS registration uses the ServerInfo that
     * is current at that moment. Listeners are notified after start returns; without a DnsService
     * only an error is logged.
     */
    private void startRegisterDevice() {
        if (mDnsService != null) {
            ICLog.i(TAG, "=== startRegisterDevice ===");
            mDnsService.start(this.mServerInfo);
            for (IServerChangeListener listener : mServerChangeListeners.values()) {
                listener.onDiscoveryServicesStarted();
            }
            ICLog.i(TAG, "=== onDiscoveryServicesStarted ===");
        } else {
            ICLog.e(TAG, "startRegisterDevice fail,mDnsService is empty");
        }
    }

    /**
     * Copies device_model and account_name from the message onto the device; with a null device or
     * message the device is left as it was.
     */
    public void addClientDeviceInfo(DeviceInfo deviceInfo, TmMessage message) {
        if (deviceInfo == null || message == null) {
            ICLog.e(TAG, "addClientDeviceInfo,can't find deviceInfo");
        } else {
            String deviceModel = message.getString("device_model");
            String accountName = message.getString("account_name");
            ICLog.i(TAG, "addClientDeviceInfo deviceModel=" + deviceModel + " accountName=" + accountName);
            deviceInfo.name = deviceModel;
            deviceInfo.accountName = accountName;
        }
    }

    /**
     * Builds i_business from the businesses of the ServerInfo last given to startServer or
     * updateServerInfo. With two businesses the body gets i_business = [{i_type, i_v}, {i_type,
     * i_v}]. A business whose fields fail to serialize is skipped, and the rest are still added.
     */
    public void addServerBusinessesInfo(TmReplyMessage message) {
        JSONArray ja = new JSONArray();
        for (Business business : mServerInfo.getBusinesses().values()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("i_type", business.getType());
                jo.put("i_v", business.getVersion());
                ja.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            message.body.put("i_business", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addServerChangeListener(IServerChangeListener listener) {
        if (listener != null) {
            mServerChangeListeners.put(listener, listener);
        }
    }

    /**
     * Returns an empty string before the connection exists or after the stop task has cleared it.
     */
    public String getServerAddress() {
        WebSocketConnect webSocketConnect = mWebSocketConnect;
        String address = "";
        if (webSocketConnect != null) {
            address = webSocketConnect.getAddress();
        }
        ICLog.i(TAG, "getServerAddress:" + address);
        return address;
    }

    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    /**
     * Returns 0 when there is no connection; serverOnStart copies this value into webSocketPort.
     */
    public int getServerPort() {
        WebSocketConnect webSocketConnect = mWebSocketConnect;
        int port = 0;
        if (webSocketConnect != null) {
            port = webSocketConnect.getPort();
        }
        ICLog.i(TAG, "getServerPort:" + port);
        return port;
    }

    /**
     * Runs on mHandler. A message that is not valid JSON is only logged and dropped. A parsed
     * message first goes to the OnMessageListener, whatever its cmd. A "connect" command then also
     * fires onConnected, in addition to the connection's own onConnected callback.
     */
    public void handleMessage(DeviceInfo device, String message) {
        ICLog.i(TAG, "onMessage:" + message);
        TmMessage tmMessage;
        try {
            tmMessage = new TmMessage(message);
        } catch (JSONException e) {
            ICLog.e(TAG, "onMessage fail, can't Conversion to json:" + e.getMessage());
            return;
        }
        OnMessageListener onMessageListener = mOnMessageListener;
        if (onMessageListener != null) {
            onMessageListener.onReceive(tmMessage, device);
        } else {
            ICLog.e(TAG, "onFrameReceive can't find mOnMessageListener");
        }
        String cmd = tmMessage.getCmd();
        if (TextUtils.equals(cmd, "connect")) {// 确定链接
            if (device != null) {
                for (IServerChangeListener listener : mServerChangeListeners.values()) {
                    listener.onConnected(device);
                }
            } else {
                ICLog.e(TAG, "onConnected failure, can't get deviceInfo");
            }
        }
    }

    /**
     * Reads the volatile flag without taking the lock, so the answer may already be stale when the
     * caller acts on it.
     */
    public boolean isRunning() {
        ICLog.d(TAG, "isRunning:" + mIsRun);
        return mIsRun;
    }

    /**
     * False when no DnsService is set; otherwise reports whether the fixed service type is
     * currently registered.
     */
    public boolean ismDnsRunning() {
        DnsService dnsService = mDnsService;
        if (dnsService != null) {
            return dnsService.isRegistered("_ktcp-remote._tcp.local.");
        } else {
            return false;
        }
    }

    public void removeServerChangeListener(IServerChangeListener listener) {
        if (listener != null) {
            mServerChangeListeners.remove(listener);
        }
    }

    /**
     * Posted by startServer and by retries in serverOnStart. Retries reuse the existing
     * WebSocketConnect, and each run installs a new callback set. If mServerInfo is null, nothing
     * starts and no listener is told.
     */
    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            ICLog.i(TAG, "mStartRunnable");
            if (mServerInfo == null) {
                ICLog.i(TAG, "startServer cancel : mServerInfo is null");
                return;
            }
            if (mWebSocketConnect == null) {
                mWebSocketConnect = new WebSocketConnect(-1);
            }
            ICLog.i(TAG, "mStartRunnable " + mWebSocketConnect);
            mWebSocketConnect.startServer(new Connect.OnConnectListener() {

                @Override
                public void onConnected(final DeviceInfo device) {
                    // Binary messages and start results go to the front of the queue. Connects,
                    // disconnects and text messages use a plain post, so they keep arrival order.
                    mHandler.post(() -> {
                        for (IServerChangeListener listener : mServerChangeListeners.values()) {
                            listener.onConnected(device);
                        }
                    });
                }

                @Override
                public void onDisconnected(final DeviceInfo device, int code, String reason) {
                    mHandler.post(() -> {
                        for (IServerChangeListener listener : mServerChangeListeners.values()) {
                            listener.onDisconnected(device);
                        }
                    });
                }

                @Override
                public void onMessage(final DeviceInfo deviceInfo, final String message) {
                    mHandler.post(() -> handleMessage(deviceInfo, message));
                }

                @Override
                public void onMessage(DeviceInfo device, ByteBuffer data) {
                    // Binary frames are handed on unparsed; they skip onReceive and the "connect"
                    // handling in handleMessage.
                    ThreadPoolUtils.postAtFrontOfQueueToHandler(mHandler, () -> {
                        OnMessageListener onMessageListener = mOnMessageListener;
                        if(onMessageListener != null) {
                            onMessageListener.onFrameReceive(device,data);
                        } else {
                            ICLog.e(TAG, "onFrameReceive can't find mOnMessageListener");
                        }
                    });
                }

                @Override
                public void onStart(final int error, final String msg) {
                    ThreadPoolUtils.postAtFrontOfQueueToHandler(mHandler,
                            () -> serverOnStart(error, msg));
                }
            });
        }
    };

    public void stopServer(IStopServerListener cb) {
        stopServer(cb, 0);
    }

    /**
     * Removing the queued start keeps a pending mStartRunnable from running after the stop. mIsRun
     * is cleared at once, but teardown runs later on the handler. A startServer accepted in
     * between posts its runnable behind the teardown, so it builds a fresh WebSocketConnect.
     */
    public void stopServer(final IStopServerListener cb, final int errorCode) {
        synchronized (mRunLock) {
            if (mIsRun) {
                ICLog.i(TAG, "stopServer:" + errorCode);
                mHandler.removeCallbacks(mStartRunnable);
                mHandler.post(() -> {
                    ICLog.i(TAG, "stopServer begin");
                    final WebSocketConnect closeWebSocketConnect = mWebSocketConnect;
                    if (closeWebSocketConnect != null) {
                        // The connection's own shutdown runs on a pool thread so it does not block
                        // the handler. The field is cleared right away, so serverOnStart and
                        // replyMessage treat the server as gone.
                        ThreadPoolUtils.execute(() -> closeWebSocketConnect.stopServer());
                        mWebSocketConnect = null;
                    }
                    DnsService dnsService = mDnsService;
                    if (dnsService != null) {
                        dnsService.stop("_ktcp-remote._tcp.local.");
                    }
                    // Registered listeners are told first, then the per-call callback, both with
                    // the same errorCode.
                    for (IServerChangeListener listener : mServerChangeListeners.values()) {
                        listener.onStopped(errorCode);
                    }
                    if (cb != null) {
                        cb.onStopped(errorCode);
                    }
                    ICLog.i(TAG, "stopServer end");
                });
                mAutoStartTimes = 0;
                mIsRun = false;
            } else {
                ICLog.i(TAG, "stopServer,has stopped");
            }
        }
    }

    /**
     * Returns LAN_WS_PARAM for a null device or message and LAN_WS_DIS when no connection exists;
     * otherwise it returns whatever sendMessage reports.
     */
    public ReportConst.SendResult replyMessage(DeviceInfo deviceInfo, TmReplyMessage message) {
        if (deviceInfo == null || message == null) {
            ICLog.e(TAG, "replyMessage fail, check deviceInfo or message");
            return ReportConst.SendResult.LAN_WS_PARAM;
        }
        WebSocketConnect webSocketConnect = mWebSocketConnect;
        if (webSocketConnect != null) {
            String sendMsg = message.toString();
            ICLog.i(TAG, "replyMessage:"
                    + deviceInfo.ipAddr + ":" + deviceInfo.port + " " + sendMsg);
            return webSocketConnect.sendMessage(deviceInfo, sendMsg);
        } else {
            ICLog.e(TAG, "replyMessage fail, can't find webSocketConnect");
            return ReportConst.SendResult.LAN_WS_DIS;
        }
    }

    /**
     * Runs on mHandler when the connection reports a start result. A null connection means a stop
     * already ran, so the result is ignored.
     */
    public void serverOnStart(int error, String msg) {
        WebSocketConnect finalWebSocketConnect = mWebSocketConnect;
        if (finalWebSocketConnect == null) {
            ICLog.i(TAG, "=== onConnected  this WebSocketConnect has stopped,do't anything");
            ICLog.i(TAG, "=== onConnected  end " + finalWebSocketConnect + " ====");
            return;
        }
        ICLog.i(TAG, "onStart:" + error + " msg:" + msg + " " + finalWebSocketConnect);
        // A failure retries while the server is still wanted and fewer than 10 retries have been
        // made. Counting from 0, that is one attempt plus 10 retries; the 11th failure, seen with
        // the count at 10, reaches listeners as a TransmissionException.
        if (error != 0) {
            ICLog.e(TAG, "start fail,times:" + mAutoStartTimes);
            if (mServerInfo != null && mIsRun
                    && mAutoStartTimes < 10) {
                mAutoStartTimes++;
                mHandler.removeCallbacks(mStartRunnable);
                mHandler.post(mStartRunnable);
                return;
            }
            ICLog.e(TAG, "start fail ,notify caller");
            TransmissionException e = new TransmissionException(msg);
            for (IServerChangeListener listener : mServerChangeListeners.values()) {
                listener.onStarted(e);
            }
        } else {
            mAutoStartTimes = 0;
            // The port is stored before listeners and DNS registration run, so both see the port
            // actually bound.
            mServerInfo.webSocketPort = getServerPort();
            for (IServerChangeListener listener : mServerChangeListeners.values()) {
                ICLog.d(TAG, "iServerChangeListener:" + listener);
                listener.onStarted(null);
            }
            ICLog.i(TAG, "=== onStarted ===");
            ThreadPoolUtils.execute(this::startRegisterDevice);

            ICLog.i(TAG, "=== serverOnStart all finish ===");
            ICLog.i(TAG, "=== onConnected  end " + finalWebSocketConnect + " ====");
        }
    }

    public void setMDnsService(DnsService mDnsService) {
        this.mDnsService = mDnsService;
    }

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        mOnMessageListener = onMessageListener;
    }

    public void startServer(final ServerInfo serverInfo) {

        // In this mode the call returns without starting or notifying anyone, and mIsRun stays
        // false.
        if (DiversionConfig.onlyDlnaDiversion) {
            ICLog.i(TAG, "only dlna diversion model");
            return;
        }

        synchronized (mRunLock) {
            if (!mIsRun) {
                // serverInfo must not be null; it is dereferenced here for logging.
                ICLog.i(TAG, "startServer," + serverInfo.toString() + " " + serverInfo.toBusinessString());
                mServerInfo = serverInfo;
                // Listeners run on the caller's thread while mRunLock is held, before the start is
                // queued.
                for (IServerChangeListener listener : mServerChangeListeners.values()) {
                    listener.onServerStartBefore(this, mServerInfo);
                }
                // Removing first keeps at most one start runnable queued.
                mHandler.removeCallbacks(mStartRunnable);
                mHandler.post(mStartRunnable);
                mIsRun = true;
            } else {
                ICLog.i(TAG, "== is running == return");
            }
        }
    }

    /**
     * Ignores null and calls made while not running. The first unlocked check skips the lock in
     * the common stopped case, and the second check inside the lock confirms it.
     */
    public void updateServerInfo(final ServerInfo serverInfo) {
        if (serverInfo == null) {
            return;
        }
        ICLog.i(TAG, "updateServerInfo," + serverInfo + " " + serverInfo.toBusinessString());
        if (mIsRun) {
            synchronized (mRunLock) {
                if (mIsRun) {
                    mServerInfo = serverInfo;
                    if (mUpdateRunnable == null) {
                        mUpdateRunnable = () -> {
                            ThreadPoolUtils.execute(() -> {
                                DnsService dnsService = mDnsService;
                                if (dnsService != null) {
                                    // Reads mServerInfo when it runs, so several quick updates
                                    // that collapse into one post register the latest one.
                                    dnsService.register(mServerInfo);
                                }
                            });
                        };
                    }
                    // Removing before posting keeps at most one update queued.
                    mHandler.removeCallbacks(mUpdateRunnable);
                    mHandler.post(mUpdateRunnable);
                } else {
                    ICLog.i(TAG, "updateServerInfo fail,run first");
                }
            }
        } else {
            ICLog.i(TAG, "updateServerInfo fail,run first");
        }
    }
}
