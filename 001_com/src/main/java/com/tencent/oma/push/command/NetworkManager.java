/*
 * Keeps one push socket connection running while the device has a usable network, and rebuilds it
 * after it drops. The constructor registers a connectivity receiver whose broadcasts go through
 * getNetState() into stateChange(), which starts the socket through start(int) when the network
 * comes back or no socket exists. When the connection closes, closeCallback tears it down and
 * schedules start(Context) on a single-thread executor after delayInMs. The same object is passed
 * to CommandSocketConnection as its MessageContext, supplying the remote address (DNS first, then
 * a random candidate IP), the register request, heartbeats and push acks. Synchronized methods
 * guard socketService, scheduledTask and the executor; stop() unregisters the receiver, stops the
 * socket and shuts the executor down.
 */
package com.tencent.oma.push.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.IMessage;
import com.tencent.oma.push.MessageListener;
import com.tencent.oma.push.command.message.CommandMessage;
import com.tencent.oma.push.command.message.CommandPushMessage;
import com.tencent.oma.push.command.message.HeartbeatRequest;
import com.tencent.oma.push.command.message.PushAckResponse;
import com.tencent.oma.push.command.message.RegisterRequest;
import com.tencent.oma.push.connection.CloseCallback;
import com.tencent.oma.push.connection.MessageContext;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理网络状态变化以及protocol的发送
 */
public class NetworkManager implements MessageContext {

    //当长链断开后进行重连的时刻
    private static final int INIT_DELAY_IN_MS = 2000;
    //最大的重连时间
    private static final int MAX_DELAY_IN_MS = 1000 * 60 * 30;
    //pull消息的间隔
    private static final int PULL_INTERVAL_IN_MILL = 1000 * 60 * 5;
    /**
     * Application context, kept so the delayed restart task can read connectivity without holding
     * on to an Activity.
     */
    private final Context context;
    //重连时刻
    private int delayInMs = INIT_DELAY_IN_MS;
    //消息接收过程中的回调接口
    private final MessageListener listener;
    //长链
    private CommandSocketConnection socketService = null;
    /**
     * Last state passed to start(int); it starts as UNKNOWN, so the first WIFI or MOBILE change
     * starts the socket. stateChange() reads it under the lock, and volatile makes writes visible
     * to other threads.
     */
    private volatile int state = State.UNKNOWN;
    private NetStateChangeReceiver netStateReceiver;
    /**
     * One-shot flag: set by setIpFetchRequestPending() and cleared by the first
     * isIpFetchRequestPending() call that reads it.
     */
    private boolean ipFetchRequestPending = false;
    //长链接时使用的IP地址
    private String addressInUse = "";
    //域名解析失败时使用的IP候选集
    private List<String> candidateIpSet = null;
    /**
     * Set to true when the register request is built and to false when the connection closes;
     * volatile because isConnected() reads it without the lock.
     */
    private volatile boolean connected = false;

    /**
     * Plain int codes, compared with == in the switches; getNetState() also reports ethernet as
     * WIFI.
     */
    private static class State {
        static final int UNKNOWN = 0;
        static final int WIFI = 1;
        static final int MOBILE = 2;
        static final int UNAVAILABLE = 3;
    }

    /**
     * Registers the connectivity receiver on the application context, so either stop() can
     * unregister it.
     */
    public NetworkManager(Context context, MessageListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        registerNetworkChangeReceiver(this.context);
    }

