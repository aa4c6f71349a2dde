/*
 * Coordinates fusing (temporary disabling) for three DNS lookup channels: httpdns, nac and system.
 * Each channel is tracked by its own FusingRecorder. Callers report IP downgrades per channel, and
 * a recorder that passes its count threshold starts a fusing window; isHttpWorking and
 * isNacWorking report whether that window is over. triggerFusingRefresh probes each fused channel
 * through FusingRefresher and clears its record when the probe succeeds. updateConfig pushes
 * interval and threshold values from a JSON string into all three recorders, and one shared
 * instance comes from getInstance.
 */
package app.httpdns;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.dns.channel.DnsCacheManager;
import app.dns.channel.DnsChannelConfig;

/**
 * 总的降级管理器
 */
public class FusingHelper {

    /**
     * Each recorder loads its stored step and timestamp when it is constructed, so fusing state is
     * restored when this singleton is first built.
     */
    private FusingRecorder httpdnsRecorder = new FusingRecorder("httpdns");
    private FusingRecorder nacRecorder = new FusingRecorder("nac");
    private FusingRecorder systemRecorder = new FusingRecorder("system");

    private final FusingRefresher refresher = new FusingRefresher();

    private FusingHelper() {
    }


    public static FusingHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isHttpWorking() {
        return httpdnsRecorder.isWorking();
    }

    public boolean isNacWorking() {
        return nacRecorder.isWorking();
    }


    public void checkAppUpdate() {
        httpdnsRecorder.checkAppUpdate();
        nacRecorder.checkAppUpdate();
        systemRecorder.checkAppUpdate();
    }

    public void onHttpIpDowngrade() {
        httpdnsRecorder.onIpDowngrade();
    }

    public void onNacIpDowngrade() {
        nacRecorder.onIpDowngrade();
    }

    public void onSystemIpDowngrade() {
        systemRecorder.onIpDowngrade();

        // Only when the system channel itself becomes fused, and both other channels are fused
        // too, are httpdns and nac reset so that they report working again; the system record is
        // left as it is.
        if (!systemRecorder.isWorking()) {
            boolean allFusing = !httpdnsRecorder.isWorking() && !nacRecorder.isWorking();
            if (allFusing) {
                HttpDnsLogger.log(4, "FusingHelper", "onSystemIpDowngrade(): refresh fusing record!!");
                httpdnsRecorder.flushFusing();
                nacRecorder.flushFusing();
            }
        }
    }


    public void flushFusing() {
        HttpDnsLogger.log(4, "FusingHelper", "flushFusing()");
        nacRecorder.flushFusing();
        httpdnsRecorder.flushFusing();
        systemRecorder.flushFusing();
    }

    public void triggerFusingRefresh() {
        // Without a config there is no domain to resolve, so nothing is probed. Probe results
        // arrive later in onHttpRefreshed and onNacRefreshed, which clear the channel's record
        // only on a usable result.
        DnsChannelConfig presenter = DnsCacheManager.getInstance().getConfig();
        if (presenter == null) {
            return;
        }
        HttpDnsLogger.log(4, "FusingHelper", "triggerFusingRefresh need refresh: http: " + (!isHttpWorking()) + ", nac: " + (!isNacWorking()));
        if (!isHttpWorking()) {
            refresher.triggerChannelCheck(presenter.videoDomain, DnsCacheManager.getInstance().getHttpDnsChannel(), this::onHttpRefreshed);
        }
        if (!isNacWorking()) {
            refresher.triggerChannelCheck(presenter.videoDomain, DnsCacheManager.getInstance().getNacChannel(), this::onNacRefreshed);
        }
    }

    private void onHttpRefreshed(boolean result) {
        HttpDnsLogger.log(4, "FusingHelper", "triggerFusingRefresh end: http channel: " + result);
        if (result) {
            httpdnsRecorder.flushFusing();
        }
    }


    private void onNacRefreshed(boolean result) {
        HttpDnsLogger.log(4, "FusingHelper", "triggerFusingRefresh end: nac channel: " + result);
        if (result) {
            nacRecorder.flushFusing();
        }
    }

    public void updateConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            // Missing or non-numeric keys fall back to the defaults, and each per-channel
            // threshold falls back to the shared one. For example,
            // {"fusing_threshold_counter":5,"fusing_threshold_nac_counter":2} gives http 5, nac 2
            // and system 5, with 1440 minutes.
            final int fusingInternalMinutes = jsonObject.optInt("fusing_internal_minutes", 1440);
            final int thresholdCounter = jsonObject.optInt("fusing_threshold_counter", 3);
            final int thresholdHttp = jsonObject.optInt("fusing_threshold_httpdns_counter", thresholdCounter);
            final int thresholdNac = jsonObject.optInt("fusing_threshold_nac_counter", thresholdCounter);
            final int thresholdSystem = jsonObject.optInt("fusing_threshold_systemdns_counter", thresholdCounter);

            HttpDnsLogger.log(4, "FusingHelper", "updateConfig: " +
                    "fusingInternalMinutes: " + fusingInternalMinutes +
                    ",thresholdCounter: " + thresholdCounter +
                    ",all: http: " + thresholdHttp +
                    " nac: " + thresholdNac +
                    ", system: " + thresholdSystem);

            httpdnsRecorder.updateConfig(fusingInternalMinutes, thresholdHttp);
            nacRecorder.updateConfig(fusingInternalMinutes, thresholdNac);
            systemRecorder.updateConfig(fusingInternalMinutes, thresholdSystem);
        } catch (JSONException e) {
            // Malformed JSON leaves all three recorders on their previous settings.
            HttpDnsLogger.log(6, "FusingHelper", "updateConfig: " + e);
        }
    }
    /**
     * The holder class defers building the singleton until getInstance first touches it, and class
     * initialisation makes that creation happen once.
     */
    public static class InstanceHolder {
        static final FusingHelper INSTANCE = new FusingHelper();
    }

}
