/*
 * Keeps one secure WebSocket link open for the caller, rebuilding it after failures with a
 * randomized, growing delay and probing it with periodic heartbeats. connect(param, listener)
 * creates a MyWssClient whose callbacks return through MyClientCallBack to clientOnOpen,
 * clientOnMessage, clientOnClose and clientOnError; a callback from a client that is no longer
 * mMyWssClient skips the state handling. Decisions hinge on RunState, read and written under
 * mStateLock, while the connect-timeout, heartbeat and restart runnables are all posted to one
 * shared handler and cancelled by removeAllRunnable or restart. Config and heartbeat replies
 * update mCurrentConfig and mHeartbeatState, which set the heartbeat interval and the Cookie
 * header of the next handshake; other messages go to the listener and are acknowledged on request.
 */
package com.lanvenex.transmissionsdk.wss;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.state.AppStateBridge;
import com.lanvenex.icbase.util.NetUtil;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.projection.common.data.ConfigSetting;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.lanvenex.transmissionsdk.wss.device.ExtraManager;
import com.lanvenex.transmissionsdk.wss.entity.Config;
import com.lanvenex.transmissionsdk.wss.entity.Heartbeat;
import com.lanvenex.transmissionsdk.wss.entity.HeartbeatDevice;
import com.lanvenex.transmissionsdk.wss.entity.Result;
import com.lanvenex.transmissionsdk.wss.request.AckReq;
import com.lanvenex.transmissionsdk.wss.request.BindReq;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;
import com.lanvenex.transmissionsdk.wss.request.HeartbeatReq;
import com.lanvenex.transmissionsdk.wss.response.ConfigsRes;
import com.lanvenex.transmissionsdk.wss.response.FeedbackRes;
import com.lanvenex.transmissionsdk.wss.response.HeartbeatRes;

import java.lang.ref.WeakReference;
import java.net.Proxy;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import cloudreport.CloudReportHelper;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装webscoket client
 */
public class WssLinkClient {

    private static final String TAG = "WssLinkClient";

    // 重连延时时间(ms)
    // {第1次（最小20s 最大40s）, 第2次（最小50s 最大70s）, 第3次及以后（最小110s 最大130s）}
    private static final int[][] DELAY_TIMES = {{20000, 30000, 40000}, {50000, 60000, 70000}, {110000, 120000, 130000}};

    /**
     * 长链接回调监听
     */
    public interface OnLinkListener {

        /**
         * 长链接已建立
         */
        void onConnected();

        /**
         * 重连
         *
         * @param type 1 连接已断开/出错/网络不可用
         *             2 心跳超时
         *             3 服务器断开连接
         *             4 连接超时
         *             6 超过socket持有上限
         *             7 建立连接异常
         */
        void onReconnecting(final int type);

        /**
         * 长链接重连成功
         */
        void onReconnected();

        /**
         * 长链接已断开
         */
        void onDisconnected();

        /**
         * 长链接发消息
         */
        void onMessage(String type, JSONObject message);

        /**
         * 长链接绑定
         */
        void onBind(FeedbackRes bindfeedBack);

        /**
         * 获取外部传入的设备数据
         */
        List<HeartbeatDevice> getDevices();

    }

    private static final int TYPE_INVALID = -1;

    private static final int TYPE_CONNECTING = 0;

    private static final int TYPE_CONNECTED = 1;

    private static final int TYPE_CLOSING = 2;

    private static final int TYPE_CLOSED = 3;

    private static final int TYPE_ERROR = 4;

    private static final int TYPE_RECONNECTING = 5;

    /**
     * The numeric codes mirror the TYPE_ constants; the state is Connecting or Reconnecting while
     * a handshake runs, Connected after the current client opens, Closing from close(), and Closed
     * or Error from the current client's close or error callback.
     */
    public enum RunState {
        Invalid(TYPE_INVALID), /* 初始化状态 */
        Connecting(TYPE_CONNECTING), /* 连接中状态 */
        Connected(TYPE_CONNECTED), /* 已连接状态 */
        Closing(TYPE_CLOSING), /* 关闭中状态 */
        Closed(TYPE_CLOSED), /* 已关闭状态 */
        Error(TYPE_ERROR), /* 异常状态 */
        Reconnecting(TYPE_RECONNECTING), /* 重连中状态 */
        ;

