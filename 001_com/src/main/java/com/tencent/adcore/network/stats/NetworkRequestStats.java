/*
 * Immutable record of one finished network request's measurements, assembled through the nested
 * Builder. The Builder's public fields and chainable setters collect values before build() copies
 * them into final fields. Many values are string codes defined by the nested constant annotations:
 * ProtocolType for schemes, CurrentIPStackType for IP versions and RequestType for the request
 * kind. NetworkStatsUtils derives those codes from a URL, IP or content type.
 */
package com.tencent.adcore.network.stats;

import java.util.Locale;

/**
 * 网络请求统计数据的普通 Java 类 (POJO)。
 * 使用 Builder 模式进行构造。
 */
public class NetworkRequestStats {

    private final String currentIP;           // 当前请求使用的IP地址
    private final String currentIPStack;      // 当前IP的IP栈类型
    private final String currentUrlScheme;    // 当前请求的url协议
    private final String dataSize;           // 请求过程中的数据大小 (KB)
    private final String requestSourceScene;  // 请求来源场景
    private final String urlProtocolSupport;  // 当前域名支持的url协议
    private final String requestType;         // 请求类型 (如: 视频请求、图片请求等)
    private final String method;              // 请求方法 (GET/POST/PUT/PATCH/DELETE等)
    private final long duration;              // 耗时 (ms)
    private final long requestTime;           // 请求时间(时间戳)
    private final long responseTime;          // 返回时间
    private final int responseCode;           // 状态码 (HTTP status code)
    private final String urlHost;             // 域名 (host)
    private final String url;                 // 请求URL

    // === 公共 Getter 方法 ===
    public String getCurrentIP() {
        return currentIP;
    }

    public String getCurrentIPStack() {
        return currentIPStack;
    }

    public String getCurrentUrlScheme() {
        return currentUrlScheme;
    }

    public String getDataSize() {
        return dataSize;
    }

    public long getDuration() {
        return duration;
    }

    public String getMethod() {
        return method;
    }