    /**
     * Non-static so it can call stateChange() on the manager that registered it.
     */
    public class NetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // EXTRA_NO_CONNECTIVITY set to true means no network at all; a broadcast without
                // that extra counts as connected because the default is false.
                boolean connectFlag = !intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!connectFlag) {
                    stateChange(State.UNAVAILABLE);
                } else {
                    // The new state comes from the active network, not from the intent; the extras
                    // read below are only logged.
                    stateChange(getNetState(context));
                    NetworkInfo extraInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    NetworkInfo otherInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                    String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
                    boolean isFailOver = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
                    StringBuilder builder = new StringBuilder();
                    if (extraInfo != null) {
                        builder.append("extra network info : ")
                                .append(extraInfo.getTypeName())
                                .append(", ")
                                .append(extraInfo.getSubtypeName())
                                .append(";");
                    }
                    if (otherInfo != null) {
                        builder.append("other network info : ")
                                .append(otherInfo.getTypeName())
                                .append(", ")
                                .append(otherInfo.getSubtypeName())
                                .append(";");
                    }
                    if (reason != null) {
                        builder.append("reason : ")
                                .append(reason);
                    }
                    builder.append(";is failover : ")
                            .append(isFailOver);
                    Log.d(builder.toString());
                }
            }
        }

    }

    private void registerNetworkChangeReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netStateReceiver = new NetStateChangeReceiver();
        context.registerReceiver(netStateReceiver, filter);
    }

    /**
     * Allows only one connection at a time: while socketService is non-null a second call just
     * logs. start(int) passes a null callback.
     */
    private synchronized void startSocketService(CommandSocketConnection.ConnectCallback callback) {
        if (socketService == null) {
            Log.i("try to start socket service");
            socketService = new CommandSocketConnection(this, closeCallback, listener);
            socketService.startService(callback);
        } else {
            Log.d("socket service is already running");
        }
    }

    private synchronized void stopSocketService() {
        if (socketService != null) {
            Log.d("Try to stop socket service");
            socketService.stopService();
        }
        // Cleared even when it was already null, so the next startSocketService() always builds a
        // new connection.
        socketService = null;
    }

    /**
     * Messages are dropped silently when no socket is running; nothing is queued for a later
     * connection.
     */
    public synchronized void sendMessage(CommandMessage commandMessage) {
        if (socketService != null) {
            socketService.enqueueMessage(commandMessage);
        }
    }

    private synchronized void stopService() {
        stopSocketService();
    }

    /**
     * 长链连接断开时的回调处理，发起重连
     */
    private CloseCallback closeCallback = new CloseCallback() {
        @Override
        public void onClose() {
            // Order matters: stopService() clears socketService first, otherwise the restarted
            // start() would find the old connection and do nothing. Any restart still pending is
            // cancelled so that only one delayed start is queued.
            Log.i("connection is closed ,schedule to restart it again");
            connected = false;
            stopService();
            if(scheduledTask != null && !scheduledTask.isDone()) {
                Log.d("Delete previous task");
                scheduledTask.cancel(false);
            }
            startServiceAsync();
        }
    };

    /**
     * Latest delayed restart, kept so it can be cancelled; cancelRestart() sets it back to null.
     */
    private ScheduledFuture<?> scheduledTask;
    /**
     * A single thread runs the delayed restarts; cancelRestart() shuts it down and start(Context)
     * creates a new one.
     */
    private ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);

    private synchronized void startServiceAsync() {
        startServiceAsync(delayInMs);
    }

    private synchronized void startServiceAsync(long initDelay) {
        // After stop() the executor is shut down, and schedule() would throw
        // RejectedExecutionException, so no restart is queued.
        if (executor.isShutdown()) {
            return;
        }
        scheduledTask = executor.schedule(new Runnable() {
            @Override
            public void run() {
                Log.d("start service in executor");
                // Runs on the executor thread and takes this object's lock, re-reading the current
                // network state before connecting.
                start(context);
            }
        }, initDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * Public entry point; it brings back an executor that stop() shut down, so the restarts that
     * follow a later close still work.
     */
    public synchronized void start(Context context) {
        if (executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        start(getNetState(context));
    }

    /**
     * cancel(false) leaves a restart that is already running to finish; shutdownNow() then rejects
     * any new scheduling.
     */
    private synchronized void cancelRestart() {
        if (scheduledTask != null && !scheduledTask.isDone()) {
            scheduledTask.cancel(false);
        }
        scheduledTask = null;
        executor.shutdownNow();
    }

    /**
     * Records the state, then WIFI or MOBILE starts the socket, while UNKNOWN or UNAVAILABLE stops
     * the running socket.
     */
    private synchronized void start(int state) {
        this.state = state;
        switch (this.state) {
            case State.UNKNOWN:
            case State.UNAVAILABLE:
                Log.d("network is not available,stop network service");
                stopService();
                // falls through
            default:
                Log.e("unknown state:" + this.state);
                break;
            case State.WIFI:
            case State.MOBILE:
                startSocketService(null);
                break;
        }
    }

    /**
     * Unregisters on the given context's application context, where the constructor registered.
     */
    public void stop(Context context) {
        // Unregisters only once: the field is set to null so a second stop call does not
        // unregister again.
        if (netStateReceiver != null) {
            context.getApplicationContext().unregisterReceiver(netStateReceiver);
            netStateReceiver = null;
        }
        stopService();
        cancelRestart();
    }

    /**
     * Unregisters on the stored application context, where the constructor registered.
     */
    public void stop() {
        if (netStateReceiver != null) {
            context.unregisterReceiver(netStateReceiver);
            netStateReceiver = null;
        }
        stopService();
        cancelRestart();
    }

    /**
     * A usable state starts the socket only if the old state was unusable or no socket exists; for
     * example, WIFI to MOBILE with a live socket only logs. Unusable states change nothing, not
     * even the state field. If the socket later closes, its restart reads UNAVAILABLE and stops,
     * and the next WIFI broadcast then finds socketService null and starts again.
     */
    public synchronized void stateChange(int newState) {
        switch (newState) {
            case State.WIFI:
            case State.MOBILE:
                if (state == State.UNAVAILABLE || state == State.UNKNOWN || socketService == null) {
                    Log.d("network come to life");
                    start(newState);
                }
                Log.d("new state:" + newState + ", old state : " + state);
                break;
            case State.UNKNOWN:
            case State.UNAVAILABLE:
                Log.d("network state change to un-available,do nothing");
                break;
        }
    }

    /**
     * 接口MessageContext的实现
     */
    @Override
    public InetSocketAddress getRemoteAddress() {
        // InetSocketAddress resolves the host name here; if it fails, getAddress() returns null,
        // the call below throws, and the catch falls back to the candidate IPs.
        String host = CommandConfig.getHost();
        int port = CommandConfig.getPort();
        try {
            InetSocketAddress addr = new InetSocketAddress(host, port);
            // change addressInUse into ip from hostname
            addressInUse = addr.getAddress().getHostAddress();
            Log.d("Address in use : [ " + addressInUse + "]");
            return addr;
        } catch (Throwable t) {
            Log.e("Parse domain " + host + " error");
        }
        return chooseCandidateAddress();
    }

    /**
     * Picks a random entry; with three candidates, nextInt(3) gives index 0, 1 or 2. With no
     * candidates, or an entry that cannot be parsed, it throws a RuntimeException to the caller.
     */
    private InetSocketAddress chooseCandidateAddress() {
        if (candidateIpSet == null || candidateIpSet.size() == 0) {
            throw new RuntimeException("No candidate address available");
        }
        int index = new Random().nextInt(candidateIpSet.size());
        String host = candidateIpSet.get(index);
        try {
            InetSocketAddress addr = new InetSocketAddress(host, CommandConfig.getPort());
            // always save addressInUse as ip directly
            addressInUse = addr.getAddress().getHostAddress();
            Log.d("Candidate Address in use :[ " + addressInUse + "]");
            return addr;
        } catch (Throwable t) {
            Log.e("Candidate domain " + host + " parse error");
            throw new RuntimeException(t);
        }
    }

    /**
     * Stores the list reference as given; it is read on each later DNS failure.
     */
    public synchronized void setCandidateIpSet(List<String> ipSet) {
        this.candidateIpSet = ipSet;
    }

    public synchronized void setIpFetchRequestPending() {
        ipFetchRequestPending = true;
    }

    /**
     * Read-and-clear: after it returns true, calls return false until setIpFetchRequestPending()
     * runs again.
     */
    public synchronized boolean isIpFetchRequestPending() {
        boolean ret = ipFetchRequestPending;
        ipFetchRequestPending = false;
        return ret;
    }

    @Override
    public CommandMessage getRegisterRequest() {
        // This flag is set when the register message is built, not when the server replies.
        connected = true;
        // Sends the IP recorded by the most recent getRemoteAddress() call.
        return RegisterRequest.create(context, addressInUse);
    }

    /**
     * 若为推送消息则返回对应的ACK，否则返回null
     */
    @Override
    public CommandMessage getAckResponse(IMessage message) {
        if (message instanceof CommandPushMessage) {
            CommandPushMessage pushMessage = (CommandPushMessage) message;
            // The ack carries the push message's sequence number so the server can match the two.
            return new PushAckResponse(pushMessage.getSeq());
        } else {
            return null;
        }
    }

    @Override
    public CommandMessage getHeartbeat() {
        return new HeartbeatRequest();
    }

    /**
     * Reports UNAVAILABLE when there is no connectivity service or no active network, WIFI for
     * connected Wi-Fi or ethernet, MOBILE for connected mobile, and UNKNOWN for any other type or
     * a network that is neither connected nor connecting.
     */
    private static int getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return State.UNAVAILABLE;
        }

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return State.UNAVAILABLE;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            if (networkInfo.isConnectedOrConnecting()) {
                Log.d("wifi is available ");
                return State.WIFI;
            }
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.isConnectedOrConnecting()) {
                Log.d("mobile is available");
                return State.MOBILE;
            }
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            if (networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
                Log.d("ethernet is available");
                return State.WIFI;
            }
        } else {
            Log.d("unknown network");
        }
        return State.UNKNOWN;
    }

    public boolean isConnected() {
        return connected;
    }
}