        public int state;

        RunState(int state) {
            this.state = state;
        }
    }

    /**
     * Starts as Invalid, which counts as neither busy nor closed, so the first connect() and the
     * first close() both go ahead.
     */
    private RunState mRunState = RunState.Invalid;

    private OnLinkListener mOnLinkListener;

    /**
     * Holds weak references to every client created by connect(); isMaxHoldSocket prunes the
     * collected ones, so the size counts clients that are still reachable somewhere.
     */
    private final CopyOnWriteArrayList<WeakReference<MyWssClient>> mMyWssClientList = new CopyOnWriteArrayList<>();

    // 对时后的当前时间
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    //--------MyClientCallBack--------

    private class MyClientCallBack implements MyWssClient.Callback {

        /**
         * Set right after the client is constructed and before client.connect(), so every
         * forwarded callback carries the client that produced it and the handlers can compare it
         * with mMyWssClient.
         */
        private MyWssClient mMyWssClient;

        public void setMyWssClient(MyWssClient myWssClient) {
            mMyWssClient = myWssClient;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            clientOnOpen(mMyWssClient);
        }

        @Override
        public void onMessage(String message) {
            clientOnMessage(mMyWssClient, message);
        }

        /**
         * Binary frames and fragments are dropped; only text messages reach clientOnMessage.
         */
        @Override
        public void onMessage(ByteBuffer bytes) {

        }

        @Override
        public void onFragment(Framedata frameData) {

        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            clientOnClose(mMyWssClient, code, reason, remote);
        }

        @Override
        public void onError(Exception ex) {
            clientOnError(mMyWssClient, ex);
        }

    }

    //----------------------------

    private final Object mStateLock = new Object();

    public RunState getRunState() {
        synchronized (mStateLock) {
            return mRunState;
        }
    }

    private void setRunState(RunState runState) {
        synchronized (mStateLock) {
            mRunState = runState;
        }
    }

    private void initHandler() {
        // The connect timeout, heartbeat and restart runnables all run through this handler;
        // removeCallbacks matches by instance, which is why each runnable is kept in a single
        // field.
        mHandler = ThreadPoolUtils.getAsyncWorkThreadPublicHandler();
    }

    public Handler mHandler;
    // 当前心跳配置，server下发的配置会覆盖本地默认值
    public final Config mCurrentConfig;

    /**
     * Before any server config, a beat goes out every 15 s and a restart follows after 3
     * unanswered beats; processConfigsRes and processHeartbeatRes may overwrite both values.
     */
    public WssLinkClient() {
        CloudReportHelper.setEnabled(true);
        initHandler();
        mCurrentConfig = new Config();
        Heartbeat heartbeat = new Heartbeat();
        mCurrentConfig.heartbeat = heartbeat;
        //初始默认值
        heartbeat.period = 15;
        heartbeat.failNum = 3;
    }

    /**
     * Returns null when no listener is set; sendHeartbeatMsg then leaves the request's device list
     * unassigned.
     */
    private List<HeartbeatDevice> getDevices() {
        if (mOnLinkListener != null) {
            return mOnLinkListener.getDevices();
        }
        return null;
    }

    /**
     * Counts attempts since the last successful open: incremented in doRestart, cleared in
     * connect(param, listener) and clientOnOpen; it drives judgeTheDelay and is sent with quality
     * reports and bind requests.
     */
    public int mReconnectTime = 0;

    public ConnectParam mConnectParam;

    /**
     * 长链接地址及自定义信息。
     *
     * @param listener 连接回调监听
     */
    public synchronized void connect(ConnectParam connectParam, OnLinkListener listener) {
        // Parameters and listener are replaced before the state check, so a repeated call while
        // connected still switches the listener that later callbacks use.
        mConnectParam = connectParam;
        mOnLinkListener = listener;
        // 连接之前重连次数重置
        mReconnectTime = 0;
        ICLog.i(TAG, "connect, " + mConnectParam);
        connect();
    }

