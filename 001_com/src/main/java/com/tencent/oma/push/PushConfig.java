/*
 * Holds the push SDK settings in static fields with defaults, and moves them between a Bundle
 * (toBundle, set, equals), the SharedPreferences file "push" (load, store) and a log string
 * (print). PushService compares an incoming Bundle with equals and, on a difference, calls set and
 * then store, so the static values and the stored file stay in step. Each read from a Bundle or
 * from preferences falls back to the same default as the field initialiser, so a missing key and a
 * default value cannot be told apart. The message callback is not stored here but passed on to the
 * MessageManager singleton.
 */
package com.tencent.oma.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.oma.push.notify.callback.MessageCallback;
import com.tencent.oma.push.notify.callback.MessageManager;
import com.tencent.oma.push.util.Objects;

/**
 * Push config keys.
 */
public class PushConfig {

    public static final String VERSION = "1.1.6";

    /**
     * Every key carries this prefix, for example "p_host", which keeps the keys apart from other
     * entries in the same Bundle or preferences file.
     */
    private static final String PUSH_PREFIX = "p_";

    public static final String PULL_HOST_KEY = PUSH_PREFIX + "pullhost";
    public static final String PULL_PORT_KEY = PUSH_PREFIX + "pullport";
    public static final String HOST_KEY = PUSH_PREFIX + "host";
    public static final String PORT_KEY = PUSH_PREFIX + "port";
    public static final String UIN_KEY = PUSH_PREFIX + "uin";
    public static final String DEBUG_KEY = PUSH_PREFIX + "debug";
    public static final String DEVID_KEY = PUSH_PREFIX + "devid";
    public static final String BID_KEY = PUSH_PREFIX + "bid";
    public static final String REBOOT_KEY = PUSH_PREFIX + "reboot";
    public static final String LOGREPORT_KEY = PUSH_PREFIX + "logdomain";
    /**
     * Used when neither a Bundle nor the preferences supply a log domain; PushService builds its
     * log and flow report URLs from the current domain.
     */
    private static final String DEFAULT_LOG_REPORT_DOMAIN = "log.report.example";
    public static final String XMAPPKEY_KEY = PUSH_PREFIX + "appkey";
    public static final String XMAPPID_KEY = PUSH_PREFIX + "appid";
    public static final String PUSHSWITCH_KEY = PUSH_PREFIX + "switch";
    private static String pullHost = "";
    private static int pullPort = 0;
    private static String host = "";
    private static int port = 0;
    /**
     * Ids are kept as strings, and "0" is the unset value; PushService refuses to start while bid
     * is "0".
     */
    private static String uin = "0";
    private static Boolean debug = false;
    private static String deviceId = "0";
    private static String bid = "0";
    private static Boolean reboot = false;
    private static String logReportDomain = DEFAULT_LOG_REPORT_DOMAIN;
    private static String omgId = "0";

    /**
     * "1" means on; PushService treats any other string as off.
     */
    private static String pushSwitch = "1";

    private static String xmAppId = "";
    private static String xmAppKey = "";

    /**
     * PushService delivers messages through this callback when it is non-null, and binds
     * NotifyService only when it is null.
     */
    public static void setCallback(MessageCallback callback) {
        MessageManager mgr = MessageManager.getInstance();
        mgr.setCallback(callback);
    }

    public static MessageCallback getCallback() {
        return MessageManager.getInstance().getCallback();
    }

    public static String getPushSwitch() {
        return pushSwitch;
    }

    /**
     * Reads the switch from the given Bundle rather than the static field, so a caller can get the
     * incoming value even after set has overwritten the current one.
     */
    public static String getPushSwitch(Bundle conf) {
        return conf.getString(PushConfig.PUSHSWITCH_KEY, "1");
    }

    public static void setPushSwitch(String pushSwitch) {
        PushConfig.pushSwitch = pushSwitch;
    }

    public static String getOmgId() {
        return omgId;
    }

    public static void setOmgId(String omgId) {
        PushConfig.omgId = omgId;
    }

    public static String getLogReportDomain() {
        return logReportDomain;
    }

    public static void setLogReportDomain(String logReportDomain) {
        PushConfig.logReportDomain = logReportDomain;
    }


    /**
     * The synchronized accessors lock PushConfig.class, the same lock that load and store hold
     * while they run.
     */
    public synchronized static String getPullHost() {
        return pullHost;
    }

    synchronized static void setPullHost(String pullHost) {
        PushConfig.pullHost = pullHost;
    }

    public synchronized static int getPullPort() {
        return pullPort;
    }

    public synchronized static void setPullPort(int pullPort) {
        PushConfig.pullPort = pullPort;
    }

    public synchronized static String getHost() {
        return host;
    }

    public synchronized static void setHost(String host) {
        PushConfig.host = host;
    }

    public synchronized static int getPort() {
        return port;
    }

