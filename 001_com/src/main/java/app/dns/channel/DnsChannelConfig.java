/*
 * Holds the switches and parameters that DnsCacheManager.updateConfig reads when it decides which
 * channels to build. It also serves as the dnscache.DnsConfig view, exposing scheme, host and host
 * list. Instances can only come from Builder, because the constructor is private. build copies
 * every field from the builder, so the field initialisers here are always overwritten by the
 * builder's values.
 */
package app.dns.channel;

import java.util.Collections;
import java.util.List;

/**
 * DnsChannel 配置。
 *
 * <p>包含 HTTP DNS、NAC、Fallback 通道的开关与解析参数，可通过 {@link DnsCacheManager#updateConfig(DnsChannelConfig)} 进行更新。</p>
 */
public class DnsChannelConfig implements dnscache.DnsConfig {

    public boolean httpDnsEnabled;
    public boolean nacEnabled;
    public String videoDomain;
    // Fallback 通道参数
    public boolean fallbackChannelEnabled = false;
    /**
     * The 300 here never survives build. A config built without setFallbackTtl carries the
     * builder's default of 0.
     */
    public long fallbackTtl = 300L;
    /**
     * Passed to FallbackDnsChannel. A value of -1 means no limit. With 0 or 1, the first failure
     * on a fallback record removes it.
     */
    public int fallbackMaxFails = 0;

    public String httpScheme = "";
    public String nacHost = "";
    /**
     * Null unless setNacSupportHostList was called on the builder.
     */
    public List<String> nacSupportHostList = null;


    public static Builder newBuilder() {
        return new Builder();
    }

    /** Same as {@link #newBuilder()}. */
    public static Builder builder() {
        return new Builder();
    }

    /** The HttpDNS scheme; same as {@link #getHttpScheme()}. */
    @Override
    public String getScheme() {
        return httpScheme;
    }

    /** The NAC host; same as {@link #getNacHost()}. */
    @Override
    public String getHost() {
        return nacHost;
    }

    /** The hosts NAC resolves; same as {@link #getNacSupportHostList()}. */
    @Override
    public List<String> getIpList() {
        return nacSupportHostList;
    }

    public long getFallbackTtl() {
        return fallbackTtl;
    }

    public int getFallbackMaxFails() {
        return fallbackMaxFails;
    }

    public boolean isFallbackChannelEnabled() {
        return fallbackChannelEnabled;
    }

    public boolean isNacEnabled() {
        return nacEnabled;
    }

    public String getHttpScheme() {
        return httpScheme;
    }

    public String getNacHost() {
        return nacHost;
    }

    public List<String> getNacSupportHostList() {
        return nacSupportHostList;
    }

    public boolean isHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    public String getVideoDomain() {
        return videoDomain;
    }

    @Override
    public String toString() {
        // Used in the updateConfig log line. The fallback settings do not appear in it.
        return "DnsChannelConfig{" +
                "mEnableHttpDnsChannel=" + httpDnsEnabled +
                ", mEnableNacChannel=" + nacEnabled +
                ", mHttpScheme='" + httpScheme + '\'' +
                ", mNacHost='" + nacHost + '\'' +
                ", mNacSupportHostList=" + nacSupportHostList +
                ", mVideoDomain='" + videoDomain + '\'' +
                '}';
    }

    private DnsChannelConfig() {
    }

    public static final class Builder {

        private boolean httpDnsEnabled;
        private boolean nacEnabled;
        /**
         * Kept when setVideoDomain is never called; setVideoDomain(null) replaces it with null.
         */
        private String videoDomain = "media.portal.example";
        private String nacHost;
        private List<String> nacSupportHostList;
        /**
         * Defaults to null, not an empty string, when setHttpScheme is not called.
         */
        private String httpScheme;
        // Fallback 通道参数
        private boolean fallbackChannelEnabled;
        /**
         * Defaults to 0 unless setFallbackTtl is called.
         */
        private long fallbackTtl;
        private int fallbackMaxFails;

        private Builder() {
        }

        public Builder setFallbackChannelEnabled(boolean fallbackChannelEnabled) {
            this.fallbackChannelEnabled = fallbackChannelEnabled;
            return Builder.this;
        }

        public Builder setHttpDnsEnabled(boolean httpDnsEnabled) {
            this.httpDnsEnabled = httpDnsEnabled;
            return Builder.this;
        }

        public Builder setNacEnabled(boolean nacEnabled) {
            this.nacEnabled = nacEnabled;
            return Builder.this;
        }

        public Builder setFallbackMaxFails(int maxFails) {
            this.fallbackMaxFails = maxFails;
            return Builder.this;
        }

        public Builder setFallbackTtl(long ttl) {
            this.fallbackTtl = ttl;
            return Builder.this;
        }

        public Builder setHttpScheme(String httpScheme) {
            this.httpScheme = httpScheme;
            return this;
        }

        public Builder setNacHost(String nacHost) {
            this.nacHost = nacHost;
            return this;
        }

        public Builder setNacSupportHostList(List<String> nacSupportHostList) {
            // A null argument becomes an empty list, but never calling this setter leaves the
            // field null.
            this.nacSupportHostList = nacSupportHostList == null ? Collections.<String>emptyList() : nacSupportHostList;
            return this;
        }

        public Builder setVideoDomain(String videoDomain) {
            this.videoDomain = videoDomain;
            return this;
        }

        /**
         * The host list is stored by reference, so later changes to the list passed in are visible
         * through the config.
         */
        public DnsChannelConfig build() {
            DnsChannelConfig config = new DnsChannelConfig();
            config.httpDnsEnabled = httpDnsEnabled;
            config.nacEnabled = nacEnabled;
            config.videoDomain = videoDomain;
            config.nacHost = nacHost;
            config.nacSupportHostList = nacSupportHostList;
            config.httpScheme = httpScheme;
            // Fallback 通道参数
            config.fallbackChannelEnabled = fallbackChannelEnabled;
            config.fallbackTtl = fallbackTtl;
            config.fallbackMaxFails = fallbackMaxFails;
            return config;
        }
    }
}