    private void connect() {
        MyWssClient currentClient = mMyWssClient;
        OnLinkListener listener = mOnLinkListener;
        // This logs, notifies and returns, so no new client is created while one is already
        // connecting or connected.
        if (currentClient != null && isConnectingOrConnected()) {
            ICLog.i(TAG, "connect, has connecting or connected");
            if (listener != null) {
                listener.onConnected();
            }
            return;
        }
        // More than 20 reachable clients blocks a new attempt and schedules restart type 6 with
        // the backoff delay instead.
        if (isMaxHoldSocket()) {
            restart(judgeTheDelay(), 6);
            return;
        }
        WssQuality.reportConnect(mConnectParam.getCategory(), mReconnectTime);
        // Start point for the duration in connect result reports; elapsedRealtime keeps it
        // independent of wall-clock changes.
        mConnectStartTime = SystemClock.elapsedRealtime();
        try {
            // A restart has already set Reconnecting; keeping it lets clientOnOpen call
            // onReconnected instead of onConnected.
            if (getRunState() != RunState.Reconnecting) {
                setRunState(RunState.Connecting);
            }
            String host = mConnectParam.getWssHost();
            String path = mConnectParam.getWssCgiPath();
            if (TextUtils.isEmpty(path)) {
                path = "/tv/web-channel/connect";
            }
            String uriString = "wss://" + host + path;
            URI uri = new URI(uriString);
            final MyClientCallBack callBack = new MyClientCallBack();
            // getHeader is evaluated here, so the Cookie carries the heartbeat period and state
            // learned on the previous link.
            MyWssClient client = new MyWssClient(uri, new Draft_6455(), getHeader(), 0, callBack);
            callBack.setMyWssClient(client);
            ICLog.i(TAG, "connect, uri:" + uri + " " + client.hashCode() + " " + client);
            Proxy proxy = mConnectParam.getProxy();
            if (proxy != null) {
                ICLog.i(TAG, "connect, proxy:" + proxy);
                client.setProxy(proxy);
            }
            // The timeout is posted and the client becomes current before connect(), so an early
            // open callback sees the current client and removes the timeout. If anything throws,
            // restart type 7 is scheduled.
            mHandler.postDelayed(mConnectTimeoutRunnable, mConnectParam.getConnectTimeOut());
            mMyWssClientList.add(new WeakReference<MyWssClient>(client));
            mMyWssClient = client;
            // 通过webSocket连接，后面代码一直在设置重连、心跳，表明一旦链接上后，会一直保持长连接
            client.connect();
        } catch (Throwable err) {
            ICLog.i(TAG, "connect, err:" + err.getMessage());
            // restart also calls close(), which releases mMyWssClient if it was already assigned
            // before the failure.
            restart(judgeTheDelay(), 7);
        }
    }

    /**
     * 主动关闭长链接
     */
    public synchronized void disConnect() {
        // The listener is told while the client is still set; because close() then clears
        // mMyWssClient, this client's later onClose no longer matches it and schedules no restart.
        ICLog.i(TAG, "disConnect call");
        if (mOnLinkListener != null) {
            mOnLinkListener.onDisconnected();
        }
        close();
    }

    /**
     * Answers from the socket itself, not from RunState, so it can be false while the state is
     * still Connecting or Reconnecting.
     */
    public boolean isConnected() {
        MyWssClient client = mMyWssClient;
        if (client != null) {
            return client.isOpen();
        }
        return false;
    }

    /**
     * Returns false when the socket is not open or the library throws
     * WebsocketNotConnectedException; messages are not queued for later.
     */
    public boolean send(String msg) {
        if (isConnected()) {
            try {
                MyWssClient client = mMyWssClient;
                if (client != null) {
                    ICLog.i(TAG, "send Message:" + msg + " " + client.hashCode());
                    client.send(msg);
                }
            } catch (WebsocketNotConnectedException e) {
                ICLog.i(TAG, "send Message exception:" + e.getMessage());
                return false;
            }
        } else {
            ICLog.e(TAG, "send Message fail, client is close.pls connect first");
            return false;
        }
        return true;
    }


    /**
     * Reconnecting counts as busy, so connect() refuses to build a new client while a current one
     * exists in any of these three states.
     */
    private boolean isConnectingOrConnected() {
        RunState runState = getRunState();
        return runState == RunState.Connecting || runState == RunState.Connected || runState == RunState.Reconnecting;
    }

