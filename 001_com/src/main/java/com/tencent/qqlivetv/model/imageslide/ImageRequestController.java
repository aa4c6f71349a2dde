/*
 * Declares how image requests are started, cancelled, checked for need, and gated by an allow
 * flag.
 */
package com.tencent.qqlivetv.model.imageslide;

public interface ImageRequestController {

    void cancel();

    boolean needRequest();

    void request();

    void setAllowRequest(boolean allowRequest);
}
