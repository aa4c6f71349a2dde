// Stand-in for the Beacon SDK's BeaconConfig: the settings the SDK is started with.
package com.tencent.beacon.event.open;

import com.tencent.beacon.base.net.adapter.AbstractNetAdapter;

import java.util.concurrent.ExecutorService;

/** The settings are kept as given; the stand-in SDK uploads nothing, so none takes effect. */
public final class BeaconConfig {

    private boolean socketMode = true;
    private AbstractNetAdapter httpAdapter;
    private String uploadHost;
    private String configHost;

    private BeaconConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "BeaconConfig{socketMode=" + socketMode + ", httpAdapter=" + httpAdapter
                + ", uploadHost=" + uploadHost + ", configHost=" + configHost + "}";
    }

    public static final class Builder {
        private final BeaconConfig config = new BeaconConfig();

        public Builder setIsSocketMode(boolean socketMode) {
            config.socketMode = socketMode;
            return this;
        }

        public Builder setHttpAdapter(AbstractNetAdapter adapter) {
            config.httpAdapter = adapter;
            return this;
        }

        public Builder setUploadHost(String host) {
            config.uploadHost = host;
            return this;
        }

        public Builder setConfigHost(String host) {
            config.configHost = host;
            return this;
        }

        public Builder setModel(String model) {
            return this;
        }

        public Builder setAndroidID(String androidId) {
            return this;
        }

        public Builder setMac(String mac) {
            return this;
        }

        public Builder setCompressType(int type) {
            return this;
        }

        public Builder setRealtimePollingTime(long millis) {
            return this;
        }

        public Builder auditEnable(boolean enable) {
            return this;
        }

        public Builder bidEnable(boolean enable) {
            return this;
        }

        public Builder qmspEnable(boolean enable) {
            return this;
        }

        public Builder setExecutorService(ExecutorService executor) {
            return this;
        }

        public Builder setNeedInitAlsara(boolean need) {
            return this;
        }

        public Builder setForceEnableAtta(boolean force) {
            return this;
        }

        public Builder setNeedReportRqdEvent(boolean need) {
            return this;
        }

        public BeaconConfig build() {
            return config;
        }
    }
}
