package com.tencent.qqlivetv.detail.event;

/**
 * Posted on the EventBus to ask the detail page to load the cover with this id.
 */
public class DetailLoadEvent {
    public final String cid;

    public DetailLoadEvent(String cid) {
        this.cid = cid;
    }
}
