// Stand-in for the Hippy engine's HippyEngineMonitorEvent: one timed step of an engine or page load.
package com.tencent.mtt.hippy.adapter.monitor;

public class HippyEngineMonitorEvent {

    public String eventName;
    public long startTime;
    public long endTime;
}