    /**
     * Example: with 25 entries of which 6 have been collected, the 6 are removed and 19 remain, so
     * false is returned; 21 reachable clients would return true.
     */
    private boolean isMaxHoldSocket() {
        CopyOnWriteArrayList<WeakReference<MyWssClient>> toBeDeleted = new CopyOnWriteArrayList<>();
        for (WeakReference<MyWssClient> wssClient : mMyWssClientList) {
            if (wssClient == null || wssClient.get() == null) {
                toBeDeleted.add(wssClient);
            }
        }
        mMyWssClientList.removeAll(toBeDeleted);
        ICLog.i(TAG, "connect check wss hold size :" + mMyWssClientList.size());
        return mMyWssClientList.size() > 20;
    }

    /**
     * close() first drops the current client and its timers; cancelling before posting leaves a
     * single pending restart, due after the latest delay.
     */
    public void restart(long delay, final int type) {
        ICLog.i(TAG, "restart call,delay Time:" + delay);
        OnLinkListener listener = mOnLinkListener;
        if (listener != null) {
            listener.onReconnecting(type);
        }
        close();
        mHandler.removeCallbacks(mRestartRunnable);
        mHandler.postDelayed(mRestartRunnable, delay);
    }

    private void doRestart() {
        // A second doRestart while one is in progress exits here; the state leaves Reconnecting
        // only when the new client opens, closes or errors, or close() runs.
        if (getRunState() == RunState.Reconnecting) {
            ICLog.i(TAG, "restart,has Reconnecting");
            return;
        }
        setRunState(RunState.Reconnecting);
        // The count rises before the network check, so each offline retry also lengthens the next
        // delay.
        mReconnectTime++;
        if (NetUtil.isNetworkConnected(ICAppContext.getMainContext())) {
            // close() sets Closing, so Reconnecting is restored for connect() and for the
            // onReconnected choice in clientOnOpen.
            close();
            setRunState(RunState.Reconnecting);
            connect();
        } else {
            ICLog.i(TAG, "network is not Available, cancel restart ");
            restart(judgeTheDelay(), 1);
        }
    }

    /**
     * 重连延时
     *
     * @return res
     */
    public int judgeTheDelay() {
        // Example: mReconnectTime 0 gives 1000 ms; 1 picks row 0 (20, 30 or 40 s); 2 picks row 1
        // (50, 60 or 70 s); 3 or more stays on row 2 (110, 120 or 130 s), each entry chosen at
        // random.
        int delayTime = 1000;
        int time = mReconnectTime - 1;
        if (time >= 0) {
            int m = Math.min(time, DELAY_TIMES.length - 1);
            int[] arr = DELAY_TIMES[m];
            int d = new Random().nextInt(arr.length);
            delayTime = arr[d];
        }
        return delayTime;
    }

    /**
     * One shared instance, so restart can cancel a pending one with removeCallbacks.
     */
    private final Runnable mRestartRunnable = this::doRestart;

    /**
     * Repeated calls while Closing or Closed only log. It cancels the heartbeat and timeout
     * runnables but not mRestartRunnable, so a scheduled restart still runs; clearing mMyWssClient
     * makes later callbacks from the closed client fail the stale-client checks.
     */
    public synchronized void close() {
        if (getRunState() == RunState.Closing || getRunState() == RunState.Closed) {
            ICLog.i(TAG, "close,has close");
        } else {
            setRunState(RunState.Closing);
            removeAllRunnable();
            if (mMyWssClient != null) {
                ICLog.i(TAG, "close " + getDevices() + " " + mMyWssClient.hashCode());
                mMyWssClient.close();
                mMyWssClient = null;
            } else {
                ICLog.w(TAG, "close,can't find MyWssClient");
            }
        }
    }

