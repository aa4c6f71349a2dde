/*
 * Immutable record of how a response was obtained: whether it came from cache, an alternate data
 * source code and a protocol code. Values are set on the mutable Builder and copied into final
 * fields by build.
 */
package com.tencent.qqlivetv.tvnetwork.resp;

public class RespProperty {
    public final int alterDataSource;
    public final boolean isFromCache;
    public final int respProtocol;

    private RespProperty(Builder builder) {
        this.isFromCache = builder.mIsFromCache;
        this.alterDataSource = builder.mAlterDataSource;
        this.respProtocol = builder.mRespProtocol;
    }

    /**
     * Unset fields keep the Java defaults 0 and false; one Builder can build several objects, each
     * copying its state at that moment.
     */
    public static class Builder {
        public int mAlterDataSource;
        public boolean mIsFromCache;
        public int mRespProtocol;

        public Builder alterDataSource(int i) {
            this.mAlterDataSource = i;
            return this;
        }

        public RespProperty build() {
            return new RespProperty(this);
        }

        public Builder fromCache(boolean cached) {
            this.mIsFromCache = cached;
            return this;
        }

        public Builder respProtocol(int protocol) {
            this.mRespProtocol = protocol;
            return this;
        }
    }
}
