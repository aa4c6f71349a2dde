// Stand-in for the Beacon SDK's BeaconEvent: one event to report.
package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

public final class BeaconEvent {

    private String code;
    private EventType type;
    private String appKey;
    private final Map<String, String> params = new HashMap<>();

    private BeaconEvent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final BeaconEvent event = new BeaconEvent();

        public Builder withCode(String code) {
            event.code = code;
            return this;
        }

        public Builder withType(EventType type) {
            event.type = type;
            return this;
        }

        public Builder withAppKey(String appKey) {
            event.appKey = appKey;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            if (params != null) {
                event.params.putAll(params);
            }
            return this;
        }

        public BeaconEvent build() {
            return event;
        }
    }
}