    public void clientOnOpen(MyWssClient client) {
        ICLog.i(TAG, "onOpen," + getDevices() + " state:" + mRunState + " " + client.hashCode());
        // The success report is sent after the stale-client check, so an open from an old client
        // is not counted.
        if (client != mMyWssClient) {
            ICLog.i(TAG, "" + mMyWssClient + " != " + client);
            return;
        }
        WssQuality.reportConnectResult(mConnectParam.getCategory(), SystemClock.elapsedRealtime() - mConnectStartTime, mReconnectTime, 0, "");
        // The state is read before switching to Connected so the listener hears onReconnected only
        // when this open ended a restart.
        RunState runState = getRunState();
        setRunState(RunState.Connected);
        mReconnectTime = 0;
        // One beat goes out immediately on open, then mHeartbeatRunnable repeats every period
        // seconds.
        mHandler.removeCallbacks(mConnectTimeoutRunnable);
        //发送心跳包
        sendHeartbeatMsg();
        mHandler.postDelayed(mHeartbeatRunnable, mCurrentConfig.heartbeat.period * 1000L);
        OnLinkListener listener = mOnLinkListener;
        if (runState == RunState.Reconnecting) {
            if (listener != null) {
                listener.onReconnected();
            }
        } else {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    /**
     * Codes 5 (remote) and 6 (local) are reported only while Connecting or Reconnecting, so they
     * count as failed attempts; closes of an established link send no report.
     */
    public void clientOnClose(MyWssClient client, int code, String reason, boolean remote) {
        ICLog.i(TAG, "onClose, code=" + code + ", reason=" + reason + ", remote=" + remote + " state:" + getRunState() + " " + client.hashCode());
        if (remote) {
            reportConnectResult(5, reason);
        } else {
            reportConnectResult(6, reason);
        }
        if (mMyWssClient != client) {
            ICLog.i(TAG, "" + mMyWssClient + " != " + client);
            return;
        }
        ICLog.i(TAG, "readyState:" + client.getReadyState());
        // Only a close of the current, active client restarts: remote close uses type 3, local
        // close type 1. Closed is set after restart, so the posted doRestart later passes its
        // Reconnecting check.
        if (isConnectingOrConnected()) {
            removeAllRunnable();
            if (remote) {
                restart(judgeTheDelay(), 3);
            } else {
                restart(judgeTheDelay(), 1);
            }
        }
        setRunState(RunState.Closed);
    }

    /**
     * Code 7 with the exception's class name is reported only during a connect attempt; the state
     * ends as Error even when a restart has been scheduled.
     */
    public void clientOnError(MyWssClient client, Exception ex) {
        ICLog.i(TAG, "onError," + ex.getMessage() + " state:" + mRunState + " " + client.hashCode());
        reportConnectResult(7, ex.getClass().getSimpleName());
        if (mMyWssClient != client) {
            ICLog.i(TAG, "" + mMyWssClient + " != " + client);
            return;
        }
        ICLog.i(TAG, "readyState:" + client.getReadyState());
        removeAllRunnable();
        if (isConnectingOrConnected()) {
            restart(judgeTheDelay(), 1);
        }
        setRunState(RunState.Error);
    }

    /**
     * Posted in connect() with the ConnectParam timeout and removed by clientOnOpen; firing means
     * the handshake did not finish in time, reported as code 4 before restart type 4.
     */
    public Runnable mConnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ICLog.i(TAG, "ConnectTimeout state:" + getRunState());
            WssQuality.reportConnectResult(mConnectParam.getCategory(), SystemClock.elapsedRealtime() - mConnectStartTime, mReconnectTime, 4, "timeout");
            removeAllRunnable();
            close();
            restart(judgeTheDelay(), 4);
        }
    };