    public synchronized static void setPort(int port) {
        PushConfig.port = port;
    }

    public synchronized static String getUin() {
        return uin;
    }

    public synchronized static void setUin(String uin) {
        PushConfig.uin = uin;
    }

    public synchronized static Boolean getDebug() {
        return debug;
    }

    public synchronized static void setDebug(Boolean debug) {
        PushConfig.debug = debug;
    }

    public synchronized static String getDeviceId() {
        return deviceId;
    }

    public synchronized static void setDeviceId(String deviceId) {
        PushConfig.deviceId = deviceId;
    }

    public synchronized static String getBid() {
        return bid;
    }

    public synchronized static void setBid(String bid) {
        PushConfig.bid = bid;
    }

    public synchronized static Boolean getReboot() {
        return reboot;
    }

    public synchronized static void setReboot(Boolean reboot) {
        PushConfig.reboot = reboot;
    }


    /**
     * Lists every field except reboot and omgId as name/value pairs for logging.
     */
    public static String print() {
        Objects.ToStringHelper helper = Objects.toStringHelper(PushConfig.class);
        helper.add("pullHost", pullHost);
        helper.add("pullPort", pullPort);
        helper.add("host", host);
        helper.add("port", port);
        helper.add("uin", uin);
        helper.add("debug", debug);
        helper.add("deviceid", deviceId);
        helper.add("bid", bid);
        helper.add("logdomain", logReportDomain);
        helper.add("xiaomi-appid", xmAppId);
        helper.add("xiaomi-appky", xmAppKey);
        helper.add("pushswitch", pushSwitch);
        return helper.toString();
    }

    /**
     * Writes exactly the keys that set reads, so set(toBundle()) restores the current values;
     * omgId is not carried.
     */
    public static Bundle toBundle() {
        Bundle config = new Bundle();
        config.putString(PushConfig.PULL_HOST_KEY, PushConfig.getPullHost());
        config.putInt(PushConfig.PULL_PORT_KEY, PushConfig.getPullPort());
        config.putString(PushConfig.HOST_KEY, PushConfig.getHost());
        config.putInt(PushConfig.PORT_KEY, PushConfig.getPort());
        config.putBoolean(PushConfig.DEBUG_KEY, PushConfig.getDebug());
        config.putString(PushConfig.DEVID_KEY, PushConfig.getDeviceId());
        config.putString(PushConfig.BID_KEY, PushConfig.getBid());
        config.putString(PushConfig.UIN_KEY, PushConfig.getUin());
        config.putBoolean(PushConfig.REBOOT_KEY, PushConfig.getReboot());
        config.putString(PushConfig.LOGREPORT_KEY, PushConfig.getLogReportDomain());
        config.putString(PushConfig.XMAPPKEY_KEY, PushConfig.getXmAppKey());
        config.putString(PushConfig.XMAPPID_KEY, PushConfig.getXmAppId());
        config.putString(PushConfig.PUSHSWITCH_KEY, PushConfig.getPushSwitch());
        return config;
    }

    /**
     * set config.
     *
     * @param config config
     */
    static void set(Bundle config) {
        // A key missing from the Bundle resets its field to the default rather than keeping the
        // current value: a Bundle holding only host and port leaves pullHost "" and bid "0".
        PushConfig.setPullHost(config.getString(PushConfig.PULL_HOST_KEY, ""));
        PushConfig.setPullPort(config.getInt(PushConfig.PULL_PORT_KEY, 0));
        PushConfig.setHost(config.getString(PushConfig.HOST_KEY, ""));
        PushConfig.setPort(config.getInt(PushConfig.PORT_KEY, 0));
        PushConfig.setDebug(config.getBoolean(PushConfig.DEBUG_KEY, false));
        PushConfig.setDeviceId(config.getString(PushConfig.DEVID_KEY, "0"));
        PushConfig.setBid(config.getString(PushConfig.BID_KEY, "0"));

        PushConfig.setReboot(config.getBoolean(PushConfig.REBOOT_KEY, false));
        PushConfig.setUin(config.getString(PushConfig.UIN_KEY, "0"));
        PushConfig.setLogReportDomain(config.getString(PushConfig.LOGREPORT_KEY, DEFAULT_LOG_REPORT_DOMAIN));

        PushConfig.setXmAppId(config.getString(PushConfig.XMAPPID_KEY, ""));
        PushConfig.setXmAppKey(config.getString(PushConfig.XMAPPKEY_KEY, ""));
        PushConfig.setPushSwitch(config.getString(PushConfig.PUSHSWITCH_KEY, "1"));

    }

