/*
 * Carries one mutable enabled flag; the no-argument constructor sets it to true.
 */
package com.tencent.qqlivetv.detail.event;

@Deprecated
public class LegacyFlagEvent {

    public boolean enabled;

    public LegacyFlagEvent() {
        this.enabled = true;
    }

    public LegacyFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
