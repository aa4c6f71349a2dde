// Stand-in for the player SDK's bundled Beacon config: the settings the SDK's report channel is started with.
package com.tencent.tvkbeacon.event.open;

import java.util.concurrent.ExecutorService;

/** The settings are kept as given; the player SDK's report channel uploads nothing, so none takes effect. */
public final class BeaconConfig {

    private ExecutorService executorService;

    private BeaconConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final BeaconConfig config = new BeaconConfig();

        public Builder setExecutorService(ExecutorService executor) {
            config.executorService = executor;
            return this;
        }

        public BeaconConfig build() {
            return config;
        }
    }
}