    /**
     * Uses the same defaults as set, so an empty Bundle equals the default state. reboot, xmAppId
     * and xmAppKey are not compared, so a Bundle that differs only in those returns true, and
     * PushService then calls neither set nor store. Example: current host "a" and port 80 against
     * a Bundle with host "a" and port 81 returns false.
     */
    static boolean equals(Bundle config) {
        return config.getString(PushConfig.PULL_HOST_KEY, "").equals(PushConfig.getPullHost())
            && config.getInt(PushConfig.PULL_PORT_KEY, 0) == PushConfig.getPullPort()
            && config.getString(PushConfig.HOST_KEY, "").equals(PushConfig.getHost())
            && config.getInt(PushConfig.PORT_KEY, 0) == PushConfig.getPort()
            && config.getBoolean(PushConfig.DEBUG_KEY) == PushConfig.getDebug()
            && config.getString(PushConfig.DEVID_KEY, "0").equals(PushConfig.getDeviceId())
            && config.getString(PushConfig.BID_KEY, "0").equals(PushConfig.getBid())
            && config.getString(PushConfig.UIN_KEY, "0").equals(PushConfig.getUin())
            && config.getString(PushConfig.LOGREPORT_KEY, DEFAULT_LOG_REPORT_DOMAIN).equals(PushConfig.getLogReportDomain())
            && config.getString(PushConfig.PUSHSWITCH_KEY, "1").equals(PushConfig.getPushSwitch());
    }

    /**
     * load push conf.
     *
     * @param context context
     */
    static synchronized void load(Context context) {
        // Multi-process mode makes the platform reload the file on this call, so values that
        // another process committed can be seen.
        SharedPreferences pushConf = context.getSharedPreferences("push", Context.MODE_MULTI_PROCESS);

        // reboot is not read here, so it keeps whatever value it has in memory.
        PushConfig.setPullHost(pushConf.getString(PushConfig.PULL_HOST_KEY, ""));
        PushConfig.setPullPort(pushConf.getInt(PushConfig.PULL_PORT_KEY, 0));

        PushConfig.setHost(pushConf.getString(PushConfig.HOST_KEY, ""));
        PushConfig.setPort(pushConf.getInt(PushConfig.PORT_KEY, 0));

        PushConfig.setDebug(pushConf.getBoolean(PushConfig.DEBUG_KEY, false));
        PushConfig.setDeviceId(pushConf.getString(PushConfig.DEVID_KEY, "0"));
        PushConfig.setBid(pushConf.getString(PushConfig.BID_KEY, "0"));
        PushConfig.setUin(pushConf.getString(PushConfig.UIN_KEY, "0"));
        PushConfig.setLogReportDomain(pushConf.getString(PushConfig.LOGREPORT_KEY, DEFAULT_LOG_REPORT_DOMAIN));
        PushConfig.setXmAppId(pushConf.getString(PushConfig.XMAPPID_KEY, ""));
        PushConfig.setXmAppKey(pushConf.getString(PushConfig.XMAPPKEY_KEY, ""));
        PushConfig.setPushSwitch(pushConf.getString(PushConfig.PUSHSWITCH_KEY, "1"));
    }

    /**
     * Writes the same fields that load reads, so a store followed by a load gives back the same
     * values.
     */
    static synchronized void store(Context context) {
        SharedPreferences.Editor pushConf =
            context.getSharedPreferences("push", Context.MODE_MULTI_PROCESS).edit();
        pushConf.putString(PushConfig.PULL_HOST_KEY, PushConfig.getPullHost());
        pushConf.putInt(PushConfig.PULL_PORT_KEY, PushConfig.getPullPort());
        pushConf.putString(PushConfig.HOST_KEY, PushConfig.getHost());
        pushConf.putInt(PushConfig.PORT_KEY, PushConfig.getPort());
        pushConf.putBoolean(PushConfig.DEBUG_KEY, PushConfig.getDebug());
        pushConf.putString(PushConfig.DEVID_KEY, PushConfig.getDeviceId());
        pushConf.putString(PushConfig.BID_KEY, PushConfig.getBid());
        pushConf.putString(PushConfig.UIN_KEY, PushConfig.getUin());
        pushConf.putString(PushConfig.LOGREPORT_KEY, PushConfig.getLogReportDomain());
        pushConf.putString(PushConfig.XMAPPID_KEY, PushConfig.getXmAppId());
        pushConf.putString(PushConfig.XMAPPKEY_KEY, PushConfig.getXmAppKey());
        pushConf.putString(PushConfig.PUSHSWITCH_KEY, PushConfig.getPushSwitch());
        // commit writes synchronously, so the file is updated before store returns; its boolean
        // result is not checked.
        pushConf.commit();
    }

    public static String getXmAppId() {
        return xmAppId;
    }

    public static void setXmAppId(String xmAppId) {
        PushConfig.xmAppId = xmAppId;
    }

    public static String getXmAppKey() {
        return xmAppKey;
    }

    public static void setXmAppKey(String xmAppKey) {
        PushConfig.xmAppKey = xmAppKey;
    }

}
