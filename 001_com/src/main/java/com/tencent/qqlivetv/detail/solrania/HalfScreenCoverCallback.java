/*
 * Contract for a half-screen cover: it reports the cover id (cid) and receives close and reset
 * notifications.
 */
package com.tencent.qqlivetv.detail.solrania;

public interface HalfScreenCoverCallback {
    String getCid();

    void onClose();

    void onReset();
}
