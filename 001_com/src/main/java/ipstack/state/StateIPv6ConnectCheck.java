/*
 * Checks IPv6 connectivity with one HTTP GET to a URL built from the controller's HTTP prefix and
 * detect host. The request goes through an OkHttp client whose DNS answers only that host, from
 * the controller's resolved addresses. Entry builds the client and posts Ipv6DetectRunnable.
 * detectIpv6 then reposts itself, waits for a network-change call, or records the status and
 * switches the controller to the dual-stack strategy. Leaving the state drops the client, so a
 * detection that runs afterward returns status 0 without a request.
 */
package ipstack.state;

import android.text.TextUtils;

import app.ipstack.IpStackController;
import app.ipstack.IpStackUtils;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.net.InetAddress;
import java.net.Proxy;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StateIPv6ConnectCheck extends StateBase {
    private static final String TAG = "StateIPv6ConnectCheck_IPStack";
    /**
     * Volatile, and built or cleared under the instance lock; null before onStateEnter and after
     * onStateLeave until notifyNetworkChanged rebuilds it.
     */
    private volatile OkHttpClient httpClient;
    private final Ipv6DetectRunnable detectRunnable;
    private boolean lastNetworkUnavailable = false;
    private int retryCount = 0;

    public StateIPv6ConnectCheck() {
        this.detectRunnable = new Ipv6DetectRunnable();
    }

    private int detectIpv6Connection() {
        String url = IpStackUtils.buildCheckTimeKey(this.context.getHttpPrefix(), this.context.getDetectHost());
        IpStackUtils.logMessage(4, TAG, "### detectIpv6ConnectionImpl url:" + url);
        OkHttpClient client = this.getHttpClient();

        // With no client, status 0 is reported without any request.
        if (client == null) {
            return 0;
        }
        Response httpRsp = null;
        int type = 0;
        try {
            Request okHttpReq = (new Request.Builder()).url(url).build();
            httpRsp = client.newCall(okHttpReq).execute();
            // Any successful response sets status 1; the body is read only for the log, and the
            // finally block closes the response on every path.
            if (httpRsp.isSuccessful()) {
                String rspString = httpRsp.body().string();
                IpStackUtils.logMessage(4, TAG, "### detectIpv6ConnectionImpl rspString:" + rspString);
                type = 1;
            } else {
                IpStackUtils.logMessage(6, TAG, "### response fail.");
            }
        } catch (Exception e) {
            IpStackUtils.logMessage(6, TAG, "### detectIpv6ConnectionImpl Exception:" + e.toString());
        } finally {
            if (httpRsp != null) {
                httpRsp.close();
            }
        }

        return type;
    }

    private synchronized void createHttpClient() {
        // Builds at most one client: 10 s connect and read timeouts, no proxy, and LocalDns for
        // name resolution.
        if (this.httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            this.httpClient = builder.connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .dns(new LocalDns())
                    .build();
        }
    }

    private synchronized OkHttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public void notifyNetworkChanged() {
        boolean isNetworkAvailable = IpStackUtils.isNetworkAvailable(context.getContext());
        IpStackUtils.logMessage(4, TAG, "### notifyNetworkChanged isNetworkAvailable:" + isNetworkAvailable + ", lastStatus:" + this.lastNetworkUnavailable);
        // Reschedules only after a failed check found no network, rebuilding the client and using
        // a 1000 ms delay.
        if (isNetworkAvailable && this.lastNetworkUnavailable) {
            createHttpClient();
            this.retryInterval = 1000;

            scheduleDetect();
        }
    }

    @Override
    public void onStateEnter() {
        this.createHttpClient();
        super.onStateEnter();
        scheduleDetect();
    }

    @Override
    public void onStateLeave() {
        super.onStateLeave();
        synchronized (this) {
            if (this.httpClient != null) {
                this.httpClient = null;
            }
        }
    }

    /**
     * Delay in ms for the next post: 10 on entry, 3000 for a retry, 1000 after the network
     * returns.
     */
    private long retryInterval = 10L;

    public void scheduleDetect() {
        this.context.postDetectTask(this.detectRunnable, this.retryInterval);
    }

    public void detectIpv6() {
        int connectStatus = detectIpv6Connection();

        // Ignored if the controller moved to a different state while the request ran.
        if (isStateMismatch(this)) {
            return;
        }

        // On failure, wait for a network change if offline, else retry up to three times. After
        // the third retry, status 0 is stored and the state still moves to dual stack.
        if (1 != connectStatus) {
            if (!IpStackUtils.isNetworkAvailable(this.context.getContext())) {
                IpStackUtils.logMessage(4, TAG, "### detectIpv6ConnectionImpl network unavailable waiting");
                this.lastNetworkUnavailable = true;
                return;
            }

            if (retryCount < 3) {
                ++this.retryCount;
                this.retryInterval = 3000L;
                scheduleDetect();
                return;
            }
        } else {
            this.context.setIPv6DetectStatus(true, false);
        }

        IpStackUtils.setIPv6ConnectStatus(connectStatus);
        this.context.switchStrategy(this, IpStackController.dualStackStrategy);
    }

    private class Ipv6DetectRunnable implements Runnable {
        @Override
        public void run() {
            detectIpv6();
        }
    }

    private class LocalDns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) {
            String host = context.getDetectHost();
            // Answers only for the detect host, compared case-insensitively, with the controller's
            // resolved addresses when that list is non-empty; any other name or an empty list
            // returns null.
            if (!TextUtils.isEmpty(host) && host.equalsIgnoreCase(hostname)) {
                List<InetAddress> rst = context.getResolvedAddresses();
                if (rst != null && rst.size() > 0) {
                    for (Iterator iterator = rst.iterator(); iterator.hasNext(); ) {
                        InetAddress result = (InetAddress) iterator.next();
                        IpStackUtils.logMessage(4, TAG, "### lookup hostname:" + hostname + ", ip:" + result.getHostAddress());
                    }
                    return rst;
                }
            }
            return null;
        }
    }

    @Override
    public String getStateTag() {
        return TAG;
    }
}
