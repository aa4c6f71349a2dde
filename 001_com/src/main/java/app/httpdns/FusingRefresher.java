/*
 * Checks whether a fused DNS channel works again by resolving a domain through it and pinging the
 * returned IP, then reports usability to a callback.
 */
package app.httpdns;

import android.text.TextUtils;

import com.lanvenex.video.util.ThreadPoolUtils;

import app.dns.channel.DnsChannel;

import ping.AsyncPinger;
import ping.PingResult;

/**
 *  用于刷新熔断渠道
 */
public class FusingRefresher {

    public interface RefreshCallback {
        void onResult(boolean avaiable);
    }

    private static void notifyResult(RefreshCallback callback, PingResult result) {
        callback.onResult(result.isUsable());
    }
    public void probeChannel(String ip, RefreshCallback callback) {
        // An empty IP or a null callback returns without calling back, so the caller's record
        // stays fused.
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        if (callback == null) {
            return;
        }
        AsyncPinger pinger = new AsyncPinger();
        pinger.setExecutor(ThreadPoolUtils.getTaskExecutor());
        // The ping runs on the shared task executor, and the callback receives only the result's
        // isUsable flag.
        pinger.ping(ip, (result) -> notifyResult(callback, result));
    }

    public void triggerChannelCheck(String domain, DnsChannel helper, RefreshCallback callback) {
        String ip = helper.getIp(domain);
        if (TextUtils.isEmpty(ip)) {
            HttpDnsLogger.log(4, "FusingRefresher", "triggerChannelCheck： fail to get ip: " + helper);
            return;
        }
        probeChannel(ip, callback);
    }

}
