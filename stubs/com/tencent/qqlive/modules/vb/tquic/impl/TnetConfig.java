// Stand-in for the native QUIC engine's request configuration: holds the values the app sets.
package com.tencent.qqlive.modules.vb.tquic.impl;

public class TnetConfig {
    public final int connectTimeoutMillis;
    public final int idleTimeoutMillis;
    public final int totalTimeoutMillis;
    public final boolean forceZeroRTT;
    public final boolean congestionOptimization;

    private TnetConfig(Builder builder) {
        this.connectTimeoutMillis = builder.connectTimeoutMillis;
        this.idleTimeoutMillis = builder.idleTimeoutMillis;
        this.totalTimeoutMillis = builder.totalTimeoutMillis;
        this.forceZeroRTT = builder.forceZeroRTT;
        this.congestionOptimization = builder.congestionOptimization;
    }

    public static class Builder {
        private int connectTimeoutMillis;
        private int idleTimeoutMillis;
        private int totalTimeoutMillis;
        private boolean forceZeroRTT;
        private boolean congestionOptimization;

        public Builder setConnectTimeoutMillis(int millis) {
            this.connectTimeoutMillis = millis;
            return this;
        }

        public Builder setIdleTimeoutMillis(int millis) {
            this.idleTimeoutMillis = millis;
            return this;
        }

        public Builder setTotalTimeoutMillis(int millis) {
            this.totalTimeoutMillis = millis;
            return this;
        }

        public Builder setForceZeroRTT(boolean force) {
            this.forceZeroRTT = force;
            return this;
        }

        public Builder enableCongetionOptimization(boolean enable) {
            this.congestionOptimization = enable;
            return this;
        }

        public TnetConfig build() {
            return new TnetConfig(this);
        }
    }
}
