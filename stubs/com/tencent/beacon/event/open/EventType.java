// Stand-in for the Beacon SDK's EventType: how an event is to be uploaded.
package com.tencent.beacon.event.open;

public enum EventType {
    DT_REALTIME
}