    /**
     * mRestartRunnable is left alone here; restart handles it itself.
     */
    public void removeAllRunnable() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mHeartbeatRunnable);
            mHandler.removeCallbacks(mConnectTimeoutRunnable);
        } else {
            ICLog.e(TAG, "removeAllRunnable can't find mHandler");
        }
    }

    /**
     * 长链接中心跳获取到的提供给下次心跳使用的内容
     */
    public String mHeartbeatState;

    /**
     * receiveTimestamp is taken before dispatch and reportTimestamp after, so the ack shows how
     * long handling took. Config and heartbeat messages are handled here and never reach the
     * listener.
     */
    public void clientOnMessage(MyWssClient client, String message) {
        ICLog.i(TAG, "onMessage:" + message + " " + client.hashCode());
        long receiveTimestamp = currentTimeMillis();
        try {
            // dest: *** ,useConfig:*** ,seq:*** ,category:***, requires_ack:***
            // recv_seq:***
            JSONObject msgJson = new JSONObject(message);
            String type = msgJson.optString("type");
            // 更新心跳页配置和心跳时间
            if (TextUtils.equals(type, "config")) {
                processConfigsRes(message);
                // 更新心跳问题
            } else if (TextUtils.equals(type, "heartbeat")) {
                processHeartbeatRes(message);
            } else {
                // 处理其他消息
                mOnLinkListener.onMessage(type, msgJson);
            }
            // 给服务器返回ack包
            if (msgJson.optBoolean("requires_ack", false)) {
                String category = msgJson.optString("category");
                // A missing requires_ack counts as false; a missing recv_seq or
                // server_send_timestamp is sent as 0.
                int seq = msgJson.optInt("recv_seq", 0);
                long serverTimestamp = msgJson.optLong("server_send_timestamp", 0);
                long reportTimestamp = currentTimeMillis();
                send(new AckReq(category, getIdFromReceMsg(msgJson), seq, serverTimestamp, receiveTimestamp, reportTimestamp).toString());
            }
        } catch (JSONException e) {
            ICLog.e(TAG, "JSONException:" + e);
        }
    }

    public long mConnectStartTime;

    /**
     * Reads dest.device.id; an absent dest or device yields an empty id, and org.json's optString
     * also gives an empty string for an absent id.
     */
    private String getIdFromReceMsg(JSONObject msgJson) {
        JSONObject dest = msgJson.optJSONObject("dest");
        if (dest == null) {
            return "";
        }
        JSONObject device = dest.optJSONObject("device");
        if (device == null) {
            return "";
        }
        return device.optString("id");
    }

    /**
     * Only positive period and failNum replace the current values; e.g. a config with period 0 and
     * failNum 5 keeps period 15 and sets failNum 5. A non-empty category also turns the config
     * into a successful bind, passed to onBind with result code 0.
     */
    private void processConfigsRes(String message) {
        ConfigsRes res = JSON.GSON().fromJson(message, ConfigsRes.class);
        if (res != null) {
            Config configsConfig = res.config;
            if (configsConfig != null) {
                Heartbeat configHeartbeat = configsConfig.heartbeat;
                if (configHeartbeat != null) {
                    // 避免服务器下发负数或0，引起无限次重连
                    if (configHeartbeat.period > 0) {
                        mCurrentConfig.heartbeat.period = configHeartbeat.period;
                    }
                    // 若服务器没配填0，避免触发重连
                    if (configHeartbeat.failNum > 0) {
                        mCurrentConfig.heartbeat.failNum = configHeartbeat.failNum;
                    }
                }
            }
            // 兼容老的bind回包逻辑
            if (!TextUtils.isEmpty(res.category)) {
                FeedbackRes bindRecord = new FeedbackRes();
                bindRecord.type = "bind";
                bindRecord.category = res.category;
                bindRecord.device = res.device;
                bindRecord.result = new Result();
                bindRecord.result.code = 0;
                mOnLinkListener.onBind(bindRecord);
            }
        }
    }

    /**
     * Example with defaults and no saved state: the Cookie is
     * "enable_adaptive_heartbeat=true;heartbeat_period=15"; after a reply with state S it becomes
     * "...;heartbeat_state=S". Null is returned when adaptive heartbeat is disabled.
     */
    private Map<String, String> getHeader() {
        // 关闭自适应心跳时不配置header
        if (ConfigSetting.isDisableAdaptiveHeartbeat()) {
            return null;
        }
        // 自适应心跳参数，cookie有扩展性
        StringBuilder sb = new StringBuilder();
        sb.append("enable_adaptive_heartbeat=true");
        sb.append(";");
        sb.append("heartbeat_period");
        sb.append("=");
        sb.append(mCurrentConfig.heartbeat.period);
        if (!TextUtils.isEmpty(mHeartbeatState)) {
            sb.append(";");
            sb.append("heartbeat_state");
            sb.append("=");
            sb.append(mHeartbeatState);
        }
        Map<String, String> header = new HashMap<>();
        header.put("Cookie", sb.toString());
        return header;
    }

    /**
     * Set in connect() just before client.connect() and cleared in close(); the callback handlers
     * compare against it to ignore clients that are no longer current.
     */
    public MyWssClient mMyWssClient;

    /**
     * Beats sent since the last heartbeat reply; reset by processHeartbeatRes and when the
     * runnable triggers a restart.
     */
    public int mHeartbeatFailCount = 0;

    /**
     * 处理服务器返回的心跳包
     *
     * @param message message
     */
    private void processHeartbeatRes(String message) {
        // Any heartbeat reply clears the failure count, even with adaptive heartbeat off; in that
        // case the period and state stay untouched.
        mHeartbeatFailCount = 0;
        if (!TextUtils.isEmpty(message) && !ConfigSetting.isDisableAdaptiveHeartbeat()) {
            HeartbeatRes heartbeatRes = JSON.GSON().fromJson(message, HeartbeatRes.class);
            if (heartbeatRes.period > 0) {
                mCurrentConfig.heartbeat.period = heartbeatRes.period;
            }
            // The state is stored as received, so an empty or missing state drops heartbeat_state
            // from the next handshake cookie.
            mHeartbeatState = heartbeatRes.state;
        }
    }

    /**
     * Example with defaults, no replies and a count starting at 0: runs at 15, 30 and 45 s raise
     * the count to 1, 2 and 3 and send beats; at 60 s the count 3 reaches failNum 3 and restart
     * type 2 follows.
     */
    public final Runnable mHeartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // This uses >=, so if failNum is lowered by config below the current count, the
            // restart is still triggered.
            if (mHeartbeatFailCount >= mCurrentConfig.heartbeat.failNum) {
                ICLog.i(TAG, "HeartbeatRunnable timeout state:" + getRunState());
                if (mMyWssClient != null) {
                    mHeartbeatFailCount = 0;
                    restart(judgeTheDelay(), 2);
                    return;
                } else {
                    mHandler.removeCallbacks(mHeartbeatRunnable);
                }
            }
            mHeartbeatFailCount++;
            sendHeartbeatMsg();
            ICLog.i(TAG, "HeartbeatRunnable period:" + mCurrentConfig.heartbeat.period + " state:" + mHeartbeatState);
            // The period is re-read on each run, so a new value from config or heartbeat replies
            // applies from the next beat.
            mHandler.postDelayed(this, mCurrentConfig.heartbeat.period * 1000L);
        }
    };

    /**
     * The listener's device list is copied into the request; a null list leaves the devices field
     * unassigned.
     */
    public void sendHeartbeatMsg() {
        HeartbeatReq heartbeatReq = new HeartbeatReq();
        final List<HeartbeatDevice> devices = getDevices();
        if (devices != null) {
            heartbeatReq.devices = new ArrayList<>(devices);
        }
        send(heartbeatReq.toString());
    }

    /**
     * The foreground flag is refreshed in ExtraManager under the guid before the extras are read,
     * so the bind carries the current foreground state along with the reconnect count.
     */
    public void sendBindMsg(ConnectParam connectParam) {
        ExtraManager.getInstance().updateExtra(connectParam.getGuid(), "foreground", AppStateBridge.getInstance().getForeground());
        send(new BindReq(connectParam, connectParam.getUserInfo(), connectParam.getTvInfo(), mReconnectTime, ExtraManager.getInstance().getExtras(connectParam.getGuid())).toString());
    }

    /**
     * Same as sendBindMsg, but passes uuid to the BindReq constructor.
     */
    public void sendUUIDBindMsg(ConnectParam connectParam, String uuid) {
        ExtraManager.getInstance().updateExtra(connectParam.getGuid(), "foreground", AppStateBridge.getInstance().getForeground());
        send(new BindReq(connectParam, connectParam.getUserInfo(), connectParam.getTvInfo(), uuid, mReconnectTime, ExtraManager.getInstance().getExtras(connectParam.getGuid())).toString());
    }

    /**
     * Limits failure reports to attempts in progress, so close and error callbacks on an
     * established or already closed link send nothing.
     */
    private void reportConnectResult(int errorCode, String errorMsg) {
        RunState runState = getRunState();
        if (runState == RunState.Connecting || runState == RunState.Reconnecting) {
            WssQuality.reportConnectResult(mConnectParam.getCategory(), SystemClock.elapsedRealtime() - mConnectStartTime, mReconnectTime, errorCode, errorMsg);
        }
    }

}
