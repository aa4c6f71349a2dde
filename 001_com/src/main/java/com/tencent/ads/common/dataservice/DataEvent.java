package com.tencent.ads.common.dataservice;

/**
 * A request handed to a data service.
 */
public interface DataEvent {

    String getUrl();
}
