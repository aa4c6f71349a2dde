/*
 * Picks between a socket push connection and an HTTP pull fallback according to the device's
 * active network. It also supplies the connection's address, registration, ack and heartbeat
 * messages through MessageContext. start maps Wi-Fi or Ethernet to the socket service and mobile
 * to the socket service with a fallback callback that switches to pulling every five minutes. No
 * network stops both services. A connectivity broadcast receiver feeds stateChange. Either
 * service's close callback stops both and restarts through a one-thread executor after two
 * seconds. Starting either service stops the other, and stop(Context) ends all restarts.
 */
package com.tencent.oma.push.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.IMessage;
import com.tencent.oma.push.MessageListener;
import com.tencent.oma.push.PushConfig;
import com.tencent.oma.push.Utils;
import com.tencent.oma.push.message.HeartbeatRequest;
import com.tencent.oma.push.message.PushAckResponse;
import com.tencent.oma.push.message.PushMessage;
import com.tencent.oma.push.message.PushRequest;
import com.tencent.oma.push.message.RegisterRequestEx;

import java.net.InetSocketAddress;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkManager implements MessageContext {
    /**
     * 5 * 60 * 1000 = 300000 ms between pulls.
     */
    private static final int PULL_INTERVAL_IN_MILL = 5 * 60 * 1000;
    private final Context context;
    private final MessageListener listener;
    private SocketPushService socketService = null;
    private HttpPullService pullService = null;
    /**
     * Holds the last state recorded by start. stateChange compares incoming states against it to
     * decide whether to restart.
     */
    private volatile int state = State.UNKNOWN;
    /**
     * Set only by stop(Context). startServiceAsync() checks it so a close callback after stopping
     * does not schedule a restart.
     */
    private volatile boolean stop = false;

    /**
     * Passed only on mobile networks. A failed socket connect there swaps to HTTP pulling, and a
     * success only logs.
     */
    private SocketPushService.ConnectCallback connectCallback = new SocketPushService.ConnectCallback() {
        @Override
        public void onSuccess() {
            Log.i("Although net state is mobile, successfully connect with socket ");
        }

        @Override
        public void onError() {
            Log.i("connect with socket error ,try to pull instead");
            stopSocketService();
            startPullService();
        }
    };

    /**
     * Shared by the socket and pull services. It cancels a pending restart with cancel(false) so a
     * restart that is already running is not interrupted, leaving one queued restart at most.
     */
    private CloseCallback closeCallback = new CloseCallback() {

        @Override
        public void onClose() {
            Log.i("connection is closed ,schedule to restart it again");
            stopService();// stop network service to try again later
            if(scheduledTask != null && ! scheduledTask.isDone()){
                Log.d("Delete previous task");
                scheduledTask.cancel(false);
            }
            startServiceAsync();
        }
    };

    private ScheduledExecutorService executor;

    /**
     * UNKNOWN also covers a known network type that is not connected or connecting.
     */
    private static class State {
        static final int UNKNOWN = 0;//unknown network type
        static final int WIFI = 1; //wifi available
        static final int MOBILE = 2; //mobile available
        static final int UNAVAILABLE = 3;//no network available
    }

    public NetworkManager(Context context, final MessageListener listener) {
        // The application context is kept for later lookups. The receiver is registered on the
        // context passed in, so stop should be given that same context to unregister it.
        this.context = context.getApplicationContext();
        this.listener = listener;
        // A single thread, so delayed restarts run one at a time.
        this.executor = new ScheduledThreadPoolExecutor(1);
        registerNetworkChangeReceiver(context);
    }

    private NetStateChangeReceiver netStateReceiver;

    private void registerNetworkChangeReceiver(Context context) {
        IntentFilter netIntentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);

        this.netStateReceiver = new NetStateChangeReceiver();
        context.registerReceiver(netStateReceiver, netIntentFilter);
    }

    private ScheduledFuture<?> scheduledTask;
    private synchronized void startServiceAsync(){
        if(stop){
            return;
        }
        // A fixed 2000 ms delay before re-reading the network and starting again.
        startServiceAsync(2000);
    }

    private synchronized void startServiceAsync(long delay){
        // Only the most recent future is kept, and that is the one the close callback can cancel.
        scheduledTask = executor.schedule(new Runnable() {
            @Override
            public void run() {
                Log.d("start service in executor");
                start(context);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads the current network type and starts the matching service. It is also what each delayed
     * restart runs.
     */
    public synchronized void start(Context context) {
        int state = getNetState(context);
        this.start(state);
    }

    /**
     * Records state in every branch. startSocketService does nothing if a socket service already
     * exists, so repeated starts on Wi-Fi or mobile keep the current connection.
     */
    private synchronized void start(int state) {
        switch (state) {
            case State.WIFI:
                this.state = state;
                // Wi-Fi passes no callback, so a failed socket connect here does not switch to
                // pulling.
                this.startSocketService(null);
                break;
            case State.MOBILE:
                this.state = state;
                this.startSocketService(connectCallback);
                break;
            case State.UNAVAILABLE:
            case State.UNKNOWN:
                Log.d("network is not available,stop network service");
                this.state = state;//update network state, so that stateChange can use it
                this.stopService();
                break;
            default:
                this.state = state;
        }
    }

    public void stop(Context context) {
        // Set before anything else so a close callback fired while shutting down will not queue a
        // restart.
        stop = true;

        if (this.netStateReceiver != null) {
            context.unregisterReceiver(netStateReceiver);
            this.netStateReceiver = null;
        }

        if (this.executor != null) {
            executor.shutdownNow();
        }
        this.stopService();
    }

    /**
     * Restarts only when leaving a no-network state or when moving from mobile to Wi-Fi. Loss of
     * network leaves state and both services as they are. For example, if state is MOBILE with
     * pulling active and Wi-Fi arrives, pulling stops and 2 s later start finds WIFI and opens a
     * socket.
     */
    public synchronized void stateChange(int newState) {
        switch (newState) {
            case State.WIFI:
                if (this.state == State.UNAVAILABLE || this.state == State.UNKNOWN) {
                    Log.d("network come to life");
                    this.start(newState);
                } else if (this.state == State.MOBILE && this.isPullServiceAlive()) {
                    Log.d("state change from mobile to wifi");
                    this.stopPullService();
                    startServiceAsync();
                } else if(this.state == State.MOBILE && pullService == null ){
                    Log.d("state change from mobile to wifi, and pull service isn't running, start socket service");
                    this.startServiceAsync();
                }
                break;
            case State.MOBILE:
                // A move from Wi-Fi to mobile does nothing and keeps whatever service is running.
                if (this.state == State.UNAVAILABLE || this.state == State.UNKNOWN) {
                    Log.d("network come to life");
                    this.start(newState);
                }
                break;
            case State.UNAVAILABLE:
            case State.UNKNOWN:
                // do not change network state;
                Log.d("network state change to un-available,do nothing");
        }
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        Log.d(String.format("[host:%s][port:%d]", PushConfig.getHost(), PushConfig.getPort()));
        return new InetSocketAddress(PushConfig.getHost(), PushConfig.getPort());
    }


    /**
     * Starts the socket first and then stops pulling, so the two services can run together only
     * briefly during a switch.
     */
    private synchronized void startSocketService(SocketPushService.ConnectCallback callback) {
        if (socketService == null) {
            Log.i("try to start socket service");
            socketService = new SocketPushService(this, closeCallback, this.listener);
            socketService.startService(callback);
            this.stopPullService();
        } else {
            Log.d("socket service is already running");
        }
    }


    /**
     * Returns null when no pull host or port is configured. The auth parameter carries the current
     * time in milliseconds, so each call builds a different URL.
     */
    static String getPullUrl() {
        if (PushConfig.getPullHost().isEmpty() || PushConfig.getPullPort() == 0) {
            return null;
        }

        String timeStamp = String.valueOf(System.currentTimeMillis());
        String format = "http://%s:%s/push/conn?bid=%s&did=%s&auth=%s&uin=%s";
        String pullUrl = String.format(format, PushConfig.getPullHost(), String.valueOf(PushConfig.getPullPort()), PushConfig.getBid(),
                PushConfig.getDeviceId(), timeStamp, PushConfig.getUin());
        Log.d("pull url : " + pullUrl + ",host:" + PushConfig.getPullHost() +
                ",port:" + PushConfig.getPullPort());
        return pullUrl;
    }

    /**
     * Clears the field even when it was already null, so the next start always creates a new
     * service.
     */
    synchronized private void stopSocketService() {
        if (socketService != null) {
            Log.d("Try to stop socket service");
            socketService.stopService();
        }
        socketService = null;
    }

    synchronized private boolean isSocketServiceAlive() {
        return socketService != null;
    }

    /**
     * Reports only whether a service object exists, not whether its requests are succeeding.
     */
    synchronized private boolean isPullServiceAlive() {
        return pullService != null;
    }

    /**
     * If no pull URL is configured, it retries the whole start after 240 * 1000 = 240000 ms. The
     * socket service is stopped in both cases, so until then neither service runs.
     */
    synchronized private void startPullService() {
        if (pullService == null) {
            Log.i("start http pull service");
            String pullURL = getPullUrl();
            if (pullURL == null) {
                Log.i("http pull url is null,can't start pull service");
                //schedule to restart network connection again
                this.startServiceAsync(240*1000);
            } else {
                pullService = new HttpPullService(pullURL, PULL_INTERVAL_IN_MILL, listener, closeCallback);
                pullService.startService();
            }
            stopSocketService();
        } else {
            Log.d("pull service is already running");
        }
    }

    synchronized private void stopPullService() {
        if (pullService != null) {
            Log.d("Try to stop pull service");
            pullService.stopService();
        }
        pullService = null;
    }

    /**
     * Stops both services. Each stop clears its field, so this is safe to repeat.
     */
    synchronized private void stopService() {
        stopSocketService();
        stopPullService();
    }

    /**
     * No connectivity manager or no active network gives UNAVAILABLE. Connected or connecting
     * Wi-Fi, and Ethernet that is also available, both give WIFI, so Ethernet gets the same
     * treatment as Wi-Fi. Connected mobile gives MOBILE, and anything else gives UNKNOWN.
     */
    private static int getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return State.UNAVAILABLE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return State.UNAVAILABLE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            if (info.isConnectedOrConnecting()) {
                Log.d("wifi is available ");
                return State.WIFI;
            }
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (info.isConnectedOrConnecting()) {
                Log.d("mobile is available");
                return State.MOBILE;
            }
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            if (info.isAvailable() && info.isConnectedOrConnecting()) {
                Log.d("ethernet is available");
                return State.WIFI;
            }
        } else {
            Log.d("unknown network");
        }
        return State.UNKNOWN;
    }


    /**
     * Runs on each connectivity broadcast and forwards a state to stateChange. The rest of the
     * broadcast's extras are only logged.
     */
    public class NetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter registers only this action, so this check only guards against other
            // intents delivered to the receiver.
            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // stateChange ignores UNAVAILABLE, so losing the network does not stop running
            // services.
            if (noConnectivity) {
                NetworkManager.this.stateChange(NetworkManager.State.UNAVAILABLE);
            } else {
                // The state comes from the connectivity manager's current view, not from the
                // network info carried in the intent.
                int state = NetworkManager.getNetState(context);
                NetworkManager.this.stateChange(state);

                //log network change info
                NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo otherInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
                boolean isFailOver = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

                StringBuilder builder = new StringBuilder();
                if (netInfo != null) {
                    builder.append("extra network info : ");
                    builder.append(netInfo.getTypeName());
                    builder.append(", ");
                    builder.append(netInfo.getSubtypeName());
                    builder.append(";");
                }

                if (otherInfo != null) {
                    builder.append("other network info : ");
                    builder.append(otherInfo.getTypeName());
                    builder.append(", ");
                    builder.append(otherInfo.getSubtypeName());
                    builder.append(";");
                }

                if (reason != null) {
                    builder.append("reason : ");
                    builder.append(reason);
                }

                builder.append(";is failover : ");
                builder.append(isFailOver);

                Log.d(builder.toString());
            }
        }
    }

    @Override
    public RegisterRequestEx getRegisterRequest() {
        RegisterRequestEx.MessageBuilder builder = new RegisterRequestEx.MessageBuilder();
        builder.bizType(Short.parseShort(PushConfig.getBid()))
                .devId(PushConfig.getDeviceId())
                .userId(Long.parseLong(PushConfig.getUin()))
                .appVersion(Utils.getAppVersion(context))
                .netState(Utils.getNetworkClassEnum(context))
                .omgId(PushConfig.getOmgId())
                .pushSwitch(PushConfig.getPushSwitch());

        return builder.build();
    }

    @Override
    public PushMessage getAckResponse(IMessage message) {
        if (message instanceof PushRequest) {
            PushRequest request = (PushRequest) message;
            return new PushAckResponse(request.getSeq());
        }

        return null;
    }


    @Override
    public PushMessage getHeartbeat() {
        return HeartbeatRequest.getInstance();
    }
}
