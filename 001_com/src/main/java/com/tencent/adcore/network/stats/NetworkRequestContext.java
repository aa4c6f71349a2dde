/*
 * Immutable record of a request's URL, method, host and start time, taken as the request begins.
 * The four final fields are exposed through getters and a toString that prints them all.
 */
package com.tencent.adcore.network.stats;

/**
 * 网络请求上下文，用于在请求开始时记录初始信息。
 */
public class NetworkRequestContext {
    private final String url;
    private final String method;
    private final String host;
    private final long startTime;


    /**
     * Stores the arguments as given without validation; any string may be null, and startTime's
     * unit is whatever the caller uses.
     */
    public NetworkRequestContext(String url, String method, String host, long startTime) {
        this.url = url;
        this.method = method;
        this.host = host;
        this.startTime = startTime;
    }


    public String getHost() {
        return host;
    }

    public String getMethod() {
        return method;
    }

    public long getStartTime() {
        return startTime;
    }
    public String getUrl() {
        return url;
    }


    @Override
    public String toString() {
        return "NetworkRequestContext{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", host='" + host + '\'' +
                ", startTime=" + startTime +
                '}';
    }

}