    public String getRequestSourceScene() {
        return requestSourceScene;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public String getRequestType() {
        return requestType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlHost() {
        return urlHost;
    }

    public String getUrlProtocolSupport() {
        return urlProtocolSupport;
    }

    /**
     * Leaves out requestTime and responseTime, and appends "ms" after duration.
     */
    @Override
    public String toString() {
        return "NetworkRequestStats{" +
                "urlHost='" + urlHost + '\'' +
                ", url='" + url + '\'' +
                ", currentIPStack='" + currentIPStack + '\'' +
                ", currentIP='" + currentIP + '\'' +
                ", currentUrlScheme='" + currentUrlScheme + '\'' +
                ", dataSize='" + dataSize + '\'' +
                ", requestSourceScene='" + requestSourceScene + '\'' +
                ", urlProtocolSupport='" + urlProtocolSupport + '\'' +
                ", requestType='" + requestType + '\'' +
                ", method='" + method + '\'' +
                ", responseCode=" + responseCode +
                ", duration=" + duration + "ms" +
                '}';
    }

    /**
     * 私有构造函数，防止外部直接实例化。
     *
     * @param builder 用于构建对象的 Builder 实例。
     */
    private NetworkRequestStats(Builder builder) {
        // Copies the builder field by field, so later changes to the builder do not reach this
        // object.
        this.urlHost = builder.urlHost;
        this.url = builder.url;
        this.currentIPStack = builder.currentIPStack;
        this.currentIP = builder.currentIP;
        this.currentUrlScheme = builder.currentUrlScheme;
        this.dataSize = builder.dataSize;
        // Fixed at "1" for every instance; the Builder has no field that sets it.
        this.requestSourceScene = "1";
        this.urlProtocolSupport = builder.urlProtocolSupport;
        this.requestType = builder.requestType;
        this.method = builder.method;
        this.responseCode = builder.responseCode;
        this.requestTime = builder.requestTime;
        this.responseTime = builder.responseTime;
        this.duration = builder.duration;
    }

    /**
     * 静态内部类 Builder，用于构建 NetworkRequestStats 实例。
     */
    public static class Builder {
        /**
         * Fields are public and can be assigned directly as well as through the setters. build()
         * reads whatever they hold at that moment.
         */
        public String currentIP;           // 当前请求使用的IP地址
        public String currentIPStack;      // 当前IP的IP栈类型
        /**
         * Defaults apply when a setter is never called: scheme "3" (unknown), size "0", protocol
         * support "0" and type "normal" (RequestType.NORMAL). Numeric fields start at 0 and the
         * other strings at null.
         */
        public String currentUrlScheme = ProtocolType.UNKNOWN; // 当前请求的url协议
        public String dataSize = "0";      // 请求过程中的数据大小 (KB)
        public String urlProtocolSupport = "0"; // 当前域名支持的url协议
        public String requestType = "normal";   // 请求类型 (如: 视频请求、图片请求等)
        public String method;              // 请求方法 (GET/POST/PUT/PATCH/DELETE等)
        public long duration;              // 耗时 (ms)
        public long requestTime;           // 请求时间(时间戳)
        public long responseTime;          // 返回时间
        public int responseCode;           // 状态码 (HTTP status code)
        public String urlHost;             // 域名 (host)
        public String url;                 // 请求URL

        /**
         * 构建 NetworkRequestStats 实例。
         *
         * @return 构建好的 NetworkRequestStats 对象
         */
        public NetworkRequestStats build() {
            // Each call returns a new object from the current state, so one builder can produce
            // several records.
            return new NetworkRequestStats(this);
        }

        // === Setter 方法 (链式调用) ===
        public Builder currentIP(String currentIP) {
            this.currentIP = currentIP;
            return this;
        }

        public Builder currentIPStack(String currentIPStack) {
            this.currentIPStack = currentIPStack;
            return this;
        }

        public Builder currentUrlScheme(String currentUrlScheme) {
            this.currentUrlScheme = currentUrlScheme;
            return this;
        }

        /**
         * Example: 1536 bytes gives "1.5000". The decimal separator is always a dot, whatever the
         * device locale.
         */
        public Builder dataSizeFromBytes(long bytes) {
            // Negative byte counts are recorded as "-1". Zero gives "0.0000", and a single byte
            // gives "0.0010" because 1/1024 rounds up at four places.
            if (bytes < 0) {
                this.dataSize = "-1";
            } else {
                this.dataSize = String.format(Locale.US, "%.4f", bytes / 1024.0);
            }
            return this;
        }

        /**
         * Stored as given; it is not derived from requestTime and responseTime.
         */
        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }


        public Builder requestTime(long requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public Builder requestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder responseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder responseTime(long responseTime) {
            this.responseTime = responseTime;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder urlHost(String urlHost) {
            this.urlHost = urlHost;
            return this;
        }

        public Builder urlProtocolSupport(String urlProtocolSupport) {
            this.urlProtocolSupport = urlProtocolSupport;
            return this;
        }
    }

    /**
     * 请求类型常量定义
     */
    public @interface RequestType {
        String IMAGE = "image";      // 图片请求
        String VIDEO = "video";      // 视频请求
        String NORMAL = "normal";    // 普通请求
    }

    /**
     * 协议类型常量定义
     */
    public @interface ProtocolType {
        /**
         * These codes match the literals that NetworkStatsUtils.determineProtocolType returns.
         */
        String HTTP = "1";   // HTTP协议
        String HTTPS = "2";  // HTTPS协议
        String UNKNOWN = "3"; // 未知协议
    }

    /**
     * 当前IP使用IP栈类型常量定义
     */
    public @interface CurrentIPStackType {
        /**
         * Values returned by NetworkStatsUtils.determineIPStackType.
         */
        String UNKNOWN = "0";  // 未知或无IP信息
        String IPV4 = "1";     // IPv4协议
        String IPV6 = "2";     // IPv6协议
    }

    /**
     * 当前域名支持的 URL 协议
     */
    public @interface URLProtocolSupport {
    }
}
