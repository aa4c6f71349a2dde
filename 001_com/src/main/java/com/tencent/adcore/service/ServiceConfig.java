/*
 * Keeps one process-wide set of service settings (endpoint, on/off and test flags, token, mode,
 * readiness, a handler and a media description record), reached through getInstance(). Every value
 * is a plain field read and written by getters and setters with no validation or locking, so
 * callers see whatever was last set. Only setLogEnabled does more than assign: it also pushes its
 * value into AdCoreSetting.
 */
package com.tencent.adcore.service;

import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.view.AdCoreServiceHandler;

/**
 * 服务配置
 */
public class ServiceConfig {

    /**
     * Holder idiom: the JVM creates the single instance on first access to getInstance(), and
     * class initialization runs that creation once even under concurrent first calls.
     */
    private static class InstanceHolder {
        private static ServiceConfig instance = new ServiceConfig();
    }

    public static ServiceConfig getInstance() {
        return InstanceHolder.instance;
    }

    private AdCoreServiceHandler handler;

    private String serviceUrl = "";
    private boolean enabled = true;
    private boolean logEnabled = false; // 是否输出广告日志
    private String token = null;
    private boolean testMode = false;
    private int mode = 1;
    private boolean ready = false;
    /**
     * Stays null until setInfo is called.
     */
    private ServiceInfo2 info;

    /**
     * Plain record of public mutable fields, filled by its one constructor; nothing checks the
     * values.
     */
    public static class ServiceInfo2 {
        public String name;
        public String link;
        public double width;
        public double height;
        public float ratio;
        public long timestamp;
        public String path;
        public String md5;
        public String extra;

        public ServiceInfo2(String name, String link, double width, double height, float ratio, long timestamp,
                            String path, String md5, String extra) {
            this.name = name;
            this.link = link;
            this.width = width;
            this.height = height;
            this.ratio = ratio;
            this.timestamp = timestamp;
            this.path = path;
            this.md5 = md5;
            this.extra = extra;
        }

    }

    public AdCoreServiceHandler getHandler() {
        return handler;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public String getToken() {
        return token;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public int getMode() {
        return mode;
    }

    public ServiceInfo2 getInfo() {
        return info;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Private, so getInstance() is the only way to obtain a ServiceConfig.
     */
    private ServiceConfig() {

    }

    public void setHandler(AdCoreServiceHandler handler) {
        this.handler = handler;
    }

    /**
     * Besides storing the flag, forwards it to AdCoreSetting.enableAdLog, so ad logging itself is
     * switched and not just the value isLogEnabled reports.
     */
    public void setLogEnabled(boolean flag) {
        this.logEnabled = flag;
        AdCoreSetting.enableAdLog(flag);
    }

    public void setTestMode(boolean flag) {
        this.testMode = flag;
    }

    public void setReady(boolean flag) {
        this.ready = flag;
    }

    public void setServiceUrl(String url) {
        serviceUrl = url;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public void setToken(String streamToken) {
        this.token = streamToken;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setInfo(ServiceInfo2 info) {
        this.info = info;
    }

}
